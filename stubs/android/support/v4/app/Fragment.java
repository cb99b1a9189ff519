/*
 * Stand-in for the support library's Fragment (support-v4, not served here): a platform Fragment.
 */
package android.support.v4.app;

/**
 * Unlike the library's Fragment, this one extends the platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
