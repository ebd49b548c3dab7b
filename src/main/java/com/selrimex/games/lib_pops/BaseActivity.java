/*
 * Base screen setup for portrait, card-style activities. In onCreate it optionally shows over the
 * lock screen, fixes the orientation, inflates the subclass layout, derives the card size from the
 * screen width, and then hands over to the subclass through initViews. Subclasses supply the
 * layout id and the view setup.
 */
package com.selrimex.games.lib_pops;

import sdk.util.ScreenUtil;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int[] palettePrimary = {255, 0x2D, 0xAA, 0xB5};
    public static final int[] paletteSecondary = {255, 0xEC, 0x62, 0x66};

    public int contentWidth;
    public int contentHeight;
    /**
     * onCreate reads this flag after the field has been initialized, so a subclass must set it in
     * a field initializer or constructor for it to have any effect.
     */
    public boolean showWhenLocked = false;

    public abstract int getLayoutId();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(showWhenLocked) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        //屏幕方向不指定，由系统决定
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//8.0系统
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            //屏幕方向确定为竖屏，禁止旋转
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A layout id of 0 means the subclass builds its content itself, so no view is inflated.
        if(getLayoutId() != 0){
            setContentView(getLayoutId());
        }
        contentWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 90.0F);
        // For example, a 1080 px wide screen with dpToPx giving 270 for 90 dp yields a width of
        // 810 and a height of 810 / 1.36 = 595.58, truncated to 595.
        contentHeight = (int) (contentWidth / 1.36);	// 卡片的宽高比例为：1.36:1
        // initViews runs last, so it can rely on the content view and both card sizes already
        // being set.
        initViews();
    }

    public abstract void initViews();
}
