// Stand-in for the Xiaomi ad mediation SDK's feed (native) ad.
// A plain stand-in: the ad service is not rebuilt here. It carries fixed placeholder texts and
// one image (pattern type 1, large image); registerView reports onAdShown on the main looper.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MMAdImage> images;
    private FeedAdInteractionListener interactionListener;

    MMFeedAd(String imageUrl) {
        images = Collections.singletonList(new MMAdImage(imageUrl));
    }

    public void registerView(Context context, ViewGroup adView, View mediaView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams adLogoParams,
                             FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
        this.interactionListener = interactionListener;
        handler.post(() -> {
            if (this.interactionListener != null) this.interactionListener.onAdShown(this);
        });
    }

    public String getTitle() {
        return "Stand-in ad";
    }

    public String getDescription() {
        return "Placeholder feed ad from the ad SDK stand-in";
    }

    public String getCTAText() {
        return "Open";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    /** 1: large image. */
    public int getPatternType() {
        return 1;
    }

    public List<MMAdImage> getImageList() {
        return images;
    }

    public MMAdImage getIcon() {
        return null;
    }

    public View getVideoView(Context context) {
        return new View(context);
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
        void onProgressUpdate(long current, long duration);

        void onVideoCompleted();

        void onVideoError(MMAdError error);

        void onVideoLoaded(int duration);

        void onVideoPause();

        void onVideoResume();

        void onVideoStart();
    }
}
