/*
 * Lists saved status files in a two-column grid. onCreateView builds one AdapterStatus over the
 * field list and starts the first load. After that, becoming visible, resuming and
 * swipe-to-refresh each call getFileList, which empties the list and starts a LoadFilesTask that
 * reads files on a background thread and refills the same list on the main thread. The options
 * menu item switches the adapter's delete mode, which onPause turns off.
 */
package in.drarator.downloaderforwhatsappstatus.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.adapter.AdapterStatus;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.FragmentInterface;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of status files for STATUS_SAVED, shown in delete mode and reloaded each time it becomes
 * visible or resumes.
 */
public class DownloadedStatusFragment extends BaseFragment implements FragmentInterface {


    /**
     * Argument key written by newInstance; onCreateView does not read it back and uses
     * STATUS_SAVED instead.
     */
    public static String EXTRA_STATUS = "status_a";

    private RecyclerView recyclerViewStatus;
    private View layoutEmpty;
    private int status;
    private AdapterStatus adapterStatus;

    private SwipeRefreshLayout swipeToRefresh;

    /**
     * Owned by this fragment and shared with adapterStatus; it is changed on the main thread, in
     * getFileList and onPostExecute.
     */
    ArrayList<ModelStatus> list = new ArrayList<>();

    public static DownloadedStatusFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS, status);
        DownloadedStatusFragment downloadedStatusFragment = new DownloadedStatusFragment();
        downloadedStatusFragment.setArguments(args);
        return downloadedStatusFragment;
    }

    MenuItem menuDelete;

    /**
     * Called through FragmentInterface when this page is shown. It needs onCreateView to have run,
     * since the reload uses layoutEmpty, swipeToRefresh and adapterStatus.
     */
    @Override
    public void fragmentBecameVisible() {
        getFileList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored menuDelete. Otherwise it flips the adapter
     * flag and sets the matching icon, ic_menu_delete_abort while delete mode is on.
     */
    private void toggleDeleteMode() {
        if (menuDelete != null) {
            if (adapterStatus.isDeleteMode()) {
                adapterStatus.setDeleteMode(false);
                menuDelete.setIcon(R.drawable.ic_menu_delete);

            } else {
                adapterStatus.setDeleteMode(true);
                menuDelete.setIcon(R.drawable.ic_menu_delete_abort);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saved, menu);
        menuDelete = menu.findItem(R.id.menuDelete);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuDelete) {
            toggleDeleteMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen ends delete mode and restores the normal icon, so the next visit starts
     * outside it. Both null checks guard against a pause before the view or the menu exists.
     */
    @Override
    public void onPause() {
        if (adapterStatus != null) {
            adapterStatus.setDeleteMode(false);

        }

        if (menuDelete != null) {
            menuDelete.setIcon(R.drawable.ic_menu_delete);
        }
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_stories, container, false);

        // The status is fixed here rather than taken from the arguments, so the options menu is
        // always enabled.
        status = Utility.STATUS_SAVED;
        if (status == Utility.STATUS_SAVED) {
            setHasOptionsMenu(true);
        }
        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        layoutEmpty.setVisibility(View.GONE);
        // The adapter wraps the same list that each load refills, so clearing or filling that
        // list alters what the adapter shows.
        adapterStatus = new AdapterStatus(getContext(), list, status);
        recyclerViewStatus.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerViewStatus.setAdapter(adapterStatus);
        // Delete mode is on from creation until the first pause or menu press; after any onPause
        // it stays off until the menu item toggles it.
        adapterStatus.setDeleteMode(true);
        getFileList();
        swipeToRefresh.setOnRefreshListener(new RefreshListener());

        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppClickListener());


        adapterStatus.setListener(new ListClearListener());
        return view;
    }

    class ListClearListener implements AdapterStatus.Listener {
        @Override
        public void onListClearListener() {
            layoutEmpty.setVisibility(View.VISIBLE);
            if (menuDelete != null)
                menuDelete.setIcon(R.drawable.ic_menu_delete);
        }
    }

    class OpenWhatsAppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Utility.openWhatsApp(getActivity());
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }


    /**
     * Clears the list and notifies the adapter at once, so no stale cells remain while the task
     * runs; the spinner stays on until onPostExecute. Overlapping calls, such as onCreateView
     * followed by onResume, each start their own task. Each task's onPostExecute replaces the list
     * with its own result, so the last one to finish decides what is shown.
     */
    private void getFileList() {
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);

        list.clear();
        adapterStatus.notifyDataSetChanged();


        // AsyncTask.execute runs tasks one after another on the default serial executor, so the
        // results arrive in the order the tasks were started.
        new LoadFilesTask().execute();
    }

    /**
     * Reads the files off the main thread and refills the shared list on it; errors are printed and
     * the list may end up partly filled.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread and handed to the adapter's list in onPostExecute.
        private final ArrayList<ModelStatus> files = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Utility.getListFile(status, files);


                // Only STATUS_WHATSAPP marks files already present in the saved directory, so this
                // never runs for STATUS_SAVED.
                if (status == Utility.STATUS_WHATSAPP) {
                    for (ModelStatus modelStatus : files) {
                        File file = new File(modelStatus.filePath);
                        if (Utility.isFileExistInSavedDire(file.getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clearing first makes the list equal to files even if something was added after
            // getFileList emptied it.
            list.clear();
            list.addAll(files);


            adapterStatus.notifyDataSetChanged();

            swipeToRefresh.setRefreshing(false);

            // An empty result, including one after a failed read, shows the empty layout with its
            // button; a single item is enough to hide it.
            if (list.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);

            } else {
                layoutEmpty.setVisibility(View.GONE);
            }
        }
    }
}
