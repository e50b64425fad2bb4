/*
 * Compile-only stand-in: Glide 3 names the support library's FragmentActivity in its API. Left
 * out of the jar.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
