/*
 * Lists the current status files in a two-column grid and flags those already saved. Loading
 * follows DownloadedStatusFragment: getFileList empties the list and starts a LoadFilesTask, whose
 * background step reads the files and sets isDownloaded on each one whose name exists in the saved
 * directory. Here, though, the adapter and layout manager are created afresh in every
 * onPostExecute, so each load rebinds the RecyclerView to a new AdapterStatus over the same list.
 */
package in.drarator.downloaderforwhatsappstatus.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.adapter.AdapterStatus;
import in.drarator.downloaderforwhatsappstatus.common.NpaGridLayoutManager;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.FragmentInterface;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of status files for STATUS_WHATSAPP, with already saved files marked; the list is reloaded
 * when the screen becomes visible or resumes.
 */
public class FragmentRecentStories extends BaseFragment implements FragmentInterface {


    /**
     * Written by newInstance but not read here; onCreateView fixes status to STATUS_WHATSAPP.
     */
    public static String EXTRA_STATUS = "status_a";

    private RecyclerView recyclerViewStatus;
    private View layoutEmpty;
    private int status;
    private AdapterStatus adapterStatus;

    private SwipeRefreshLayout swipeToRefresh;

    ArrayList<ModelStatus> list = new ArrayList<>();

    public static FragmentRecentStories newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_STATUS, status);
        FragmentRecentStories fragmentRecentStories = new FragmentRecentStories();
        fragmentRecentStories.setArguments(args);
        return fragmentRecentStories;
    }

    /**
     * Stays null in this fragment, since onCreateOptionsMenu is not overridden here and the menu
     * is never enabled; every use checks for null.
     */
    MenuItem menuDelete;

    @Override
    public void fragmentBecameVisible() {
        getFileList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }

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

    /**
     * adapterStatus is null until the first load finishes, so the check matters if the screen
     * pauses before then.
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

        // With STATUS_WHATSAPP the options menu is never enabled.
        status = Utility.STATUS_WHATSAPP;
        if (status == Utility.STATUS_SAVED) {
            setHasOptionsMenu(true);
        }
        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        layoutEmpty.setVisibility(View.GONE);
        // The first load starts before the refresh listener is set. onResume right after starts a
        // second one, and with the serial AsyncTask executor the second result is the one that
        // stays bound.
        getFileList();
        swipeToRefresh.setOnRefreshListener(new RefreshListener());

        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppClickListener());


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
     * Shows the spinner and empties the shared list; the grid is rebuilt from the refilled list in
     * onPostExecute.
     */
    private void getFileList() {
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);

        list.clear();


        new LoadFilesTask().execute();
    }

    class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread and handed to the adapter's list in onPostExecute.
        private final ArrayList<ModelStatus> files = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Utility.getListFile(status, files);


                // Matches by file name only: a saved file with the same name marks the entry as
                // downloaded, whatever its contents.
                if (status == Utility.STATUS_WHATSAPP) {
                    for (ModelStatus modelStatus : files) {
                        File file = new File(modelStatus.filePath);
                        if (Utility.isFileExistInSavedDire(file.getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part way keeps whatever files already holds, and those entries are
                // still shown. Entries the check loop did not reach are left unmarked.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            list.clear();
            list.addAll(files);


            swipeToRefresh.setRefreshing(false);

            // A new adapter and NpaGridLayoutManager are made on every load, so state held by the
            // old adapter does not carry over. The clear listener must be attached again, as the
            // next lines do.
            adapterStatus = new AdapterStatus(getContext(), list, status);
            recyclerViewStatus.setLayoutManager(new NpaGridLayoutManager(getActivity(), 2));
            recyclerViewStatus.setAdapter(adapterStatus);
            adapterStatus.notifyDataSetChanged();
            adapterStatus.setListener(new ListClearListener());

            // Checked after rebinding: an empty list, including one after a failed read, shows the
            // empty layout with its open button.
            if (list.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);

            } else {
                layoutEmpty.setVisibility(View.GONE);
            }
        }
    }
}
