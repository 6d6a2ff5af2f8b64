/*
 * Static helpers for platform dialogs, toasts and popup windows. The showAlertDialog overloads
 * fill in missing arguments and pass them down a chain to the eight-argument version, which is the
 * only one that builds anything. Popup helpers either anchor a new window below a view, or place a
 * new or reused window at screen coordinates, optionally worked out from the anchor's position and
 * a Direction. Every method shows its result straight away and returns it so the caller can
 * dismiss or update it later.
 */
package com.obrinex.common_utils.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

public class ToolAlert {

    /**
     * The empty title is skipped later by TextUtils.isEmpty, so the dialog has no title bar.
     */
    public static AlertDialog showAlertDialog(Context context, String msg) {
        return showAlertDialog(context, "", msg);
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int msgRes) {
        Toast.makeText(context, msgRes, Toast.LENGTH_LONG).show();
    }

    /**
     * Goes through the platform Toast path of CustomToast; SHORT_DURATION is 0, the same value as
     * Toast.LENGTH_SHORT.
     */
    public static void showCustomToast(Context context, String msg) {
        CustomToast customToast = new CustomToast(context);
        customToast.showToast(context, msg, CustomToast.SHORT_DURATION);

    }

    public static AlertDialog showAlertDialog(Context context, String title, String msg) {
        // With no listeners neither button is added, so the dialog shows only the message and can
        // only be closed by being cancelled.
        return showAlertDialog(context, title, msg, null);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener confirmListener) {
        return showAlertDialog(context, title, msg, confirmListener, null);
    }

    /**
     * The null icon is passed down to the icon-taking overloads, which leave the icon out.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener confirmListener,
                                DialogInterface.OnClickListener cancelListener) {
        return showAlertDialog(context, null, title, msg, confirmListener, cancelListener);
    }

    public static AlertDialog showAlertDialog(Context context, Drawable iconRes, String title, String msg) {
        return showAlertDialog(context, iconRes, title, msg, null);
    }

    public static AlertDialog showAlertDialog(Context context, Drawable iconRes, String title, String msg,
                                DialogInterface.OnClickListener confirmListener) {
        return showAlertDialog(context, iconRes, title, msg, confirmListener, null);
    }

    public static AlertDialog showAlertDialog(Context context, Drawable icon, String title, String msg, DialogInterface.OnClickListener confirmListener,
                                DialogInterface.OnClickListener cancelListener) {
        // Button labels default to the platform's ok and cancel strings.
        return showAlertDialog(context, icon, title, msg, android.R.string.ok, confirmListener, android.R.string.cancel, cancelListener);
    }

    public static AlertDialog showAlertDialog(Context context, Drawable icon, String title, String msg, int okStringRes,
                                DialogInterface.OnClickListener confirmListener, int cancelStringRes, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != null) {
            builder.setIcon(icon);
        }
        // Both null and empty titles leave the title unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        // A button appears only when its listener is non-null; otherwise its label id is ignored.
        if (confirmListener != null) {
            builder.setPositiveButton(okStringRes, confirmListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton(cancelStringRes, cancelListener);
        }
        builder.create();
        // show builds and displays the dialog itself and returns that displayed instance.
        return builder.show();
    }

    /**
     * No buttons are added, so closing the dialog is up to the custom view, the caller or
     * cancelling.
     */
    public static AlertDialog showCustomDialog(Context context, View customView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        return builder.show();
    }

    public static AlertDialog showCustomDialog(Context context, int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root means the layout's root layout_ attributes have no parent to
        // apply to.
        View v = inflater.inflate(layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        return builder.show();
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }


    /**
     * Passes touchable as true, so the popup takes focus and closes on outside touches.
     */
    public static PopupWindow showPopupWindow(Context context, View parent, int layout, int x, int y) {
        return showPopupWindow(context, parent, layout, x, y, true);
    }


    public static PopupWindow showPopupWindow(View parent, View contentView, int x, int y) {
        return showPopupWindow(parent, contentView, x, y, true);
    }


    public static PopupWindow showPopupWindow(Context context, View parent, int layout, int x, int y, boolean touchable) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The cast needs the layout's root to be a ViewGroup; any other root throws
        // ClassCastException.
        ViewGroup mMenuView = (ViewGroup) inflater.inflate(layout, null);
        PopupWindow window = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable keeps the content's own look while letting outside
        // touches close the window.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setTouchable(touchable);
        // Overrides the focusable true given to the constructor, so with touchable false the popup
        // neither takes focus nor closes on outside touches.
        window.setFocusable(touchable);
        window.setOutsideTouchable(touchable);
        // Anchors below the parent view, shifted by x and y pixels.
        window.showAsDropDown(parent, x, y);
        window.update();
        return window;
    }

