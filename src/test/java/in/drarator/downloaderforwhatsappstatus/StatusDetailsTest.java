/*
 * Opens the detail screen from intents produced by tapping launcher cells, so each test takes the
 * same path a user would. It checks paging limits, the save and share button, a copy that outlives
 * its screen, recreation, an out-of-range index and video loading. The home, tap and open helpers
 * are also used by ActivityManagerTest.
 */
package in.drarator.downloaderforwhatsappstatus;

import static in.drarator.downloaderforwhatsappstatus.MainActivityTest.HOUR;
import static in.drarator.downloaderforwhatsappstatus.MainActivityTest.file;
import static in.drarator.downloaderforwhatsappstatus.MainActivityTest.idle;
import static in.drarator.downloaderforwhatsappstatus.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import in.drarator.downloaderforwhatsappstatus.activity.MainActivity;
import in.drarator.downloaderforwhatsappstatus.activity.StatusDetails;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusDetailsTest {

    private File statusDir;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        statusDir = Utility.getWhatsappStatusDir();
        statusDir.mkdirs();
    }

    /**
     * A new launcher on each call; it does not idle, but tab inside tap idles the looper before
     * the grid is read.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the cell of the launcher's tab and returns the intent that it starts. */
    static Intent tap(MainActivity home, int tab, int cell) {
        RecyclerView grid = (RecyclerView) tab(home, tab).findViewById(R.id.recyclerViewStatus);
        // Clearing earlier starts makes the returned intent the one this tap caused, not an older
        // one still queued.
        shadowOf(home).clearNextStartedActivities();
        grid.getChildAt(cell).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Idling after setup lets posted work, such as filling the pager, run before the test reads
     * the screen.
     */
    static ActivityController<StatusDetails> open(Intent intent) {
        ActivityController<StatusDetails> controller = Robolectric.buildActivity(StatusDetails.class, intent).setup();
        idle();
        return controller;
    }

    private static int page(StatusDetails details) {
        return ((ViewPager) details.findViewById(R.id.pagerStatus)).getCurrentItem();
    }

    /**
     * The download icon marks a status from the Recent list and the share icon a saved one; this
     * returns the resource the FAB's drawable was built from.
     */
    private static int fabIcon(StatusDetails details) {
        return shadowOf(((ImageView) details.findViewById(R.id.fabDownloadStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedCellOpensAtItsIndexAndSidesPageWithinBounds() throws Exception {
        file(statusDir, "a.jpg", HOUR);
        file(statusDir, "b.jpg", 2 * HOUR);
        // a.jpg at 1 hour sorts before b.jpg at 2 hours, so cell 1 is b.jpg and the screen opens
        // on page 1 of 2.
        StatusDetails details = open(tap(home(), 0, 1)).get();
        assertEquals(1, page(details));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pagerStatus)).getAdapter().getCount());
        assertEquals(R.drawable.ic_download_big, fabIcon(details));
        assertTrue(((FrameLayout) details.findViewById(R.id.layoutAdContainerHome)).getChildAt(0) instanceof AdView);

        // Page 1 is the last one, so clickRight leaves it there; later clickLeft on page 0
        // likewise stays at 0.
        details.findViewById(R.id.clickRight).performClick();
        assertEquals(1, page(details));
        details.findViewById(R.id.clickLeft).performClick();
        assertEquals(0, page(details));
        details.findViewById(R.id.clickLeft).performClick();
        assertEquals(0, page(details));
        details.findViewById(R.id.clickRight).performClick();
        assertEquals(1, page(details));
    }

    @Test
    public void saveCopiesOnceThenSaysAlreadyDownloaded() throws Exception {
        file(statusDir, "a.jpg", HOUR);
        StatusDetails details = open(tap(home(), 0, 0)).get();
        File saved = new File(Utility.getSavedDir(), "a.jpg");

        details.findViewById(R.id.fabDownloadStatus).performClick();
        idle();
        assertTrue(saved.exists());
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());

        // Stamps the copy with 1000 ms, so a second copy written over it would show as a changed
        // time.
        saved.setLastModified(1000);
        details.findViewById(R.id.fabDownloadStatus).performClick();
        idle();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, saved.lastModified());
    }

    @Test
    public void shareSendsTheFileTypedByItsNameOncePerSecond() throws Exception {
        // b.mp4 is the newer file, so cell 0 of the Saved tab is the video.
        File video = file(Utility.getSavedDir(), "b.mp4", HOUR);
        File picture = file(Utility.getSavedDir(), "a.jpg", 2 * HOUR);
        StatusDetails details = open(tap(home(), 1, 0)).get();
        assertEquals(R.drawable.ic_share_big, fabIcon(details));

        details.findViewById(R.id.fabDownloadStatus).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A second tap within the same second starts nothing.
        details.findViewById(R.id.fabDownloadStatus).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        details.findViewById(R.id.clickRight).performClick();
        details.findViewById(R.id.fabDownloadStatus).performClick();
        send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Calling the utility directly yields a SEND intent addressed to the messenger's package
        // rather than one wrapped in a chooser.
        Utility.shareFileOnWhatsApp(details, new ModelStatus(Utility.FILE_TYPE_VIDEO, video.getPath(), video.getName()));
        send = shadowOf(details).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void leavingDuringACopyClosesItsDialogAndTheCopyStillEnds() throws Exception {
        file(statusDir, "a.jpg", HOUR);
        ActivityController<StatusDetails> controller = open(tap(home(), 0, 0));
        ArrayList<Runnable> background = new ArrayList<>();
        // Swapped after the screen opened, so the copy started by the tap is the first queued
        // item, background.get(0).
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        controller.get().findViewById(R.id.fabDownloadStatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Destroying the screen must dismiss the progress dialog; the queued copy then runs, and
        // idle still delivers its toast.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        background.get(0).run();
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreationKeepsListPageAndStatus() throws Exception {
        file(Utility.getSavedDir(), "a.jpg", HOUR);
        file(Utility.getSavedDir(), "b.jpg", 2 * HOUR);
        ActivityController<StatusDetails> controller = open(tap(home(), 1, 0));
        controller.get().findViewById(R.id.clickRight).performClick();

        // recreate rebuilds the activity from its saved state; page 1, the two-item list and the
        // saved-status share icon must all survive.
        StatusDetails details = controller.recreate().get();
        idle();
        assertEquals(1, page(details));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pagerStatus)).getAdapter().getCount());
        assertEquals(R.drawable.ic_share_big, fabIcon(details));
    }

    @Test
    public void badIndexToastsAndFinishes() throws Exception {
        file(statusDir, "a.jpg", HOUR);
        // Overrides the tapped index with 3 while the list holds one item, so the index is out of
        // range.
        StatusDetails details = open(tap(home(), 0, 0).putExtra(StatusDetails.EXTRA_POSITION, 3)).get();
        assertEquals("Something went wrong try again", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void videoPageGetsItsFileWhenShown() throws Exception {
        File video = file(statusDir, "a.mp4", HOUR);
        StatusDetails details = open(tap(home(), 0, 0)).get();
        VideoView videoView = (VideoView) details.findViewById(R.id.video_view);
        // The video page hands its file to the VideoView as a file URI as soon as the screen opens
        // on it.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(videoView).getVideoURIString());
    }
}
