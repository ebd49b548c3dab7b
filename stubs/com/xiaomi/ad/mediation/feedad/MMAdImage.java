// Stand-in for the Xiaomi ad mediation SDK's feed ad image (an entry of MMFeedAd.getImageList()).
// A plain stand-in: the ad service is not rebuilt here. It carries only the image url.
package com.xiaomi.ad.mediation.feedad;

public class MMAdImage {
    private final String url;

    MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
