// Stand-in for the pre-AndroidX support library class that Glide 3.7.0's method signatures name (not on the class path); the app never makes one.
package android.support.v4.app;

/**
 * Stand-in for the pre-AndroidX support FragmentActivity, only so that Glide 3.7.0 (whose
 * Glide.with/RequestManagerRetriever overloads name it) compiles and runs its
 * "context instanceof FragmentActivity" check. The app's activities are AndroidX ones, so no
 * object is ever of this type.
 */
public class FragmentActivity extends android.app.Activity {
}
