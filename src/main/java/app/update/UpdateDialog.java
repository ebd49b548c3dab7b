/*
 * Builds a full-width update dialog from a layout, fills in the title, description and button
 * text, and makes it impossible to dismiss with keys or outside touches. It stores the button and
 * progress bar in static fields so updateProgress can later show download progress without holding
 * the dialog. Each createDialog call overwrites those fields, so progress always goes to the most
 * recently created dialog.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrimex.games.lib_pops.R;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 用途：升级弹窗
 */


public class UpdateDialog {
    /**
     * Overwritten on every createDialog call and never cleared, so they can still point at views
     * of a dismissed dialog.
     */
    public static TextView button;
    public static ProgressBar progressBar;

    /**
     * 更新进度
     *
     * @param progress
     */
    public static void updateProgress(int progress) {
        // Progress is ignored until a dialog has been created, and negative values are ignored
        // too.
        if(progressBar==null||progress<0){
            return;
        }
        // Values from 0 to 100 disable the button so it cannot be pressed twice, show the bar and
        // update it. Values above 100 change nothing.
        if(progress<=100){
            if(button!=null){
                button.setEnabled(false);
            }
            if(progressBar.getVisibility()!= View.VISIBLE){
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
            if(button!=null){
                button.setText("更新中...");
            }
        }
        // At 100 the "更新中..." text set just above is replaced right away by the installing label.
        if(progress==100){
            if(button!=null){
                button.setText("正在安装...");
            }
        }
    }

    /**
     * @param context
     * @param title       升级标题
     * @param desc        升级描述
     * @param btnTitle    按钮标题
     * @param clickListener 按钮点击监听
     * @return
     */
    public static Dialog createDialog(Activity context, String title, String desc, String btnTitle, View.OnClickListener clickListener) {
        // 创建dialog对象
        Dialog dialog = new Dialog(context, R.style.UpdateVersionCompatDialogTheme);
        // Inflated with no parent, so the dialog's content view is the layout's root.
        View dialogView = View.inflate(context, R.layout.pops_dialog_update,null);
        dialog.setContentView(dialogView);
        //设置弹出框窗口属性
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Application application = context.getApplication();
        if (application != null) {
            WindowManager windowManager = (WindowManager)application.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point sizePoint = new Point();
            // getRealSize includes the system bar area, while getSize leaves it out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                display.getRealSize(sizePoint);
            } else {
                display.getSize(sizePoint);
            }
            // The width in pixels is the full screen width. If there is no Application, lp.width
            // stays at the window's default.
            lp.width = sizePoint.x;
        }
        lp.height = WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, WRAP_CONTENT);
        dialogWindow.setAttributes(lp);
        // 设置控件关联变量
        button = dialogView.findViewById(R.id.update_btn);
        progressBar = dialogView.findViewById(R.id.pb_dialog_progress);
        button.setText(btnTitle);
        button.setOnClickListener(clickListener);
        // The cancel view shares the same listener, which tells the two views apart by id.
        dialogView.findViewById(R.id.update_cancle).setOnClickListener(clickListener);
        ((TextView)dialogView.findViewById(R.id.update_title)).setText(title);
        ((TextView)dialogView.findViewById(R.id.update_desc)).setText(desc);
        // 设置监听中断键
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, including Back, so keys cannot close
                // the dialog.
                return true;
            }
        });
        // 屏蔽取消事件
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way, possibly never shown.
        if(!context.isFinishing()){
            dialog.show();
        }

        return dialog;
    }
}
