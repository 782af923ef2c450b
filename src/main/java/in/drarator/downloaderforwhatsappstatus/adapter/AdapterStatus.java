/*
 * Fills a grid with status files, loading each one's image through Glide with centre crop. Tapping
 * a cell opens StatusDetails with the whole list, the tapped index and this adapter's status code.
 * In saved mode each cell's delete button removes the file on a background task behind a blocking
 * dialog, then drops the item from the list and rebinds every cell. The adapter keeps the list
 * object it was given, so removals also change the caller's list. Whenever the list is empty after
 * a delete, the registered Listener is notified.
 */
package in.drarator.downloaderforwhatsappstatus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import dmax.dialog.SpotsDialog;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.activity.StatusDetails;
import in.drarator.downloaderforwhatsappstatus.common.SquareImageView;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of statuses. STATUS_SAVED shows a delete button on each cell, and any other value hides it.
 * The same code is passed on to the details screen.
 */
public class AdapterStatus extends RecyclerView.Adapter<AdapterStatus.RecyclerViewWrapper> {

    private Context context;
    private ArrayList<ModelStatus> list;
    private boolean deleteMode = false;
    private Listener listener;
    /**
     * Chooses whether the delete button shows and is forwarded unchanged to the details screen.
     */
    private int status;

    /**
     * Stores the flag and rebinds every cell.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public AdapterStatus(Context context, ArrayList<ModelStatus> list, int status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    @Override
    public RecyclerViewWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_image_home, parent, false);
        return new RecyclerViewWrapper(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWrapper holder, int position) {
        // Binds with the holder's own current position rather than the position argument.
        holder.bind(holder.getPosition());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RecyclerViewWrapper extends RecyclerView.ViewHolder {
        SquareImageView imgStatus;
        TextView txtVideoImage;
        private AdView adView;
        ImageView imgDeleteSavedStatus;

        public RecyclerViewWrapper(View itemView) {
            super(itemView);
            imgDeleteSavedStatus = itemView.findViewById(R.id.imgDeleteSavedStatus);
            imgStatus = itemView.findViewById(R.id.imgHomeImage);
        }

        public void bind(final int position) {
            // The position captured here is used by the click handler; because every removal calls
            // notifyDataSetChanged, all cells are rebound and their captured positions refreshed.
            final ModelStatus modelStatus = list.get(position);
            // The path is wrapped as a file URI so Glide loads the local file directly.
            Glide.with(context)
                    .load(Uri.fromFile(new File(modelStatus.filePath)))
                    .centerCrop()
                    .into(imgStatus);
            if (status == Utility.STATUS_SAVED) {
                imgDeleteSavedStatus.setVisibility(View.VISIBLE);
            } else {
                imgDeleteSavedStatus.setVisibility(View.GONE);
            }
            // The ripple background and click listener are set on every bind, so a recycled cell
            // always acts on its current item.
            imgDeleteSavedStatus.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
            imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.loadInterstialAd(context);
                    deleteTask(modelStatus);
                }
            });
            itemView.setBackgroundResource(Utility.getClickableBG(context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StatusDetails.class);
                    // The whole list goes into the intent as a serialized extra, and the details
                    // screen pages through that copy from the tapped index.
                    intent.putExtra(StatusDetails.EXTRA_LIST_MODEL_STATUS, list);
                    intent.putExtra(StatusDetails.EXTRA_POSITION, position);
                    intent.putExtra(StatusDetails.EXTRA_STATUS, status);
                    context.startActivity(intent);
                }
            });
        }


    }

    private void copyTask(final ModelStatus modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        if (!Utility.isFileExistInSavedDire(modelStatus.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    dialog.dismiss();
                    new Handler().postDelayed(new NoOpRunnable(), 1000);
                    if (aBoolean) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.ic_downloaded);
                        modelStatus.isDownloaded = true;
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }
                    if (list.isEmpty()) {
                        if (listener != null) {
                            listener.onListClearListener();
                        }
                    }
                }

                class NoOpRunnable implements Runnable {
                    public void run() {
                    }
                }
            }.execute();
        }
    }

    /**
     * Deletes the file by path off the main thread behind a non-cancelable dialog; on success it
     * removes the item and rebinds every cell, and on failure the list is left unchanged.
     */
    private void deleteTask(final ModelStatus modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {
            private AlertDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new SpotsDialog(context, "Downloading");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The dialog is dismissed only if it is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (aBoolean) {
                    Utility.showToast(context, "Status deleted");
                    // ArrayList.remove(Object) drops the first element equal to this model, and
                    // the grid then rebinds from the shortened list.
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    Utility.showToast(context, "Failed to delete");
                }
                // Checked after both outcomes, so the listener also fires if a failed delete
                // leaves an already empty list.
                if (list.isEmpty()) {
                    if (listener != null) {
                        listener.onListClearListener();
                    }
                }
            }
        }.execute();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Lets the owner react when the grid has no items left, e.g. to show an empty state.
     */
    public interface Listener {
        void onListClearListener();
    }
}
