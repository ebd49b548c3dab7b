/*
 * Hosts the update dialog. When its views are initialised, it reads the download URL, title,
 * description and button text from the launching intent under the EXTRA_ keys. It then hands them
 * to UpdateManager's showUpdateDialog, with itself as the host.
 */
package com.selrimex.games.lib_pops.activity;

import android.content.Intent;

import app.update.UpdateManager;
import com.selrimex.games.lib_pops.BaseActivity;

/**
 * The standalone update screen: shows the update dialog from its extras and closes with it.
 */
public class UpdateActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESC = "desc";
    public static final String EXTRA_BTN_TITLE = "btn_title";

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // getStringExtra returns null for any key the launcher did not set, so a missing extra
        // reaches the dialog as null.
        UpdateManager.getInstance().showUpdateDialog(this, intent.getStringExtra(EXTRA_URL),
                intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESC),
                intent.getStringExtra(EXTRA_BTN_TITLE));
    }
}
