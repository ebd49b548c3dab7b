/*
 * A lazily created singleton keeps the context given to init and shows a URL in a WebView inside
 * an alert dialog built on that context. init must come first, because both the WebView and the
 * dialog are created from the stored context.
 */
package com.google.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * Opens the privacy pages in a dialog on the context given to init.
 */
public class GameHelper {
    private static GameHelper instance;
    private Context context;

    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void openDialogWebView(String url, String title, String extra) {
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        // AlertDialog needs a window-bearing context, so the context given to init has to be an
        // Activity for show to succeed.
        new AlertDialog.Builder(context).setTitle(title).setView(webView).show();
    }

    public void openUserAgreement(String url) {
        openDialogWebView(url, "《用户协议》", "");
    }
}
