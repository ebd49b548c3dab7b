/*
 * Gates app start on privacy consent. checkPrivacy initializes GameHelper and then either reports
 * prior consent at once or shows a dialog. The dialog text comes from string resources with the
 * app name filled in, and two key phrases become links to the user agreement and the privacy
 * policy pages, opened through GameHelper. The exit button reports refusal and finishes the host
 * activity. The enter button records consent with PrivacyConsent and reports approval.
 */
package sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fffme.cn.mi.R;
import com.google.extra.GameHelper;

public class PrivacyHelper {
    static public Context appContext;
    static public String privacyUrl = "https://cdn.example/permission/app_privacy.html";
    static public String userAgreementUrl = "https://cdn.example/permission/app_user.html";
    static public void showPrivacyDialog()
    {
        GameHelper.getInstance().openDialogWebView(privacyUrl,"《隐私政策》","");
    }
    static public void showUserAgreement()
    {
        GameHelper.getInstance().openUserAgreement(userAgreementUrl);
    }

    /**
     * When the dialog is shown, appCon must be an Activity, because the tips path casts it to size
     * the dialog and to finish it on exit.
     */
    static public void checkPrivacy(Context appCon,PrivacyCallback callback)
    {
        GameHelper.getInstance().init(appCon);
        appContext = appCon;
        if(PrivacyConsent.isAccepted()) {
            if(callback != null)
            {
                callback.onConsent(true,false);
            }
        }else {
            showPrivacyTips(appCon,callback);
        }
    }
    static public interface PrivacyCallback
    {
        /**
         * approve tells whether the user consented; now is true only when consent was given in
         * this dialog rather than recorded earlier.
         */
        public void onConsent(boolean approve, boolean now);
    }
    static public void showPrivacyTips(Context appCon,PrivacyCallback callback)
    {
        final PrivacyDialog dialog = new PrivacyDialog(appCon);
        final TextView tv_privacy_tips = dialog.findViewById(R.id.tv_privacy_tips);
        final TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        final TextView btn_enter = dialog.findViewById(R.id.btn_enter);

        dialog.show();
        final Context context = appCon;
        final String appName = appCon.getResources().getString(com.ss.lib_ads.R.string.app_name);
        String tips = appCon.getResources().getString(R.string.privacy_tips,appName,
                appName,appName);
        String key1 = appCon.getResources().getString(R.string.privacy_tips_key1);
        // lastIndexOf links the last occurrence of each key phrase; a phrase missing from tips
        // gives -1, and setSpan then throws.
        int start1 = tips.lastIndexOf(key1);
        int end1= start1+key1.length();
        String key2 = appCon.getResources().getString(R.string.privacy_tips_key2);
        int start2 = tips.lastIndexOf(key2);
        int end2 = start2+key2.length();
        String tipsAll = tips+"<br><br>"+appCon.getResources().getString(R.string.to_app_statement_content_1)
                +"<br><br>"+appCon.getResources().getString(R.string.to_app_statement_content_2);
        // The span offsets were measured in the raw tips string but are applied to the text
        // Html.fromHtml produces, so they line up only while tips holds no markup or entities
        // before the key phrases.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(Html.fromHtml(tipsAll));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyHelper.showUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing, then removes the underline and sets the app's
                // link color.
                super.updateDrawState(ds);
                //设置下划线为false
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.c_06afc8));
            }
        };
        spannableBuilder.setSpan(clickableSpan1,start1,end1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyHelper.showPrivacyDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置下划线为false
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.c_06afc8));
            }
        };
        spannableBuilder.setSpan(clickableSpan2,start2,end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets taps reach the clickable spans, and the transparent highlight
        // hides the tap background.
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableBuilder);


        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值

        // Example: a display 1080 pixels wide gives a dialog width of 864.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8

        dialog.getWindow().setAttributes(p);     //设置生效

        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                dialog.dismiss();
                // The refusal callback runs before the host activity is finished.
                if(callback != null)
                    callback.onConsent(false,false);
                ((Activity)context).finish();
            }

        });

        btn_enter.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                dialog.dismiss();
                // Consent is recorded through PrivacyConsent before the callback runs.
                PrivacyConsent.accept();
                if(callback != null)
                    callback.onConsent(true,true);
            }

        });

        dialog.show();

    }

}
