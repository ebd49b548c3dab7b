/*
 * Checks that the interstitial counter stays right when PrefsCache's soft-referenced preferences
 * are dropped between shows.
 */
package sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.SoftReference;

@RunWith(RobolectricTestRunner.class)
public class PrefsCacheTest {

    /** The ad show counts survive memory pressure dropping the cached preferences. */
    @Test
    public void countsSurviveDroppedCache() {
        PrefsCache.sCache.clear();
        AdShowRecorder.onInterstitialShown();
        AdShowRecorder.onInterstitialShown();
        // Plants an empty reference, as memory pressure would leave, so the third show must reopen
        // the preferences and still reach 2 + 1 = 3.
        PrefsCache.sCache.put("cleaner_cache", new SoftReference<>(null));
        AdShowRecorder.onInterstitialShown();
        assertEquals(3, PrefsCache.getDefault().getLong(AdShowRecorder.INTERSTITIAL_COUNT, 0));
        assertEquals(0, PrefsCache.getDefault().getLong(AdShowRecorder.REWARD_VIDEO_COUNT, 0));
    }
}
