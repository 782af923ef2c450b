/*
 * Displays one status file from the ModelStatus in its arguments, either as an image through Glide
 * or as a video in an ExoMedia VideoView. Tap areas ask the hosting StatusDetails activity to move
 * to the previous or next item. onCreateView must run first, because it assigns every field the
 * other callbacks read. Video loading waits until fragmentBecameVisible sets the URI, and
 * PreparedListener then starts playback. fragmentBecameHide pauses and resets a playing video, so
 * the file is loaded again the next time it is shown.
 */
package in.drarator.downloaderforwhatsappstatus.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.activity.StatusDetails;
import in.drarator.downloaderforwhatsappstatus.model.ModelStatus;
import in.drarator.downloaderforwhatsappstatus.utils.FragmentInterfaceDetails;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

import java.io.File;

public class FragmentStatusDetails extends BaseFragment implements FragmentInterfaceDetails{
    /**
     * Bundle key that newInstance writes and onCreateView reads back.
     */
    public static String EXTRA_MODEL_STATUS = "model";
    private ImageView imgStatus;
    private View clickLeft, clickRight;
    private ModelStatus modelStatus;
    private VideoView video_view;
    /**
     * Set only when onPause interrupts a playing video, and cleared once onResume restarts it, so
     * a video that was not playing stays stopped.
     */
    private boolean pauseWhilePlaying = false;

    /**
     * The model travels in the arguments Bundle as a Serializable, so it is restored with the
     * fragment when the system recreates it.
     */
    public static FragmentStatusDetails newInstance(ModelStatus params) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MODEL_STATUS, params);
        FragmentStatusDetails fragment = new FragmentStatusDetails();
        fragment.setArguments(args);
        return fragment;
    }



    // Interface implementations
    // FragmentInterfaceDetails start
    @Override
    public void fragmentBecameVisible() {
        // The video view is visible only for non-image files, so this test separates the two
        // kinds. An image counts one interstitial call here, while a video counts its call later
        // in onPrepared.
        if (video_view != null && video_view.getVisibility() == View.VISIBLE) {
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
            video_view.setOnPreparedListener(new PreparedListener());
        } else {
            Utility.loadInterstialAds(getActivity());
        }
    }

    @Override
    public void fragmentBecameHide() {
        // Only a playing video is paused and reset. Reset drops the loaded source, which is why
        // fragmentBecameVisible sets the URI again each time.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
            video_view.reset();
        }
    }

    @Override
    public void onPause() {
        if(video_view.getVisibility() == View.VISIBLE) {
            if (video_view.isPlaying()) {
                video_view.pause();
                pauseWhilePlaying = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(video_view.getVisibility() == View.VISIBLE) {
            if (pauseWhilePlaying) {
                video_view.start();
                pauseWhilePlaying = false;
            }
        }
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_status_details, container, false);
        modelStatus = (ModelStatus) getArguments().getSerializable(EXTRA_MODEL_STATUS);
        imgStatus = v.findViewById(R.id.imgStatus);
        video_view = v.findViewById(R.id.video_view);
        clickLeft = v.findViewById(R.id.clickLeft);
        clickRight = v.findViewById(R.id.clickRight);

        // Both views start hidden and exactly one is revealed: FILE_TYPE_IMAGE shows the image,
        // and any other fileType value is treated as video.
        imgStatus.setVisibility(View.GONE);
        video_view.setVisibility(View.GONE);

        if (modelStatus.fileType == Utility.FILE_TYPE_IMAGE) {
            imgStatus.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(Uri.fromFile(new File(modelStatus.filePath)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imgStatus);
        } else {
            video_view.setVisibility(View.VISIBLE);
            // No source is set here. Aspect-ratio measuring with FIT_CENTER shows the whole frame
            // without cropping.
            video_view.reset();
            video_view.setMeasureBasedOnAspectRatioEnabled(true);
            video_view.setScaleType(ScaleType.FIT_CENTER);
            video_view.setOnCompletionListener(new CompletionListener());
            video_view.setOnErrorListener(new ErrorListener());
        }

        clickRight.setOnClickListener(new NextClickListener());
        clickLeft.setOnClickListener(new PreviousClickListener());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so that destruction before onCreateView has assigned the view does not touch a
        // null player.
        if (video_view != null)
            video_view.release();
    }

    class ErrorListener implements OnErrorListener {
        @Override
        public boolean onError(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    class CompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion() {

        }
    }

    class PreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared() {
            // Counts one interstitial call per completed prepare, which happens each time the
            // video is shown again.
            video_view.start();
            Utility.loadInterstialAds(getActivity());
        }
    }

    class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Assumes the host activity is StatusDetails; any other host makes this cast throw
            // ClassCastException.
            StatusDetails statusDetails = (StatusDetails) getActivity();
            statusDetails.changePreviousTabIfAvailable();
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StatusDetails statusDetails = (StatusDetails) getActivity();
            statusDetails.changeNextTabIfAvailable();
        }
    }
}
