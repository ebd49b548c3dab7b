// Stand-in for Glide's request manager (com.bumptech.glide.RequestManager).
// A plain stand-in: the served Glide AAR needs androidx AARs that can't be built here.
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    /**
     * A plain builder here, without the options of Glide's RequestBuilder<Drawable>.
     */
    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}
