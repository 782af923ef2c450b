/*
 * Checks that loadInterstialAds creates an interstitial only on every fifth call: the counter and
 * ad are static, so both are reset first. Two rounds of four calls with no ad, then a fifth that
 * creates one, show the pattern repeats.
 */
package in.drarator.downloaderforwhatsappstatus.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void interstitialIsRequestedOnEveryFifthCall() {
        Context context = RuntimeEnvironment.getApplication();
        Utility.interstialAdsCounter = 0;
        for (int round = 0; round < 2; round++) {
            Utility.mInterstitialAd = null;
            for (int call = 0; call < 4; call++) {
                Utility.loadInterstialAds(context);
            }
            assertNull(Utility.mInterstitialAd);
            Utility.loadInterstialAds(context);
            assertNotNull(Utility.mInterstitialAd);
        }
    }
}
