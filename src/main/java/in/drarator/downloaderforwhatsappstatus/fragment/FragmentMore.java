/*
 * Fills a single container with one of three rotating panels each time the page becomes visible.
 * The static what_to_display counter cycles through 0, 1 and 2. At 0 and 1 it inflates the app
 * promo layout, and initAppAds fills it with the promo matching that value; at 2 it inflates the
 * ads container, and loadNativeAds runs after layout. Because the counter is static, the rotation
 * carries across instances of this fragment within the process.
 */
package in.drarator.downloaderforwhatsappstatus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.utils.FragmentInterface;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

public class FragmentMore extends BaseFragment implements FragmentInterface {


    /**
     * Starts at 0 and holds the panel to show on the next visit. It is shared by all instances and
     * returns to 0 only through the third branch.
     */
    private static int what_to_display = 0;
    private FrameLayout layoutContainerMore;

    /**
     * Needs onCreateView to have run, since every branch uses layoutContainerMore. Trace:
     * successive visits show panel 0, then 1, then the ads container, then 0 again.
     */
    @Override
    public void fragmentBecameVisible() {

        if (what_to_display == 0) {
            layoutContainerMore.removeAllViews();
            layoutContainerMore.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_display_app_as_ads, layoutContainerMore, false));
            initAppAds(what_to_display);
            // Because display_age_app is 0, the next visit after this shows the
            // display_puzzle_app branch.
            what_to_display = display_puzzle_app;
        } else {
            if (what_to_display == display_puzzle_app) {
                layoutContainerMore.removeAllViews();
                layoutContainerMore.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_display_app_as_ads, layoutContainerMore, false));
                initAppAds(what_to_display);
                what_to_display = display_ads;
            } else {
                // Reached for value 2; resetting to 0 first makes the following visit start the
                // cycle over.
                what_to_display = display_age_app;
                layoutContainerMore.removeAllViews();
                layoutContainerMore.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_nativ_ads_container, layoutContainerMore, false));
                loadNativeAds();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_more, container, false);
        layoutContainerMore = view.findViewById(R.id.layoutContainerMore);

        return view;
    }

    ImageView imageViewThumbDetails;
    View layoutHeaderDetails;

    TextView txtAppName;
    TextView txtContent;
    ImageView imgAppIcon;
    View layoutOnPlay;

    /**
     * Panel codes: 0 and 1 pick a promo in initAppAds, and 2 picks the ads container in
     * fragmentBecameVisible.
     */
    private int display_ads = 2;
    private int display_puzzle_app = 1;
    private int display_age_app = 0;

    private String puzzle_app_content = "Are you getting bored, Download 2048 The Puzzle Game and do some brain exercise, Its a 5 star rated game on play store. Download now  ";
    private String puzzle_app_name = "2048 Puzzle: Classic Number Puzzle";
    private String age_app_content = "Are you counting your age every time whenever needed? now no need to calculate your age , just fill your date of birth and get all your deatils in years, months, days, seconds. Also Get list of all your coming birthday days hurrays!! Download Now and save time";
    private String age_app_name = "Age Calculator & Bday Reminder";

    private String video_path = "http://media.example/uploads/Tumhe_Dillagi_Bhool_Jani_Padegi.mp4";
    private String video_thumb = "http://media.example/uploads/Tumhe_Dillagi_Bhool_Jani_Padegi,Rahat_Fateh_Ali_Khan.jpg";

    /**
     * Looks up the promo views again on each call, because fragmentBecameVisible has just replaced
     * the container's child and earlier references would point at the removed layout. Values other
     * than 0 and 1 leave the texts and image as they were inflated.
     */
    private void initAppAds(int what) {

        Log.d("myWhat", "" + what);

        imageViewThumbDetails = layoutContainerMore.findViewById(R.id.imageViewThumbDetails);
        layoutHeaderDetails = layoutContainerMore.findViewById(R.id.layoutHeaderDetails);
        txtAppName = layoutContainerMore.findViewById(R.id.txtAppName);
        txtContent = layoutContainerMore.findViewById(R.id.txtContent);
        imgAppIcon = layoutContainerMore.findViewById(R.id.imgAppIcon);
        layoutOnPlay = layoutContainerMore.findViewById(R.id.layoutOnPlay);
        layoutOnPlay.setBackgroundResource(Utility.getClickableBG(getActivity()));

        // Value 0 shows the age calculator promo's name and text and opens its store page.
        if (what == display_age_app) {


            Glide.with(getActivity())
                    .load(R.drawable.feature2048)
                    .into(imageViewThumbDetails);

            txtAppName.setText(age_app_name);
            txtContent.setText(age_app_content);


            imgAppIcon.setImageResource(R.drawable.playstoreiconsmall);

            layoutOnPlay.setOnClickListener(new AgeCalculatorAppClickListener());
        } else if (what == display_puzzle_app) {


            // Value 1 sets the same four views for the second promo, with its own store link.
            Glide.with(getActivity())
                    .load(R.drawable.feature)
                    .into(imageViewThumbDetails);
            txtAppName.setText(puzzle_app_name);
            txtContent.setText(puzzle_app_content);

            imgAppIcon.setImageResource(R.drawable.app_iconn);

            layoutOnPlay.setOnClickListener(new PuzzleAppClickListener());
        }

    }

    class AgeCalculatorAppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            shareApp("https://play.google.com/store/apps/details?id=com.smartappcorner.agecalculatoranddifference");
        }
    }

    class PuzzleAppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            shareApp("https://play.google.com/store/apps/details?id=com.smartappcorner.make2048solvepuzzle");
        }
    }

    /**
     * Opens the given address with ACTION_VIEW. If no installed app can handle it, startActivity
     * throws ActivityNotFoundException, which the catch below absorbs, so the tap then does
     * nothing.
     */
    private void shareApp(String s) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Posting to the container delays the work until after its pending layout pass, so getWidth
     * and getHeight report the laid-out size rather than 0. The run logs that size in dp and then
     * leaves the container empty.
     */
    private void loadNativeAds() {
        final FrameLayout frameLayout = layoutContainerMore.findViewById(R.id.adsContainer);
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                // getActivity is read when the runnable runs, so the fragment must still be
                // attached at that point.
                Log.d("mySize", "width : " + Utility.convertPixelsToDp(frameLayout.getWidth(), getActivity()) + "   height : " + Utility.convertPixelsToDp(frameLayout.getHeight(), getActivity()));
                frameLayout.removeAllViews();
            }
        });
    }


}
