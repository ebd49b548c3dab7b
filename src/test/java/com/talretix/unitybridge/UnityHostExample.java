/*
 * Runs one first-time start from end to end and prints what happens rather than asserting it. The
 * steps are: launch, agree to privacy, let the SDKs start, register a rewarded-ad callback and
 * request a reward video, send Slime_Play from the game side and print the interstitial count,
 * then add the privacy button and print where it landed. After each step the main looper idles for
 * whole seconds, so posted and delayed work has run before the next step.
 */
package com.talretix.unitybridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.fffme.cn.mi.R;
import com.google.unity.ads.UnityRewardedAdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ad.manager.AdManager;
import sdk.util.AdShowRecorder;
import sdk.util.PrefsCache;

/**
 * The start: Robolectric plays Android (it creates the Application and launches MainActivity as
 * the launcher would), this example plays a first-time user and the game's Unity side.
 * Run alone: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started, Unity player shown: " + (activity.sUnityPlayer.getParent() != null));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        System.out.println("privacy agreed");
        // Ten seconds is more than the 5 s wait that MainActivityTest shows between agree and the
        // SDK start.
        idle(10);

        // Registered before the video is requested, so any reward or close report that follows
        // reaches these prints.
        activity.setUnityCallBack(new UnityRewardedAdCallback() {
            @Override
            public void onUserEarnedReward(String type, float amount) {
                System.out.println("reward earned: type=\"" + type + "\" amount=" + amount);
            }

            @Override
            public void onRewardedAdClosed() {
                System.out.println("rewarded ad closed");
            }
        });
        AdManager.showRewardVideo("reward");
        idle(1);

        activity.onJniCall("Slime_Play");
        idle(1);
        System.out.println("interstitial shown: "
                + PrefsCache.getDefault().getLong(AdShowRecorder.INTERSTITIAL_COUNT, 0) + " time(s)");

        activity.AddPriButton();
        idle(1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is the privacy button that was just added.
        Button button = (Button) content.getChildAt(content.getChildCount() - 1);
        System.out.println("privacy button added at x=" + button.getX() + " y=" + button.getY()
                + " size=" + button.getLayoutParams().width + "px");
    }

    /**
     * Takes seconds, unlike the millisecond idle in MainActivityTest.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
