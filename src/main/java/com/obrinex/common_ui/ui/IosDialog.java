/*
 * Builds a dialog whose whole view is made in code: an optional title, message and footer, a
 * divider, then a row of up to three buttons. Callers set text, colors, sizes and listeners
 * through the setters before showing it. onCreateDialog calls createLayout once and reads those
 * fields at that time, so changes made after the dialog is created have no effect on it. Each
 * button runs its listener, if any, and then dismisses. A size of 0 means the size is read from a
 * dimension resource during layout.
 */
package com.obrinex.common_ui.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.common_utils.utils.StringUtils;
import com.obrinex.global_common_tools.ui.R;

public class IosDialog extends DialogFragment {

    /**
     * These package-private fields are read only by createLayout; a null or empty text leaves its
     * view out.
     */
    String title;
    String message;
    String footer;
    String leftText;
    String rightText;
    String middleText;
    ButtonListener leftListener;
    ButtonListener rightListener;
    ButtonListener middleListener;
    private ShowListener showListener;

    /**
     * Used as the message TextView gravity; the setMessage overloads replace it.
     */
    int messageGravity = Gravity.CENTER_HORIZONTAL;
    /**
     * Applied to the Dialog in onCreateDialog for both the back key and outside touches.
     */
    boolean cancelable = false;

    /**
     * Views are stacked vertically in a fixed order: title, message, footer, divider, button row.
     * Each text part is added only when its text is non-empty.
     */
    private LinearLayout createLayout() {
        Context context = getActivity();

        float defaultTitleSize = getResources().getDimension(R.dimen.x50);
        float defaultSize = getResources().getDimension(R.dimen.x46);

        // Defaults are written back into the fields, so a later call keeps the resolved sizes
        // instead of 0.
        if (titleSize == 0) {
            titleSize = defaultTitleSize;
        }

        if (messageSize == 0) {
            messageSize = defaultSize;
        }
        if (footerSize == 0) {
            footerSize = defaultSize;
        }
        if (leftSize == 0) {
            leftSize = defaultSize;
        }
        if (middleSize == 0) {
            middleSize = defaultSize;
        }
        if (rightSize == 0) {
            rightSize = defaultSize;
        }

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Match parent width with wrap content height; the actual width comes from
        // window.setLayout in onCreateDialog.
        ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(pl);

        if (title != null && !StringUtils.isEmpty(title)) {
            TextView titleText = new TextView(context);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
            titleText.setLayoutParams(lp);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleText.setGravity(Gravity.LEFT);
            // The same offset is used on the left, top and right; no bottom padding, so the
            // message sits close under it.
            int pl1 = getResources().getDimensionPixelOffset(R.dimen.y70);
            titleText.setPadding(pl1, pl1, pl1, 0);
            titleText.setTextColor(titleColor);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setText(title);
            layout.addView(titleText);
        }

        // Create message textview
        if (!StringUtils.isEmpty(message)) {
            TextView messageTextView = new TextView(context);
            ViewGroup.LayoutParams clp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            messageTextView.setLayoutParams(clp);
            // The cap plus ScrollingMovementMethod lets a long message scroll inside its view
            // instead of pushing the buttons off screen.
            messageTextView.setMaxHeight((int) getResources().getDimension(R.dimen.y1200));
            messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);
            int pl1 = getResources().getDimensionPixelOffset(R.dimen.x60);
            int pl2 = getResources().getDimensionPixelOffset(R.dimen.y50);
            int pl3;
            // The gap above the message is larger when there is no title above it.
            if (title == null || title.isEmpty()) {
                pl3 = getResources().getDimensionPixelOffset(R.dimen.y50);
            } else {
                pl3 = getResources().getDimensionPixelOffset(R.dimen.y20);
            }
            messageTextView.setPadding(pl1, pl3, pl1, pl2);
            messageTextView.setTextColor(messageColor);
            messageTextView.setText(message);
            messageTextView.setGravity(messageGravity);
            layout.addView(messageTextView);
        }

