/*
 * Compile-only stand-in: Glide 3 names the support library's Fragment in its API. Left out of
 * the jar.
 */
package android.support.v4.app;

public class Fragment {
}
