// Stand-in for Glide's request builder (com.bumptech.glide.RequestBuilder).
// A plain stand-in: the served Glide AAR needs androidx AARs that can't be built here. into
// reads the url (file: or http:) on a worker thread, decodes it with BitmapFactory and sets the
// bitmap on the view's thread. A url that can't be read or decoded leaves the view unchanged.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {
    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    public void into(ImageView view) {
        // A null view just returns here, while Glide throws for it; Glide's into also requires the
        // main thread.
        if (url == null || view == null) return;
        new Thread(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("Glide", "cannot load " + url + ": " + e);
                return;
            }
            if (bitmap == null) {
                Log.w("Glide", "cannot decode " + url);
                return;
            }
            view.post(() -> view.setImageBitmap(bitmap));
        }, "glide-load").start();
    }
}
