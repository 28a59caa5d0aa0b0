// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity (the framework's own theme and
// action bar serve for appcompat's).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    /** The framework action bar behind appcompat's, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
