/*
 * Static helpers for a status viewer. getListFile builds a newest-first list of ModelStatus
 * entries, read either from the status folder under external storage or from the app's saved
 * folder. The copy, delete and exists helpers work on that saved folder. The two share methods
 * send a file through an ACTION_SEND intent and share a one-second debounce flag, so a second
 * share request of either kind within that second is dropped. loadInterstialAds loads an
 * interstitial on every fifth call and shows it once loaded. All state is static and shared by
 * every caller in the process.
 */
package in.drarator.downloaderforwhatsappstatus.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public final class Utility {
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    /**
     * Set by either share method and cleared by a runnable posted for one second later; while it
     * is set, both share methods return without acting.
     */
    private static boolean isShareClicked;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next.
     */
    private static Toast toast;
    /**
     * Counts loadInterstialAds calls since the last ad load; stays between 0 and 4 between calls.
     */
    public static int interstialAdsCounter = 0;

    public static void openWhatsApp(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed; the
            // catch-all turns any launch failure into the install toast.
            Intent whatsappIntent = packageManager.getLaunchIntentForPackage("com.whatsapp");

            context.startActivity(whatsappIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Install WhatsApp first");
        }
    }

    public static void shareFileOnWhatsApp(Context context, ModelStatus modelStatus) {
        if (!isShareClicked) {
            isShareClicked = true;
            // new Handler() binds to the calling thread's Looper, so callers must be on a thread
            // that has one, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new ResetShareFlagWhatsAppRunnable(), 1000);
            Uri imageUri = Uri.fromFile(new File(modelStatus.filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Setting the package targets the com.whatsapp app directly; if no activity there
            // accepts the intent, startActivity throws ActivityNotFoundException, which is caught
            // below.
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            if (Utility.isVideoFile(modelStatus.filePath))
                shareIntent.setType("video/*");
            else
                shareIntent.setType("image/*");

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }


    /**
     * Posted one second after shareFileOnWhatsApp; clearing the flag lets the next share through.
     */
    static class ResetShareFlagWhatsAppRunnable implements Runnable {
        @Override
        public void run() {
            isShareClicked = false;
        }
    }

    public static boolean copyFileInSavedDir(String path) {
        try {
            // Copies under the same file name into the saved folder; returns false if anything
            // throws.
            FileUtils.copyFileToDirectory(new File(path), getSavedDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deleteFileInSavedDir(String path) {
        try {
            File file = new File(path);
            // Treats an already absent file as success; otherwise returns File.delete's result.
            // The path is used as given, not resolved against the saved folder.
            if (file.exists())
                return file.delete();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFileExistInSavedDire(String path) {
        try {
            // path is a name relative to the saved folder, so "a.jpg" checks <saved folder>/a.jpg;
            // any exception yields false.
            File tmpFile = new File(Utility.getSavedDir() + File.separator + path);
            Log.d("myFile", tmpFile.getAbsolutePath());
            return tmpFile.exists();
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean deleteSavedDir() {
        try {
            // Removes the saved folder with all its contents; returns false on any exception.
            FileUtils.deleteDirectory(getSavedDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return null if we are unable to create dire otherwise return file instance of created/saved dir
     * @throws NullPointerException
     */
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" +
                File.separator);
        // create the folder if it doesn't already exist
        if (!dir.exists() && !dir.isDirectory()) {
            // create the folder
            if (!dir.mkdirs())
                return null;
        }
        return dir;
    }

    public static File getWhatsappStatusDir() {
        // The folder is neither created nor checked here; getListFile checks exists() before
        // listing.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" +
                File.separator + ".Statuses");

        return dir;
    }

    public static void getListFile(final int statusType, ArrayList<ModelStatus> statusList) {
        // Cleared first, so afterwards the list holds only this scan's results, and it stays empty
        // when the folder is missing.
        statusList.clear();
        File dir;
        // Any statusType other than STATUS_WHATSAPP, STATUS_SAVED included, scans the saved
        // folder.
        if (statusType == Utility.STATUS_WHATSAPP) {
            try {
                dir = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else
            dir = Utility.getSavedDir();

        if (dir.exists() && dir.isDirectory()) {
            ArrayList<File> TMPlistFiles = new ArrayList<>();
            if (statusType == Utility.STATUS_WHATSAPP) {
                // only statuses from the last 24 hours
                final long currentTime = System.currentTimeMillis();
                ArrayList<File> listFileWhatsApp = new ArrayList<>(Arrays.asList(dir.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        // The window is 1000*60*60*24 = 86,400,000 ms, so a file modified 25 hours
                        // ago (90,000,000 ms) is excluded and one from 23 hours ago is kept.
                        return currentTime - file.lastModified() <= 1000 * 60 * 60 * 24;
                    }
                })));
                // The saved folder may be missing or unreadable; the statuses are listed anyway.
                File savedDir = getSavedDir();
                File[] fileSaved = savedDir == null ? null : savedDir.listFiles();
                if (fileSaved == null)
                    fileSaved = new File[0];

                ArrayList<File> listFileDownloaded = new ArrayList<>();

                // Collects status files whose name also appears in the saved folder, comparing
                // every pair of names.
                for (File fileWhatsApp : listFileWhatsApp) {
                    for (File fileSave : fileSaved) {
                        if (fileWhatsApp.getName().equals(fileSave.getName()))
                            listFileDownloaded.add(fileWhatsApp);
                    }
                }
                // All recent status files are added, whether or not a copy exists in the saved
                // folder.
                TMPlistFiles.addAll(listFileWhatsApp);
            } else
                TMPlistFiles.addAll(Arrays.asList(dir.listFiles()));

            // LASTMODIFIED_REVERSE sorts by modification time descending, so the newest file comes
            // first in statusList.
            Collections.sort(TMPlistFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File fileRoot : TMPlistFiles) {
                // Files whose extension maps to neither type, such as a name with no extension,
                // are skipped.
                if (isImageFile(fileRoot.getAbsolutePath())) {
                    statusList.add(new ModelStatus(Utility.FILE_TYPE_IMAGE, fileRoot.getAbsolutePath(), fileRoot.getName()));
                } else if (isVideoFile(fileRoot.getAbsolutePath())) {
                    statusList.add(new ModelStatus(Utility.FILE_TYPE_VIDEO, fileRoot.getAbsolutePath(), fileRoot.getName()));
                }
            }
        }
    }

    public static boolean isImageFile(String path) {
        // The MIME type is guessed from the name's extension only, e.g. "a.jpg" gives
        // "image/jpeg"; an unknown extension gives null and so false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public static void shareVideoAndImage(Context context, String path) {
        if (!isShareClicked) {
            isShareClicked = true;
            Handler handler = new Handler();
            handler.postDelayed(new ResetShareFlagRunnable(), 1000);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (isVideoFile(path))
                shareIntent.setType("video/*");
            else
                shareIntent.setType("image/*");

            // The chooser lets the user pick any app that handles the type; any failure to start
            // it shows a toast instead.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");

            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
            } catch (Exception e) {
                showToast(context, "Not any app to handle this action");
            }
        }
    }

    /**
     * Selectors for getListFile: STATUS_WHATSAPP scans the status folder and any other value scans
     * the saved folder.
     */
    public static final int STATUS_WHATSAPP = 5;
    public static final int STATUS_SAVED = 6;
    public static final String subject = "WhatsApp Status Downloader";

    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales against the 160 dpi baseline, e.g. 10 dp at 480 dpi is 10 * 3.0 = 30 px; the cast
        // truncates any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * A method to convert pixels to DP based on the screen density
     * * Google Material Design - Screen Density Baseline - 160dpi
     * or 1dp is the space occupied by 1 pixel on 160dpi screen
     *
     * @param px:      pixel to convert
     * @param context: context from where the method is called
     * @return dp
     */
    public static int convertPixelsToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel, also truncating, e.g. 45 px at 320 dpi is 45 / 2.0 =
        // 22.5, returned as 22.
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        int version = Build.VERSION.SDK_INT;
        int[] attrs;
        // API 21 and above get the borderless ripple attribute; older versions fall back to the
        // bounded one.
        if (version >= 21)
            attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
        else
            attrs = new int[]{R.attr.selectableItemBackground};

        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Yields 0 when the theme lacks the attribute; the TypedArray is recycled before the id is
        // returned.
        int selectableItemBackgroundBorderless = ta.getResourceId(0, 0);
        ta.recycle();
        return selectableItemBackgroundBorderless;
    }

    public static int getClickableBG(Context context) {
        int[] attrs = new int[]{R.attr.selectableItemBackground};

        TypedArray ta = context.obtainStyledAttributes(attrs);
        int selectableItemBackground = ta.getResourceId(0, 0);
        ta.recycle();
        return selectableItemBackground;
    }


    /**
     * Posted one second after shareVideoAndImage; it clears the same flag the other runnable
     * clears.
     */
    static class ResetShareFlagRunnable implements Runnable {
        @Override
        public void run() {
            isShareClicked = false;
        }
    }

    public static void showToast(Context context, String message) {
        // Cancelling the previous toast makes rapid messages replace each other instead of
        // queueing.
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void loadInterstialAds(Context context) {
        interstialAdsCounter++;
        // Calls one to four only increment; the fifth resets the counter to 0 and starts a load.
        if (interstialAdsCounter == 5) {
            interstialAdsCounter = 0;
            // Each load replaces mInterstitialAd, and the listener shows the ad once loading
            // finishes.
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new InterstitialAdListener());
        }
    }

    /**
     * Same load as loadInterstialAds but on every call, leaving the counter untouched.
     */
    public static void loadInterstialAd(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new InterstitialAdListener());
    }


    static class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // Shows whatever ad mInterstitialAd holds when this load completes.
            mInterstitialAd.show();
        }
    }


    /**
     * Latest interstitial created by either load method; read by InterstitialAdListener.
     */
    static InterstitialAd mInterstitialAd;
}
