/*
 * Stand-in for the support library's ContextCompat (support-compat, not served here): hands the
 * permission check on to the platform's.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
