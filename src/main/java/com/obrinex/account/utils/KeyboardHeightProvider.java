/*
 * Measures the soft keyboard's height with an invisible popup window: zero width, full height, and
 * resized when the keyboard opens. Height changes go to a listener. A holder fragment, found by
 * tag in each activity's FragmentManager, owns one provider, which the static show, attach and
 * showWithListener methods reach through getOrCreate. The provider observes the activity
 * lifecycle: it tries to show its popup on resume until the popup has been shown once, delivers
 * heights only while resumed, and drops its listener and popup on destroy.
 */
package com.obrinex.account.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrinex.account.R;

/**
 * Keyboard Height Provider. A wrapper for keyboard popup.
 * Help for adjust layout when keyboard shows/dismiss.
 * lifecycle aware
 */
public class KeyboardHeightProvider extends PopupWindow implements LifecycleObserver {

    private static final String TAG = "sample_KeyboardHeightProvider";

    private Activity activity;
    private View anchorView;
    private View contentView;

    /**
     * Last height seen, in pixels; it starts at 0, so a first measurement of 0 is never reported.
     */
    private int keyboardHeight = 0;

    /**
     * Set once the popup is first shown and never cleared, so onResume stops retrying after that.
     */
    private boolean popupShown;

    private Lifecycle lifecycle;

    private HeightListener listener;


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void close() {
        // The listener is cleared before dismissing, so no height reaches it after destroy.
        listener = null;
        dismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!popupShown) {
            showWhenAttached();
        }
    }

    private KeyboardHeightProvider(Activity activity, LifecycleOwner lifecycleOwner) {
        super(activity);

        this.activity = activity;
        this.lifecycle = lifecycleOwner.getLifecycle();
        // Adding the observer brings it up to the owner's current state, so if the activity is
        // already resumed, onResume runs here and queues a show.
        lifecycle.addObserver(this);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.keyboard_popup_window, null);
        setContentView(contentView);

        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, so its visible frame's
        // bottom follows the keyboard's top edge; INPUT_METHOD_NEEDED lets the popup work
        // alongside the input method.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup out of sight, while full height lets its frame span the
        // screen.
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        // Every layout pass of the popup content re-measures the height, including the passes
        // caused by the keyboard resizing the popup.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (contentView != null) {
                calculateKeyboardHeight();
            }
        });

    }

    private void showPopup() {
        // A transparent background is set before showing, and the popup is placed at the top-left
        // of the activity's content view.
        setBackgroundDrawable(new ColorDrawable(0));
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0,
                0);
        popupShown = true;
    }

    public void showWhenAttached() {
        // The show is posted to a Handler on the calling thread's looper, so it runs after the
        // current work. It only shows the popup when it is not already showing and the content
        // view has a window token, since showAtLocation fails without one. A skipped attempt is
        // retried on the next onResume.
        new Handler().post(() -> {
            if (!isShowing() && anchorView.getWindowToken() != null) {
                showPopup();
            }
        });
    }

    private void calculateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay()
                .getSize(screenSize);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        // The gap between the screen height and the visible frame's bottom is taken as the
        // keyboard height. With a 2400 px screen and a frame ending at 1500, the result is 900; a
        // frame reaching the screen bottom gives 0.
        int heightDifference = screenSize.y - (rect.bottom);

        notifyHeightChanged(heightDifference);
    }

    private void notifyHeightChanged(int height) {
        // Repeated heights are dropped. The stored height changes even when nothing is delivered,
        // so a change made while paused is not sent after resume unless the height changes again.
        if (keyboardHeight == height) {
            return;
        }

        keyboardHeight = height;

        // Delivery needs both a listener and a lifecycle at least RESUMED.
        if (listener != null && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            listener.onHeightChanged(height);
        }
    }

    /**
     * Does nothing when the holder has no provider, as with a holder the FragmentManager restored
     * rather than one getOrCreate just made.
     */
    public static void show(AppCompatActivity activity) {
        HolderFragment holder = HolderFragment.getOrCreate(activity);
        KeyboardHeightProvider provider = holder.getProvider();
        if (provider != null) {
            provider.showWhenAttached();
        }
    }

    /**
     * Only creates the holder and provider. The provider then shows its popup through its own
     * onResume, with no listener installed.
     */
    public static void attach(AppCompatActivity activity) {
        HolderFragment holder = HolderFragment.getOrCreate(activity);
    }

    public static void showWithListener(AppCompatActivity activity, HeightListener listener) {
        HolderFragment holder = HolderFragment.getOrCreate(activity);
        KeyboardHeightProvider provider = holder.getProvider();

        if (provider != null) {
            provider.install(listener).showWhenAttached();
        }
    }

    /**
     * Replaces any earlier listener and returns this, so the show can be chained as in
     * showWithListener.
     */
    public KeyboardHeightProvider install(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    /**
     * A fragment without a view that ties one provider to an activity's FragmentManager under the
     * tag used in getOrCreate.
     */
    public static class HolderFragment extends Fragment {
        KeyboardHeightProvider provider;

        public void setProvider(KeyboardHeightProvider provider) {
            this.provider = provider;
        }

        public KeyboardHeightProvider getProvider() {
            return provider;
        }

        public static HolderFragment getOrCreate(AppCompatActivity activity) {
            FragmentManager fm = activity.getSupportFragmentManager();
            String tag = "khpHolder";
            HolderFragment holderFragment = (HolderFragment) fm
                    .findFragmentByTag(tag);
            // A provider is built only when no holder with the tag exists yet. commit() is
            // asynchronous, so the new holder can be found by tag only once the transaction has
            // run.
            if (holderFragment == null) {
                holderFragment = new HolderFragment();
                KeyboardHeightProvider provider
                        = new KeyboardHeightProvider(activity, activity);
                holderFragment.setProvider(provider);
                fm.beginTransaction().add(holderFragment, tag).commit();
            }
            return holderFragment;
        }
    }

}
