/*
 * Stand-in for the support library's ActivityCompat (support-compat, not served here): the
 * permission calls hand on to the platform's.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always the platform call; the library's fallback below API 23 is absent.
        activity.requestPermissions(permissions, requestCode);
    }
}
