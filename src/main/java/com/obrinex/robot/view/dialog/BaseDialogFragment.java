package com.obrinex.robot.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;

/**
 * Base for the dialog fragments: frameless style, transparent window, layout from getLayoutId().
 * initViews runs in onViewCreated; onArgumentsReady runs later, in onActivityCreated.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Inflate the layout id to view
     *
     * @param layoutId id of the layout
     */
    protected <T extends View> T inflateView(Context context, int layoutId) {
        // Inflated with a null parent, so the root's XML layout params are not applied.
        View root = LayoutInflater.from(context).inflate(layoutId, null);
        return (T) root;
    }

    /**
     * Set dialog width
     */
    protected void setDialogWidth(int width) {
        setDialogSize(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set dialog gravity
     */
    protected void setGravity(int gravity) {
        // Does nothing until the dialog exists; onStart or later is the place to call it.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = gravity;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Hands the arguments to the subclass
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews, so subclasses may use their views here. data is null when no
        // arguments were set.
        onArgumentsReady(getArguments());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no override, so default_dialog_style is used. STYLE_NO_FRAME applies in both
        // cases.
        if (getThemeRes() == 0) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.default_dialog_style);
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, getThemeRes());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment is shown as a dialog, where getDialog() is already set by the time
        // onCreateView runs.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (getAnimationRes() != 0) {
            // Set animation for the dialog
            getDialog().getWindow().setWindowAnimations(getAnimationRes());
        }

        // attachToRoot is false because DialogFragment places the view in the dialog itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Call this to enable dismiss dialog on touching outside of it
     */
    public void setCancelableOnTouchOutside(boolean cancelable) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Check if this dialog is visible
     */
    protected boolean isDialogShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        }

        return false;
    }

    /**
     * Set dialog height
     */
    protected void setDialogHeight(int height) {
        setDialogSize(WindowManager.LayoutParams.WRAP_CONTENT, height);
    }

    /**
     * Set dialog size
     */
    protected void setDialogSize(int width, int height) {
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * Call this to show this dialog
     */
    public void showDialog(Activity activity, String tag) {
        this.showDialog(activity, null, tag);
    }

    /**
     * Call this method to show this dialog with or without extras (bundle)
     */
    public void showDialog(Activity activity, Bundle bundle, String tag) {
        // Skips a second show while visible. A dialog that exists but is hidden still goes on.
        if (activity == null || isDialogShowing()) {
            // No activity or already shown
            return;
        }

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Remove any previous fragment with the same tag
        Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        // A null bundle keeps any arguments set earlier, e.g. by newInstance.
        if (bundle != null) {
            setArguments(bundle);
        }

        show(ft, tag);
    }

    /**
     * Return the layout id of this dialog
     */
    protected abstract int getLayoutId();

    /**
     * Subclass override this method to receive arguments
     */
    protected abstract void onArgumentsReady(Bundle data);

    /**
     * Initialize views, NPE will be thrown out if view has not been inflated
     */
    protected abstract void initViews(View root);


    /**
     * Return the resource id of animation style
     *
     * @return defaulted to no animation when zero is returned
     */
    protected int getAnimationRes() {
        return 0;
    }

    /**
     * Return the resource id of the dialog style
     *
     * @return defaulted to the default dialog style when zero is returned
     */
    protected int getThemeRes() {
        return 0;
    }
}
