// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity (the framework's own theme and
// action bar serve for appcompat's).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The framework's action bar stands for appcompat's. */
    public android.app.ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
