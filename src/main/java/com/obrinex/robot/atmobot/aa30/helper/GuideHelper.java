/*
 * Bundles UI chores for one FragmentActivity: toasts, two kinds of progress dialog, a two-button
 * tips dialog, status-bar spacing and fragment transactions. A single Toast and a single
 * LoadingDialog are created lazily and reused, while the MyDialog loading dialog is rebuilt on
 * every show after the previous one is dismissed. showWaitDialog, dismissWaitDialog and
 * showLoadingDialog do nothing once the activity is finishing. Both public fragment helpers add
 * rather than replace and put the transaction on the back stack. getSpKey builds per-device
 * storage keys from the session serial number.
 */
package com.obrinex.robot.atmobot.aa30.helper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.ui.BaseAa30Activity;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.view.dialog.LoadingDialog;

public class GuideHelper {
    private FragmentActivity activity;
    /**
     * Created on the first showToast and reused, so a new message replaces the text of the same
     * toast instead of queuing another.
     */
    private Toast toast;
    /**
     * Lazily created by showWaitDialog and kept for reuse; independent of loadingDialog, so each
     * has its own dismiss method.
     */
    private LoadingDialog waitDialog;
    /**
     * Most recent dialog from showLoadingDialog; overwritten on each call after the old one is
     * dismissed.
     */
    private MyDialog loadingDialog;

    public static final String SP_GUIDE_PREFIX = "AA30_SP_GUIDE_";

    public GuideHelper(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * Looks up the platform dimen status_bar_height by name; an id of 0 means not found, and the
     * method then returns 0 so no top margin is applied.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = activity.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Enables tinting when the activity has a status bar helper, then gives the view MATCH_PARENT
     * FrameLayout params with the status bar height as top margin, replacing any layout params it
     * had.
     */
    public void applyStatusBarMargin(BaseAa30Activity baseActivity,View view)
    {
        if(baseActivity.statusBarHelper!=null)
        {
            baseActivity.statusBarHelper.setTintEnabled(true);
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0,getStatusBarHeight(),0,0);
        view.setLayoutParams(params);
    }

    public void showToast(String msg) {
        // The toast is made with empty text and filled in below, so one Toast object serves every
        // message.
        if (toast == null) {
            toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    public void showWaitDialog() {
        // Returns early for a finishing activity to avoid attaching a dialog window to an activity
        // that is going away.
        if (activity.isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(activity);
        }
        // The isShowing check makes repeated calls show the dialog only once.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void dismissWaitDialog() {
        if (activity.isFinishing()) {
            return;
        }
        // Does nothing if showWaitDialog never created the dialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    public void showToastRes(int msg) {
        // Resolves a string resource id and shows it through the shared toast.
        showToast(activity.getString(msg));
    }

    /**
     * 展示加载中对话框
     *
     * @param msg msg不传，表示无text
     */
    public void showLoadingDialog(String msg) {
        if (activity.isFinishing()) {
            return;
        }
        // The old dialog is dismissed before the field is overwritten; otherwise it would stay on
        // screen with no reference left to close it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new MyDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.aa30_dialog_loading, null);
        Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.aa30_loading_anim);
        ImageView imgDialogLoading = (ImageView) inflate.findViewById(R.id.dialog_img);
        TextView txtDialog = (TextView) inflate.findViewById(R.id.dialog_txt);
        // The text view is made visible whatever msg is, even null or empty.
        txtDialog.setVisibility(View.VISIBLE);
        txtDialog.setText(msg);
        imgDialogLoading.setAnimation(loadingAnimation);

        // Built with cancelable and cancel-on-outside-touch both false, so it is closed through
        // dismissLoadingDialog or a later showLoadingDialog.
        loadingDialog.setView(inflate, false).setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    /**
     * Example: serial ABC and showVal 2 give AA30_SP_GUIDE_ABC_2; the serial is read from
     * DeviceSession at call time, so each device gets its own keys.
     */
    public static String getSpKey(int showVal) {
        return SP_GUIDE_PREFIX.concat(DeviceSession.getInstance().getSn()).concat("_" + showVal);
    }

    public void dismissLoadingDialog() {
        // Unlike the other dialog helpers this skips the isFinishing check; the field keeps the
        // dismissed dialog until the next showLoadingDialog replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 展示提示对话框
     */
    public MyDialog showTipsDialog(String title, String content, String sureMsg, String cancelMsg, View.OnClickListener sureClickListener, View.OnClickListener cancelClickListener) {
        // A new dialog is built on every call and returned; this class keeps no reference, so the
        // caller must hold it to close it later.
        MyDialog dialog = new MyDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.aa30_dialog_tips, null);
        TextView tvSure = (TextView) inflate.findViewById(R.id.sure);
        TextView tvCancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView tvContent = (TextView) inflate.findViewById(R.id.content);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.title);
        View divider=inflate.findViewById(R.id.divider);
        // Title and cancel button are revealed only when given text; content and the sure button
        // keep the layout's own text when theirs is empty.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(sureMsg)) {
            tvSure.setText(sureMsg);
        }
        if (!TextUtils.isEmpty(cancelMsg)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelMsg);
        }
        // The divider shows only when both sureMsg and cancelMsg are non-empty.
        if (!TextUtils.isEmpty(sureMsg)&&!TextUtils.isEmpty(cancelMsg))
        {
            divider.setVisibility(View.VISIBLE);
        }
        // Each button first dismisses the dialog if it is still showing, then calls the caller's
        // listener with the button view; either listener may be null.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.getDialog().dismiss();
                }
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(tvCancel);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.getDialog().dismiss();
                }
                if (sureClickListener != null) {
                    sureClickListener.onClick(tvSure);
                }
            }
        });
        // Cancelable but not by touching outside; a cancel that way does not go through the button
        // listeners set here.
        dialog.setView(inflate, true).setCancelable(true).setCanceledOnTouchOutside(false).show();
        return dialog;
    }

    /**
     * Adds the fragment over the container's current content (add, not replace) and records it on
     * the back stack with a null name, so Back pops it.
     */
    public void replaceFragment(int containerViewId, Fragment fragment, boolean needPop)
    {
        replaceFragmentInternal(containerViewId, fragment, null, true,needPop);
    }

    /**
     * @param needPop false右边弹出 true 下面弹出
     */
    private void replaceFragmentInternal(int containerViewId, Fragment fragment, String name, boolean addToBackStack,boolean needPop) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // needPop true slides in from the bottom, false from the right; only enter and popExit are
        // set, exit and popEnter are 0, so the fragment underneath does not animate.
        if(needPop)
        {
            //从下往上添加
            transaction.setCustomAnimations(R.anim.slide_bottom_in,0,0,R.anim.slide_bottom_out);
        }else
        {
            transaction.setCustomAnimations(R.anim.slide_right_in,0,0,R.anim.slide_right_out);
        }
        transaction.add(containerViewId, fragment);
        // With false the transaction refuses back stack entries; both public callers pass true.
        if (addToBackStack) {
            transaction.addToBackStack(name);
        } else {
            transaction.disallowAddToBackStack();
        }
        // commit runs asynchronously and throws if called after the activity has saved its state.
        transaction.commit();
    }

    /**
     * Same as replaceFragment but with no custom animations.
     */
    public void addFragment(int containerViewId, Fragment fragment) {
        addFragmentInternal(containerViewId, fragment, null, true);
    }

    private void addFragmentInternal(int containerViewId, Fragment fragment, String name, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerViewId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        } else {
            transaction.disallowAddToBackStack();
        }
        transaction.commit();
    }

}
