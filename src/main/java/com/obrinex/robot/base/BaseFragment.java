package com.obrinex.robot.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.MessageDialog;

/**
 * Base of the robot fragments: inflates {@link #getLayoutId()}, keeps one loading dialog and
 * receives robot data store changes through {@link #onDataChanged(int, String, Object, Object)}.
 */
public class BaseFragment extends Fragment {
    /** The inflated layout (both names are used by the fragments). */
    protected View rootView;
    protected View contentView;
    private LoadingDialog loadingDialog;
    private MessageDialog messageDialog;

    /** The layout to inflate; 0 when the fragment builds its view itself. */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view = layoutId == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(layoutId, container, false);
        rootView = view;
        contentView = view;
        return view;
    }

    /** A change in the robot data store; fragments that listen override it. */
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
    }

    public void showLoadingDialog(Context context, boolean cancellable) {
        if (context == null || !isAdded()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setCancelable(cancellable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showDefaultLoadingDialog() {
        showLoadingDialog(getActivity(), false);
    }

    public void showLoadingDialog() {
        showLoadingDialog(getActivity(), false);
    }

    /** The loading dialog; the message is not shown by it. */
    public void showLoadingMessage(Activity activity, String message) {
        showLoadingDialog(activity, false);
    }

    public void showProgress(Activity activity, boolean cancellable) {
        showLoadingDialog(activity, cancellable);
    }

    public void dismissLoadingMessage() {
        dismissLoadingDialog();
    }

    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    public void dismissWaitingDialog() {
        dismissLoadingDialog();
    }

    /**
     * A message with up to two buttons; a button without text is left out. Returns null when the
     * fragment has no activity.
     */
    public MessageDialog showMessageDialog(Activity activity, String title, String content, int gravity,
                                           String confirmText, MessageDialog.OnDialogButtonListener confirmListener,
                                           String cancelText, MessageDialog.OnDialogButtonListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        dismissMessageDialog();
        messageDialog = new MessageDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            messageDialog.setTitleText(title);
        }
        messageDialog.setContentText(content, gravity);
        if (!TextUtils.isEmpty(cancelText)) {
            messageDialog.setCancelButton(cancelText, cancelListener);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            messageDialog.setPositiveButton(confirmText, confirmListener);
        }
        messageDialog.show();
        return messageDialog;
    }

    public MessageDialog showMessageDialogWithButtons(Activity activity, String title, String content, int gravity,
                                                      String confirmText, MessageDialog.OnDialogButtonListener confirmListener,
                                                      String cancelText, MessageDialog.OnDialogButtonListener cancelListener) {
        return showMessageDialog(activity, title, content, gravity, confirmText, confirmListener, cancelText,
                cancelListener);
    }

    public boolean isDialogShowing() {
        return messageDialog != null && messageDialog.isShowing();
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public void dismissTipsDialog() {
        dismissMessageDialog();
    }

    public boolean isLoadingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        dismissMessageDialog();
        super.onDestroyView();
    }
}
