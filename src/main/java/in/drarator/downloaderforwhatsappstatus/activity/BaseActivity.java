/*
 * Forwards each lifecycle callback, every activity result and every outgoing start to the one
 * shared ActivityManager instance, so a screen that extends this class is tracked without code of
 * its own. Each lifecycle hook runs super first and only then tells the manager.
 */
package in.drarator.downloaderforwhatsappstatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import in.drarator.downloaderforwhatsappstatus.common.ActivityManager;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

/**
 * Base of every screen: reports its lifecycle to ActivityManager, hands the task index on to the
 * activities it starts, and loads banner ads.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager.getInstance().onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().onDestroy(this);
    }

    /**
     * Every start, from the activity or its fragments, ends here.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The manager edits the intent before super hands it to the platform; calling it after
        // super would be too late for the started activity to see the change.
        ActivityManager.getInstance().updateIntent(this, intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Builds a fresh banner on each call and appends it, so two calls on one container leave two
     * banners; the request is sent only once the view is attached.
     */
    public void loadAds(FrameLayout container, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showToast(String message) {
        Utility.showToast(this, message);
    }
}
