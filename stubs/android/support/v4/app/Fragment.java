package android.support.v4.app;

/**
 * Stand-in for the pre-AndroidX support Fragment, only so that Glide 3.7.0's
 * Glide.with(Fragment) overload resolves; the app passes AndroidX types, never this one.
 */
public class Fragment {
}
