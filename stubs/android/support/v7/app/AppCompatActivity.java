/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7 28.0.0, not served here):
 * a plain platform Activity whose support action bar and fragment manager hand on to the platform's.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // Wraps the platform bar anew on each call; the library keeps a single action bar.
        return bar == null ? null : new ActionBar(bar);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
