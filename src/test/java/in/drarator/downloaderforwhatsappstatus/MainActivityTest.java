/*
 * Drives the launcher through Robolectric with real files in the messenger's status folder and in
 * the saved folder. It checks the tab titles, the Recent grid's filtering and order, the hand-off
 * to the detail screen, the empty states, deletion on the Saved tab, the delete menu and the More
 * page's rotation. AsyncTask work runs inline and the main looper is idled after each step, so
 * lists are filled before any assertion; one test swaps the executor for a queue to control when
 * loads finish. Its static helpers are shared with the other test classes.
 */
package in.drarator.downloaderforwhatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.drarator.downloaderforwhatsappstatus.activity.MainActivity;
import in.drarator.downloaderforwhatsappstatus.activity.StatusDetails;
import in.drarator.downloaderforwhatsappstatus.adapter.AdapterStatus;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One hour in milliseconds, 3,600,000; the product fits in an int before it widens to long.
     */
    static final long HOUR = 60 * 60 * 1000;
    private File statusDir;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        statusDir = Utility.getWhatsappStatusDir();
        statusDir.mkdirs();
    }

    /**
     * Creates an empty file and backdates its modification time by age milliseconds, so age 0
     * makes it the newest and it sorts first.
     */
    static File file(File dir, String name, long age) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /**
     * setup runs create, start and resume; idling afterwards lets loads that post back to the main
     * thread finish. The controller is kept so tests can pause and resume the same activity.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs every task queued on the main looper, which is where background loads deliver their
     * results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the pager at that tab, once selected. */
    static View tab(MainActivity activity, int position) {
        // Switching without a smooth scroll changes the page at once, and idling lets the page
        // attach; the lookup by index relies on the fragment manager listing pages in tab order.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerHome);
        pager.setCurrentItem(position, false);
        idle();
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    @Test
    public void startListsRecentMediaNewestFirstAndOpensTappedOne() throws Exception {
        // Expected Recent list: old.jpg is 25 hours old and note.txt is neither image nor video,
        // so both are dropped; picture.jpg at 1 hour comes before clip.mp4 at 2 hours.
        file(statusDir, "old.jpg", 25 * HOUR);
        file(statusDir, "note.txt", HOUR);
        file(statusDir, "clip.mp4", 2 * HOUR);
        file(statusDir, "picture.jpg", HOUR);
        // A file with the same name in the saved folder is what marks clip.mp4 as downloaded in
        // the passed list.
        file(Utility.getSavedDir(), "clip.mp4", 0);
        MainActivity activity = start();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerHome);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Recent", pager.getAdapter().getPageTitle(0));
        assertEquals("Saved", pager.getAdapter().getPageTitle(1));
        assertEquals("More", pager.getAdapter().getPageTitle(2));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerViewStatus);
        // Child 1 is clip.mp4, so the intent must carry position 1 together with the whole
        // two-item list and the Recent source.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusDetails.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(StatusDetails.EXTRA_POSITION, -1));
        assertEquals(Utility.STATUS_WHATSAPP, started.getIntExtra(StatusDetails.EXTRA_STATUS, -1));
        ArrayList<ModelStatus> list = (ArrayList<ModelStatus>) started.getSerializableExtra(StatusDetails.EXTRA_LIST_MODEL_STATUS);
        assertEquals(2, list.size());
        assertEquals("picture.jpg", list.get(0).fileName);
        assertEquals(Utility.FILE_TYPE_IMAGE, list.get(0).fileType);
        assertFalse(list.get(0).isDownloaded);
        assertEquals("clip.mp4", list.get(1).fileName);
        assertEquals(Utility.FILE_TYPE_VIDEO, list.get(1).fileType);
        assertTrue(list.get(1).isDownloaded);
    }

    private static RecyclerView grid(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position).getView()
                .findViewById(R.id.recyclerViewStatus);
    }

    @Test
    public void loadsChangeTheGridsListOnlyWhenTheyPostBack() throws Exception {
        ArrayList<Runnable> background = new ArrayList<>();
        // AsyncTask bodies are now queued instead of run, so the test decides when each background
        // half runs; results still reach the grids only when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        file(statusDir, "a.jpg", HOUR);
        file(Utility.getSavedDir(), "b.jpg", HOUR);
        MainActivity activity = start();
        // Drains the queue front to back, including any work queued while an item runs.
        while (!background.isEmpty())
            background.remove(0).run();
        idle();
        assertEquals(1, grid(activity, 0).getAdapter().getItemCount());
        assertEquals(1, grid(activity, 1).getAdapter().getItemCount());

        // Pausing and resuming starts fresh loads. After their background halves run, both grids
        // report 0 until idle delivers the results, which brings each back to 1.
        controller.pause().resume();
        while (!background.isEmpty())
            background.remove(0).run();
        assertEquals(0, grid(activity, 0).getAdapter().getItemCount());
        assertEquals(0, grid(activity, 1).getAdapter().getItemCount());
        idle();
        assertEquals(1, grid(activity, 0).getAdapter().getItemCount());
        assertEquals(1, grid(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void recentListsStatusesWhenTheSavedFolderCannotBeMade() throws Exception {
        file(statusDir, "a.jpg", HOUR);
        // A plain file takes the name Pictures at the top of external storage, so no directory of
        // that name can be made there; the Recent tab must still list a.jpg and hide its empty
        // layout.
        file(Environment.getExternalStorageDirectory(), "Pictures", 0);
        MainActivity activity = start();
        assertEquals(1, grid(activity, 0).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void emptyRecentTabOpensTheMessengerOrAsksToInstallIt() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        View button = activity.findViewById(R.id.txtBtnOpenWhatsApp);

        // No launcher entry for the messenger exists yet, so the tap shows a toast instead of
        // starting anything.
        button.performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());

        ComponentName messenger = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once a launcher activity with a MAIN and LAUNCHER filter is registered for the package,
        // the same button starts it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, filter);
        button.performClick();
        assertEquals(messenger, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void savedTabDeletesEachFileAndThenShowsEmptyState() throws Exception {
        // first.jpg is one hour old and second.mp4 two, so first.jpg sits at child 0; once it is
        // deleted, second.mp4 moves up to child 0.
        File first = file(Utility.getSavedDir(), "first.jpg", HOUR);
        File second = file(Utility.getSavedDir(), "second.mp4", 2 * HOUR);
        View page = tab(start(), 1);
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.recyclerViewStatus);
        assertEquals(2, grid.getAdapter().getItemCount());

        View delete = grid.getChildAt(0).findViewById(R.id.imgDeleteSavedStatus);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Idling lets any work posted by the delete run before the file, the toast and the count
        // are checked.
        idle();
        assertFalse(first.exists());
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.layoutEmpty).getVisibility());

        grid.getChildAt(0).findViewById(R.id.imgDeleteSavedStatus).performClick();
        idle();
        assertFalse(second.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        // The empty layout appears only when the last file is gone; after the first delete it
        // stayed hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void deleteMenuTogglesModeAndIconAndPauseResetsThem() {
        MainActivity activity = start();
        AdapterStatus adapter = (AdapterStatus) ((RecyclerView) tab(activity, 1).findViewById(R.id.recyclerViewStatus)).getAdapter();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = menu.findItem(R.id.menuDelete);
        // The Saved adapter starts in delete mode here, so the first menu tap turns it off and
        // shows the plain delete icon.
        assertTrue(adapter.isDeleteMode());

        menu.performIdentifierAction(R.id.menuDelete, 0);
        assertFalse(adapter.isDeleteMode());
        assertEquals(R.drawable.ic_menu_delete, shadowOf(item.getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.menuDelete, 0);
        assertTrue(adapter.isDeleteMode());
        assertEquals(R.drawable.ic_menu_delete_abort, shadowOf(item.getIcon()).getCreatedFromResId());

        // Pausing turns delete mode off and restores the plain icon, whatever state the menu was
        // left in.
        controller.pause();
        assertFalse(adapter.isDeleteMode());
        assertEquals(R.drawable.ic_menu_delete, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    /**
     * Checks the promo's title, then that tapping it opens that package's store listing through
     * ACTION_VIEW.
     */
    private static void assertPromo(MainActivity activity, String name, String store) {
        assertEquals(name, ((TextView) activity.findViewById(R.id.txtAppName)).getText().toString());
        activity.findViewById(R.id.layoutOnPlay).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + store, view.getDataString());
    }

    @Test
    public void moreTabRotatesPromosAndAdsOnEachVisit() {
        MainActivity activity = start();
        // Each visit to the More tab advances a three-step cycle: first promo, second promo, an ad
        // layout with no promo title, then back to the first promo.
        tab(activity, 2);
        assertPromo(activity, "Age Calculator & Bday Reminder", "com.smartappcorner.agecalculatoranddifference");
        // Moving to tab 1 and back counts as one new visit to tab 2.
        tab(activity, 1);
        tab(activity, 2);
        assertPromo(activity, "2048 Puzzle: Classic Number Puzzle", "com.smartappcorner.make2048solvepuzzle");
        tab(activity, 1);
        tab(activity, 2);
        assertNotNull(activity.findViewById(R.id.adsContainer));
        assertNull(activity.findViewById(R.id.txtAppName));
        tab(activity, 1);
        tab(activity, 2);
        assertPromo(activity, "Age Calculator & Bday Reminder", "com.smartappcorner.agecalculatoranddifference");
    }
}
