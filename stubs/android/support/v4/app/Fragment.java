// Stand-in for the pre-AndroidX support library class that Glide 3.7.0's method signatures name (not on the class path); the app never makes one.
package android.support.v4.app;

/**
 * Stand-in for the pre-AndroidX support Fragment, only so that Glide 3.7.0's
 * Glide.with(Fragment) overload resolves; the app passes AndroidX types, never this one.
 */
public class Fragment {
}
