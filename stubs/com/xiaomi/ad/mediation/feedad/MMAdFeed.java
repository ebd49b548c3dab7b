// Stand-in for the Xiaomi ad mediation SDK's feed (native) ad loader.
// A plain stand-in: the ad service is not rebuilt here. load reports one large-image feed ad on
// the main looper, its image a grey placeholder PNG written once to the cache folder; it reports
// an error when the code id is empty or the PNG can't be written.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String codeId;

    public MMAdFeed(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            handler.post(() -> listener.onFeedAdLoadError(new MMAdError(-1, "empty code id")));
            return;
        }
        File image = new File(context.getCacheDir(), "mm_feed_placeholder.png");
        if (!image.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            try (OutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                image.delete();
                handler.post(() -> listener.onFeedAdLoadError(new MMAdError(-2, "cannot write placeholder image: " + e)));
                return;
            }
        }
        MMFeedAd ad = new MMFeedAd(Uri.fromFile(image).toString());
        handler.post(() -> listener.onFeedAdLoaded(Collections.singletonList(ad)));
    }

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }
}