    /**
     * Here touchable controls only outside-touch closing; the window stays focusable from the
     * constructor argument.
     */
    public static PopupWindow showPopupWindow(View parent, View contentView, int x, int y, boolean touchable) {
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(touchable);
        window.showAsDropDown(parent, x, y);
        window.update();
        return window;
    }


    /**
     * Reuses exisitingPopupWindow when given, and then contentView is ignored. A window that is
     * already showing is moved to the screen position x, y; any other window is shown there with
     * NO_GRAVITY, so x and y are absolute screen pixels.
     */
    public static PopupWindow showPopupWindow(PopupWindow exisitingPopupWindow, View parent, View contentView, int x, int y) {
        PopupWindow window = exisitingPopupWindow;
        if (window == null) {
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setOutsideTouchable(false);
        }
        if (exisitingPopupWindow != null && exisitingPopupWindow.isShowing()) {
            exisitingPopupWindow.update(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        }
        return window;
    }

    /**
     * Places the popup flush against one side of parent in screen coordinates. The content is
     * measured before it is shown, because its size sets the offset for UP and LEFT. Like the
     * overload above, it moves a reused window that is already showing instead of showing it
     * again.
     */
    public static PopupWindow showPopupWindow(PopupWindow exisitingPopupWindow, View parent, View contentView, Direction direction) {
        int[] location = new int[2];
        // location holds the parent's left and top edges on screen.
        parent.getLocationOnScreen(location);
        PopupWindow window = exisitingPopupWindow;
        if (window == null) {
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setOutsideTouchable(false);
        }
        // The content is not laid out yet, so an UNSPECIFIED measure gives its natural size for
        // the offsets below.
        window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        switch (direction) {
            case UP:
                int toastX = location[0];
                // Bottom edge meets the parent's top: for example, a parent top of 500 with 120 px
                // of content gives y 380.
                int toastY = location[1] - window.getContentView().getMeasuredHeight();
                if (exisitingPopupWindow != null && window.isShowing()) {
                    window.update(toastX, toastY, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.showAtLocation(parent, Gravity.NO_GRAVITY, toastX, toastY);
                }
                break;
            case DOWN:
                int toastX1 = location[0];
                // Top edge meets the parent's bottom: for example, a top of 500 plus a height of
                // 60 gives y 560.
                int toastY1 = location[1] + parent.getHeight();
                if (exisitingPopupWindow != null && window.isShowing()) {
                    window.update(toastX1, toastY1, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.showAtLocation(parent, Gravity.NO_GRAVITY, toastX1, toastY1);
                }
                break;
            case LEFT:
                // Right edge meets the parent's left: for example, a left of 300 with 200 px of
                // content gives x 100.
                int toastX2 = location[0] - window.getContentView().getMeasuredWidth();
                int toastY2 = location[1];
                if (exisitingPopupWindow != null && window.isShowing()) {
                    window.update(toastX2, toastY2, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.showAtLocation(parent, Gravity.NO_GRAVITY, toastX2, toastY2);
                }
                break;
            case RIGHT:
                // Left edge meets the parent's right: the parent's left plus its width.
                int toastX3 = location[0] + parent.getWidth();
                int toastY3 = location[1];
                if (exisitingPopupWindow != null && window.isShowing()) {
                    window.update(toastX3, toastY3, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.showAtLocation(parent, Gravity.NO_GRAVITY, toastX3, toastY3);
                }
                break;
            // Same placement as UP; every current Direction constant has its own case, so none of
            // them reaches this branch.
            default:
                int toastX4 = location[0];
                int toastY4 = location[1] - window.getContentView().getMeasuredHeight();
                if (exisitingPopupWindow != null && window.isShowing()) {
                    window.update(toastX4, toastY4, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    window.showAtLocation(parent, Gravity.NO_GRAVITY, toastX4, toastY4);
                }
                break;

        }
        return window;
    }


    /**
     * Side of the parent view where the directional showPopupWindow overload puts the popup.
     */
    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }
}
