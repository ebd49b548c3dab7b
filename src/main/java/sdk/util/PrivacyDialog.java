/*
 * Privacy prompt dialog with its own theme and layout; back press and outside touches are
 * disabled, so it closes only when code dismisses it, such as the buttons PrivacyHelper wires up.
 */
package sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.fffme.cn.mi.R;

public class PrivacyDialog extends Dialog {

    public Handler handler = null;
    public Context context = null;

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
