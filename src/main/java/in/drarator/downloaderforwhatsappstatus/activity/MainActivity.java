/*
 * Sets up the launcher: a toolbar, a three-page pager fed by HomePagerAdapter, and a storage
 * permission prompt when write access is missing. When the user moves to another page, the
 * listener tells that page's fragment it is now visible through FragmentInterface. Every fragment
 * the adapter returns must therefore implement FragmentInterface, or the cast in the listener
 * throws.
 */
package in.drarator.downloaderforwhatsappstatus.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import in.drarator.downloaderforwhatsappstatus.R;
import in.drarator.downloaderforwhatsappstatus.fragment.DownloadedStatusFragment;
import in.drarator.downloaderforwhatsappstatus.fragment.FragmentMore;
import in.drarator.downloaderforwhatsappstatus.fragment.FragmentRecentStories;
import in.drarator.downloaderforwhatsappstatus.utils.FragmentInterface;
import in.drarator.downloaderforwhatsappstatus.utils.Utility;

/**
 * Launcher screen: tabs for the recent statuses, the saved ones and the More page.
 */
public class MainActivity extends BaseActivity {

    /**
     * TITLES sets both the tab labels and the page count; getItem maps only indexes 0 and 1 to
     * status lists, so a fourth title would add another More page.
     */
    private static final String[] TITLES = {"Recent", "Saved", "More"};
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ViewPager pagerHome = (ViewPager) findViewById(R.id.pagerHome);
        final HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        pagerHome.setAdapter(homePagerAdapter);
        pagerHome.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The listener is added after setAdapter, so the first page shown at start gets no
            // fragmentBecameVisible call from here; only later page changes are reported.
            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the page the pager already added.
                ((FragmentInterface) homePagerAdapter.instantiateItem(pagerHome, position)).fragmentBecameVisible();
            }
        });
        // Only write access is checked, but read and write are asked for in one prompt, read
        // first, which is why the launcher test finds write at index 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The Utility constant passed in tells each list which source it shows: the
                // messenger's recent statuses here, the saved copies at index 1.
                return FragmentRecentStories.newInstance(Utility.STATUS_WHATSAPP);
            } else if (position == 1) {
                return DownloadedStatusFragment.newInstance(Utility.STATUS_SAVED);
            }
            return new FragmentMore();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions below getCount, which is TITLES.length, so this
            // lookup stays inside the array.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
