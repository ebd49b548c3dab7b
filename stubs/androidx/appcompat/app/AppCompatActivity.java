// Stand-in for androidx.appcompat.app.AppCompatActivity.
// A plain stand-in: the served appcompat AAR can't be built here, because its resources need
// a newer framework than the one Debian's aapt links against. It adds nothing to FragmentActivity.
package androidx.appcompat.app;

/**
 * Unlike androidx, this has no getSupportActionBar or appcompat theming.
 */
public class AppCompatActivity extends androidx.fragment.app.FragmentActivity {
}
