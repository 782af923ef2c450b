package in.drarator.downloaderforwhatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import in.drarator.downloaderforwhatsappstatus.activity.MainActivity;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File statusDir;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        statusDir = Utility.getWhatsappStatusDir();
        statusDir.mkdirs();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsThreeTabsAndListsRecentPicture() throws Exception {
        new File(statusDir, "picture.jpg").createNewFile();
        MainActivity activity = start();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerHome);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Recent", pager.getAdapter().getPageTitle(0));
        assertEquals("Saved", pager.getAdapter().getPageTitle(1));
        assertEquals("More", pager.getAdapter().getPageTitle(2));
        RecyclerView grid = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerViewStatus);
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
