// Stand-in for androidx.fragment.app.FragmentActivity.
// A plain stand-in: the served fragment AAR can't be built here, because its resources need a
// newer framework than the one Debian's aapt links against. It adds nothing to Activity.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Unlike androidx, this has no getSupportFragmentManager.
 */
public class FragmentActivity extends Activity {
}
