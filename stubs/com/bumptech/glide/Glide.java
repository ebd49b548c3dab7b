// Stand-in for Glide (com.bumptech.glide.Glide).
// A plain stand-in: the served Glide AAR needs androidx AARs that can't be built here. Only
// Glide.with(context).load(url).into(imageView) is provided, without caching or transformations.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    /**
     * The context is ignored here; real Glide ties the request to that context's lifecycle.
     */
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
