/*
 * Stand-in for the support library's FragmentManager (support-v4, not served here): looks
 * fragments up in the activity's platform fragment manager.
 */
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }
}
