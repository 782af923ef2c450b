/*
 * Shows a list of statuses full screen, one per pager page, starting at a given index and taking
 * the list, index and status code from the launching intent or from saved state after recreation.
 * A page change stores the new index in the position field and tells the selected page's fragment
 * it became visible and its two neighbours that they are hidden. The download/share button reads
 * that same field, so it always acts on the page in view. With STATUS_WHATSAPP it copies the file
 * to the saved folder on a background task behind a blocking dialog; with any other code it hands
 * the file path to a share action.
 */
package in.drarator.downloaderforwhatsappstatus.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dmax.dialog.SpotsDialog;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.fragment.FragmentStatusDetails;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.FragmentInterfaceDetails;
import in.drarator.downloaderforwhatsappstatus.utils.RotateDownTransformer;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.util.ArrayList;

public class StatusDetails extends BaseActivity {

    /**
     * These keys are read both from the launching intent and from the saved-state bundle, and
     * AdapterStatus writes them when it opens this screen.
     */
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_STATUS = "status";
    private ArrayList<ModelStatus> listModels;
    private ViewPager pagerStatus;
    private Toolbar toolbar;
    private ImageView fabDownloadStatus;
    /**
     * Updated by onPageSelected and saved on recreation; the button click reads it to pick the
     * item to copy or share.
     */
    private int position = 0;
    private int status;
    private AlertDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A copy still running ends after this screen; its dialog must not outlive the window.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
        // Resets the static counter in Utility every time this screen is destroyed.
        Utility.interstialAdsCounter = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Putting the list as a Serializable means each ModelStatus element must itself serialize
        // for the state to be saved.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt(EXTRA_STATUS, status);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves one page forward only while a later page exists, e.g. with 5 items and current page 4
     * nothing happens; it also does nothing before onCreate has set pagerStatus.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Moves one page back; at page 0 it does nothing.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the force-not-fullscreen flag first so the fullscreen flag set next can take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_status_details);
        loadAds((FrameLayout) findViewById(R.id.layoutAdContainerHome),
                getString(R.string.banner_details_unit_id));
        boolean isPlayingAtStart = false;
        if (savedInstanceState != null) {
            // Saved state is preferred over the intent so a recreated screen reopens on the page
            // the user had reached, not the launch page.
            listModels = (ArrayList<ModelStatus>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            // STATUS_WHATSAPP selects the download button and the copy action; any other value
            // selects share. A missing extra falls back to STATUS_WHATSAPP.
            status = savedInstanceState.getInt(EXTRA_STATUS, Utility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList<ModelStatus>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra(EXTRA_STATUS, Utility.STATUS_WHATSAPP);
        }
        Utility.loadInterstialAds(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagerStatus = (ViewPager) findViewById(R.id.pagerStatus);
        fabDownloadStatus = (ImageView) findViewById(R.id.fabDownloadStatus);
        if (status == Utility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.ic_download_big);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.ic_share_big);
        }
        // Any IndexOutOfBoundsException in this block, e.g. position 5 for a 5-item list, shows a
        // toast and closes the screen.
        try {
            // Touches the requested index before any pager setup so that a bad position fails
            // before the adapter is attached.
            final ModelStatus modelStatus = listModels.get(position);
            // A video item must be told it is visible at start. onPageSelected does not fire for
            // the initial setCurrentItem, so that page would otherwise never get
            // fragmentBecameVisible.
            if (modelStatus.fileType == Utility.FILE_TYPE_VIDEO) {
                isPlayingAtStart = true;
            }
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            // FragmentPagerAdapter keeps created fragments in the fragment manager, so later
            // instantiateItem calls return the existing fragment for a position rather than a new
            // one.
            pagerStatus.setAdapter(myPagerAdapterStatus);
            pagerStatus.setCurrentItem(position);
            final boolean finalIsPlayingStart = isPlayingAtStart;
            // Posted so it runs after the pager has laid out and created the fragment for the
            // start page; the fragment can then be fetched and told it is visible.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (finalIsPlayingStart) {
                        FragmentInterfaceDetails fragmentToShow = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (fragmentToShow != null) {
                            fragmentToShow.fragmentBecameVisible();
                        }
                    }
                }
            });
            try {
                // newInstance needs a public no-argument constructor; if it fails the error is
                // only logged and the pager keeps its default page animation.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.loadInterstialAd(StatusDetails.this);
                    // This local name shadows the status field, so the code compares against
                    // StatusDetails.this.status to choose copy or share.
                    ModelStatus status = listModels.get(position);
                    if (StatusDetails.this.status == Utility.STATUS_WHATSAPP) {
                        copyTask(status);
                    } else {
                        Utility.shareVideoAndImage(StatusDetails.this, status.filePath);
                    }
                }
            });
            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the field in step with the pager so the button and onSaveInstanceState
                    // use the page now in view.
                    StatusDetails.this.position = position;
                    FragmentInterfaceDetails fragmentToShow = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (fragmentToShow != null) {
                        fragmentToShow.fragmentBecameVisible();
                    }
                    // Only the direct neighbours are told to hide, e.g. moving to page 3 hides
                    // pages 2 and 4; the bounds checks skip a neighbour that does not exist at
                    // either end of the list.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        FragmentInterfaceDetails fragmentNext = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);
                        if (fragmentNext != null) {
                            fragmentNext.fragmentBecameHide();
                        }
                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        FragmentInterfaceDetails fragmentPrevious = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);
                        if (fragmentPrevious != null) {
                            fragmentPrevious.fragmentBecameHide();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips the copy and shows a toast when a file of the same name already exists in the saved
     * folder; otherwise the copy runs off the main thread and its result is reported by toast.
     */
    private void copyTask(final ModelStatus modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        if (!Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Kept in the field rather than a local so onDestroy can dismiss it if the
                    // screen closes while the copy runs.
                    dialog = new SpotsDialog(StatusDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // The Boolean returned here decides which toast onPostExecute shows.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    dialog.dismiss();
                    new Handler().postDelayed(new NoOpRunnable(), 1000);
                    if (aBoolean) {
                        Utility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        Utility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                class NoOpRunnable implements Runnable {
                    public void run() {
                    }
                }
            }.execute();
        } else {
            Utility.showToast(getApplicationContext(), "Already downloaded");
        }
    }

    /**
     * Holds a page transformer class together with its simple name, which toString returns.
     */
    private static final class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Creates one FragmentStatusDetails per list entry; getItem is called only for positions the
     * fragment manager does not already hold.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentStatusDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }
}
