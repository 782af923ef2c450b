/*
 * Checks the shared ActivityManager against real activities built by Robolectric. clearStack must
 * finish every activity it tracks, while cancelTask must finish only the task that startNewTask
 * opened, including an activity started from it, and leave an unrelated launcher running. The
 * launcher, the tap on a grid cell and the detail screen come from the other test classes' static
 * helpers.
 */
package in.drarator.downloaderforwhatsappstatus;

import static in.drarator.downloaderforwhatsappstatus.MainActivityTest.file;
import static in.drarator.downloaderforwhatsappstatus.StatusDetailsTest.home;
import static in.drarator.downloaderforwhatsappstatus.StatusDetailsTest.open;
import static in.drarator.downloaderforwhatsappstatus.StatusDetailsTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.drarator.downloaderforwhatsappstatus.activity.MainActivity;
import in.drarator.downloaderforwhatsappstatus.activity.StatusDetails;
import in.drarator.downloaderforwhatsappstatus.common.ActivityManager;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Before
    public void setUp() throws Exception {
        // AsyncTask work then runs on the calling thread, so the Recent grid is filled before a
        // cell is tapped.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        File statusDir = Utility.getWhatsappStatusDir();
        statusDir.mkdirs();
        // One image is enough to give the Recent grid a cell at index 0.
        file(statusDir, "a.jpg", 0);
    }

    @Test
    public void clearStackFinishesEveryTrackedActivity() {
        MainActivity home = home();
        StatusDetails details = open(tap(home, 0, 0)).get();
        ActivityManager.getInstance().clearStack();
        assertTrue(home.isFinishing());
        assertTrue(details.isFinishing());
    }

    @Test
    public void startedActivityJoinsTheTaskAndCancelTaskFinishesBoth() {
        MainActivity home = home();
        // A second launcher that is never passed to startNewTask; the last assertion checks that
        // cancelTask leaves it alone.
        MainActivity outside = home();
        ActivityManager.getInstance().startNewTask(home);
        StatusDetails details = open(tap(home, 0, 0)).get();

        ActivityManager.getInstance().cancelTask(details);
        assertTrue(home.isFinishing());
        assertTrue(details.isFinishing());
        assertFalse(outside.isFinishing());
    }
}