        // Add footer hint
        if (!StringUtils.isEmpty(footer)) {
            TextView fotterTextView = new TextView(context);
            ViewGroup.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int marginLeftRight = getResources().getDimensionPixelSize(R.dimen.x60);
            int marginBottom = getResources().getDimensionPixelSize(R.dimen.y50);

            fotterTextView.setLayoutParams(clp);
            fotterTextView.setMaxHeight((int) getResources().getDimension(R.dimen.y1200));
            fotterTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // No top padding, so the footer sits right under the message's bottom padding.
            fotterTextView.setPadding(marginLeftRight, 0, marginLeftRight, marginBottom);
            fotterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerSize);
            fotterTextView.setTextColor(footerColor);
            fotterTextView.setText(footer);
            layout.addView(fotterTextView);
        }

        // horizontal divider above the buttons

        View view = new View(context);
        // A one-unit-high gray line spanning the full width separates the text from the buttons.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.y1)));
        view.setBackgroundColor(Color.parseColor("#ff808080"));
        layout.addView(view);

        // Create layout for button
        LinearLayout buttonLay = new LinearLayout(context);
        buttonLay.setOrientation(LinearLayout.HORIZONTAL);
        // The row has a fixed height from a dimension resource; each button fills that height.
        ViewGroup.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.y132));
        buttonLay.setLayoutParams(buttonLp);

        if (!StringUtils.isEmpty(leftText)) {
            TextView ok = new TextView(context);
            // Width 0 with weight 1 makes every present button take an equal share; two buttons
            // each get half the row.
            ViewGroup.LayoutParams oklp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            ((LinearLayout.LayoutParams) oklp).gravity = Gravity.CENTER_HORIZONTAL;
            ok.setLayoutParams(oklp);
            // The listener runs before dismiss, so it can still reach the dialog's state.
            ok.setOnClickListener(v -> {
                if (leftListener != null) {
                    leftListener.onClick();
                }
                dismiss();
            });
            ok.setText(leftText);
            ok.setTextColor(leftColor);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
            ok.setGravity(Gravity.CENTER);
            buttonLay.addView(ok);
            // divide line
            View divider2 = new View(context);
            divider2.setLayoutParams(new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y1), ViewGroup.LayoutParams.MATCH_PARENT));
            divider2.setBackgroundColor(Color.parseColor("#ff808080"));
            buttonLay.addView(divider2);
        }

        if (!StringUtils.isEmpty(middleText)) {
            TextView mid = new TextView(context);
            ViewGroup.LayoutParams oklp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            ((LinearLayout.LayoutParams) oklp).gravity = Gravity.CENTER_HORIZONTAL;
            mid.setLayoutParams(oklp);
            mid.setOnClickListener(v -> {
                if (middleListener != null) {
                    middleListener.onClick();
                }
                dismiss();
            });
            mid.setText(middleText);
            mid.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleSize);
            mid.setGravity(Gravity.CENTER);
            mid.setTextColor(middleColor);
            buttonLay.addView(mid);
            // divide line
            View divider3 = new View(context);
            divider3.setLayoutParams(new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y1), ViewGroup.LayoutParams.MATCH_PARENT));
            divider3.setBackgroundColor(Color.parseColor("#ff808080"));
            buttonLay.addView(divider3);
        }

        // The right button is last in the row and gets no trailing divider.
        if (this.rightText != null && !StringUtils.isEmpty(rightText)) {
            TextView cancel = new TextView(context);
            ViewGroup.LayoutParams cancelLP = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            ((LinearLayout.LayoutParams) cancelLP).gravity = Gravity.CENTER_HORIZONTAL;
            cancel.setLayoutParams(cancelLP);
            cancel.setOnClickListener(v -> {
                if (rightListener != null) {
                    rightListener.onClick();
                }
                dismiss();
            });
            cancel.setText(this.rightText);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextColor(rightColor);
            buttonLay.addView(cancel);
        }

        layout.addView(buttonLay);

        return layout;
    }

    /**
     * Leaves middleSize and middleColor as they are, so the defaults apply unless set elsewhere.
     */
    public void setMiddleButton(String middleButton, ButtonListener middleButtonListener) {
        this.middleText = middleButton;
        this.middleListener = middleButtonListener;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Sets the message, centered horizontally.
     */
    public void setMessage(String msg) {
        // Overloads all write the same fields; the last call wins.
        setMessage(msg, Gravity.CENTER_HORIZONTAL);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Default text colors, used when no overload with a color argument is called.
     */
    int titleColor = Color.parseColor("#ff253746");
    int messageColor = Color.parseColor("#ff253746");
    int footerColor = Color.parseColor("#ff888888");
    int leftColor = Color.parseColor("#ff005eb8");
    int rightColor = Color.parseColor("#ffe40046");
    int middleColor = Color.parseColor("#ff005eb8");

    /**
     * Changes only the left and right button colors; a later setLeftButton or setRightButton with
     * a color overrides this.
     */
    public void resetColors() {
        leftColor = Color.parseColor("#ff253746");
        rightColor = Color.parseColor("#ff005eb8");
    }

    /**
     * Zero is the "not set" marker that createLayout replaces with a dimension resource.
     */
    float titleSize = 0, messageSize = 0, footerSize = 0, leftSize = 0, rightSize = 0, middleSize = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before setContentView, because window features can't change after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createLayout());

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        // Forwards the Dialog's show event to the optional ShowListener each time it is shown.
        dialog.setOnShowListener(dialog1 -> {
            if (showListener != null) {
                showListener.onShow();
            }
        });
        // getWindow can be null, in which case the dialog keeps its default size and background.
        Window window = dialog.getWindow();
        if (window != null) {
            int dialogWidth = getResources().getDimensionPixelSize(R.dimen.x810);

            // Fixes the width to a dimension resource and lets the height follow the content.
            window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.drawable.ios_style_dialog_bg);
        }

        return dialog;
    }

    public interface ShowListener {
        void onShow();
    }

    public interface ButtonListener {
        void onClick();
    }

    /**
     * Set custom title text
     */
    public void setTitle(String title, int titleColor, float titleSize) {
        // Passing 0 as titleSize keeps the default size from the dimension resource.
        this.title = title;
        this.titleColor = titleColor;
        this.titleSize = titleSize;
    }

    /**
     * Custom button
     */
    public void setRightButton(String rightText,
                               ButtonListener rightListener) {
        this.rightText = rightText;
        this.rightListener = rightListener;
    }

    /**
     * A size of 0 falls back to the default size when the layout is built.
     */
    public void setMiddleButton(String middleText, float middleTextSize,
                                int middleTextColor, ButtonListener middleListener) {
        this.middleText = middleText;
        this.middleListener = middleListener;
        this.middleColor = middleTextColor;
        this.middleSize = middleTextSize;
    }

    public void setRightButton(String rightText, float rightTextSize,
                               int rightTextColor, ButtonListener rightListener) {
        this.rightText = rightText;
        this.rightListener = rightListener;
        this.rightColor = rightTextColor;
        this.rightSize = rightTextSize;
    }

    /**
     * Replaces the gravity without changing size or color.
     */
    public void setMessage(String message, int gravity) {
        this.message = message;
        this.messageGravity = gravity;
    }

    /**
     * A size of 0 falls back to the default size when the layout is built.
     */
    public void setMessage(String message, float size, int color, int gravity) {
        this.message = message;
        this.messageSize = size;
        this.messageColor = color;
        this.messageGravity = gravity;
    }

    /**
     * Custom button
     */
    public void setLeftButton(String leftText,
                              ButtonListener leftListener) {
        this.leftText = leftText;
        this.leftListener = leftListener;
    }

    /**
     * A size of 0 falls back to the default size when the layout is built.
     */
    public void setLeftButton(String leftText, float leftTextSize, int leftTextColor,
                              ButtonListener leftListener) {
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.leftColor = leftTextColor;
        this.leftSize = leftTextSize;
    }

    public void show(FragmentActivity activity) {
        // Shows through the activity's support FragmentManager under the fixed tag "iosDialog".
        this.show(activity.getSupportFragmentManager(), "iosDialog");
    }

    /**
     * Must be set before the dialog is shown to receive that show event.
     */
    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }
}
