/*
 * Builds a confirm-style dialog from one inflated layout with a title, a content text, an optional
 * link and up to three buttons: cancel, neutral and positive. The constructor inflates the layout,
 * looks up the views and wires the buttons, so every setter can be called right after
 * construction, before show. Each setter hides its view when given an empty or null string and
 * otherwise fills and reveals it. The content setters also change the content padding when no
 * title has been stored. A button tap dismisses the dialog and then invokes the matching
 * OnDialogButtonListener, if one was set.
 */
package com.obrinex.robot.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrinex.robot.R;

public class MessageDialog extends Dialog {
    /**
     * title holds the last non-empty title passed to setTitleText or setTitleStyle. An empty title
     * hides the view but leaves this value, so the content padding rule keeps treating the dialog
     * as titled. tag is only stored and returned here.
     */
    private String title, tag;
    private TextView tvTitle, tvContent, tvCancel, tvNeutral, tvPositive, tvLink;
    private View viewLine, viewCancelLine, viewNeutralLine;
    private OnDialogButtonListener cancelListener, neutralListener, positiveListener;
    /**
     * Set from the constructor argument; used to read dimensions in onCreate and
     * adjustContentPadding.
     */
    private Context context;


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Uses the R.style.RDialog theme by default.
     */
    public MessageDialog(@NonNull Context context) {
        this(context, R.style.RDialog);
    }

    private void initViews(View root) {
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvNeutral = root.findViewById(R.id.tv_neutral);
        tvPositive = root.findViewById(R.id.tv_positive);
        tvLink = root.findViewById(R.id.link);
        viewLine = root.findViewById(R.id.view_line);
        viewCancelLine = root.findViewById(R.id.view_cancel_line);
        viewNeutralLine = root.findViewById(R.id.view_neutral_line);

        bindButtons();
    }

    /**
     * In each handler dismiss() runs before the listener, so a listener sees the dialog already
     * closed. A tap with no listener set only closes the dialog.
     */
    private void bindButtons() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });

        tvNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (neutralListener != null) {
                    neutralListener.onClick();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
    }

    /**
     * The views are inflated and bound before setContentView, so the setters act on the live views
     * even before onCreate runs. The theme id is passed to Dialog as given.
     */
    public MessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_robot, null);
        initViews(view);
        setContentView(view);
    }

    /**
     * Runs when the dialog is first created. The window width comes from the x810 dimension in
     * pixels and the height wraps the content, replacing whatever size the theme gave the window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = context.getResources().getDimensionPixelSize(R.dimen.x810);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wlp);
    }

    /**
     * Changes only the label and visibility of the cancel button and its divider; any listener set
     * earlier is kept.
     */
    public void setCancelText(String title) {
        if (TextUtils.isEmpty(title)) {
            tvCancel.setVisibility(View.GONE);
            viewCancelLine.setVisibility(View.GONE);
        } else {
            tvCancel.setText(title);
            tvCancel.setVisibility(View.VISIBLE);
            viewCancelLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is replaced only when the title is non-empty. With an empty title, the button
     * and its divider are hidden and the earlier listener stays in place.
     */
    public void setCancelButton(String title, OnDialogButtonListener listener) {
        if (TextUtils.isEmpty(title)) {
            tvCancel.setVisibility(View.GONE);
            viewCancelLine.setVisibility(View.GONE);
        } else {
            cancelListener = listener;
            tvCancel.setText(title);
            tvCancel.setVisibility(View.VISIBLE);
            viewCancelLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * textSize is taken in pixels (COMPLEX_UNIT_PX), not sp, and color is a color int, not a
     * resource id.
     */
    public void setCancelButton(String title,float textSize,int color,OnDialogButtonListener listener) {
        if (TextUtils.isEmpty(title)) {
            tvCancel.setVisibility(View.GONE);
            viewCancelLine.setVisibility(View.GONE);
        } else {
            cancelListener = listener;
            tvCancel.setText(title);
            tvCancel.setTextColor(color);
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvCancel.setVisibility(View.VISIBLE);
            viewCancelLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the same rules as setCancelButton, applied to the neutral button and its own
     * divider.
     */
    public void setNeutralButton(String title, OnDialogButtonListener listener) {
        if (TextUtils.isEmpty(title)) {
            tvNeutral.setVisibility(View.GONE);
            viewNeutralLine.setVisibility(View.GONE);
        } else {
            neutralListener = listener;
            tvNeutral.setText(title);
            tvNeutral.setVisibility(View.VISIBLE);
            viewNeutralLine.setVisibility(View.VISIBLE);
        }
    }

    public void setNeutralButton(String title,float textSize,int color, OnDialogButtonListener listener) {
        if (TextUtils.isEmpty(title)) {
            tvNeutral.setVisibility(View.GONE);
            viewNeutralLine.setVisibility(View.GONE);
        } else {
            neutralListener = listener;
            tvNeutral.setText(title);
            tvNeutral.setTextColor(color);
            tvNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvNeutral.setVisibility(View.VISIBLE);
            viewNeutralLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other two buttons, the positive button has no divider view to toggle.
     */
    public void setPositiveButton(String title, OnDialogButtonListener listener) {
        if (TextUtils.isEmpty(title)) {
            tvPositive.setVisibility(View.GONE);
        } else {
            positiveListener = listener;
            tvPositive.setText(title);
            tvPositive.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveButton(String title,float textSize,int color, OnDialogButtonListener listener) {
        if (TextUtils.isEmpty(title)) {
            tvPositive.setVisibility(View.GONE);
        } else {
            positiveListener = listener;
            tvPositive.setText(title);
            tvPositive.setTextColor(color);
            tvPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvPositive.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title))
            tvTitle.setVisibility(View.GONE);
        else {
            this.title = title;
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Note the argument order here is color before textSize, the reverse of the button setters.
     * textSize is in pixels, and the visibility rules match setTitleText.
     */
    public void setTitleStyle(String title,int color,float textSize) {
        if (TextUtils.isEmpty(title))
            tvTitle.setVisibility(View.GONE);
        else {
            this.title = title;
            tvTitle.setText(title);
            tvTitle.setTextColor(color);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applied only when no title is stored: top y100, left and right x60, and bottom y80, or y20
     * when the link already has text. setLinkText therefore has to be called before the content
     * setter for the shorter bottom gap to take effect. With a title, the content keeps its layout
     * padding.
     */
    private void adjustContentPadding() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        int topPadding = context.getResources().getDimensionPixelOffset(R.dimen.y100);
        int leftPadding = context.getResources().getDimensionPixelOffset(R.dimen.x60);
        int rightPadding = context.getResources().getDimensionPixelOffset(R.dimen.x60);
        int bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.y80);

        if (!TextUtils.isEmpty(tvLink.getText()))
            bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.y20);

        tvContent.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * Delegates to the gravity overload with CENTER_HORIZONTAL, which runs the same padding check
     * again.
     */
    public void setContentText(String text) {
        if (TextUtils.isEmpty(text)) {
            tvContent.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(title))
                adjustContentPadding();
            setContentText(text, Gravity.CENTER_HORIZONTAL);
            tvContent.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
            }
        }

    }

    public TextView getContentTextView(){
        return tvContent;
    }

    /**
     * LinkMovementMethod lets ClickableSpan ranges inside the SpannableString respond to taps; the
     * gravity is fixed at CENTER_HORIZONTAL.
     */
    public void setContentText(SpannableString string){
        if (TextUtils.isEmpty(string.toString())) {
            tvContent.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(title))
                adjustContentPadding();
            tvContent.setText(string);
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    public void setContentText(String text, int gravity) {
        if (TextUtils.isEmpty(text)) {
            tvContent.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(title))
                adjustContentPadding();
            tvContent.setText(text);
            tvContent.setGravity(gravity);

            tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * textSize is in pixels, and gravity takes Gravity constants.
     */
    public void setContentText(String text, float textSize, int color, int gravity) {
        if (TextUtils.isEmpty(text)) {
            tvContent.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(title))
                adjustContentPadding();
            tvContent.setText(text);
            tvContent.setTextColor(color);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            tvContent.setGravity(gravity);
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the text currently held by the content view, or an empty string when context is
     * null. After an empty setContentText, the view is hidden but still holds its previous text.
     */
    public String getContentText() {
        if (context == null) return "";
        return tvContent.getText().toString();
    }

    /**
     * An empty link becomes INVISIBLE, keeping its layout space, unlike the GONE used elsewhere. A
     * null listener leaves any earlier click listener on the link.
     */
    public void setLinkText(String link, View.OnClickListener listener) {
        if (TextUtils.isEmpty(link)) {
            tvLink.setVisibility(View.INVISIBLE);
        } else {
            tvLink.setText(link);
            if (listener != null)
                tvLink.setOnClickListener(listener);
            tvLink.setVisibility(View.VISIBLE);
        }
    }

    // Other names the screens use for the setters above.
    public void setMessage(String text) { setContentText(text); }

    public void setMessage(String text, int gravity) { setContentText(text, gravity); }

    public void setContent(String text) { setContentText(text); }

    public void setContent(String text, int gravity) { setContentText(text, gravity); }

    /**
     * Negative and left map to the cancel button, and right and confirm map to the positive one,
     * so each pair shares one listener slot and the last call wins.
     */
    public void setNegativeButton(String title, OnDialogButtonListener listener) { setCancelButton(title, listener); }

    public void setLeftButton(String title, OnDialogButtonListener listener) { setCancelButton(title, listener); }

    public void setRightButton(String title, OnDialogButtonListener listener) { setPositiveButton(title, listener); }

    public void setConfirm(String title, OnDialogButtonListener listener) { setPositiveButton(title, listener); }

    /**
     * A callback with no arguments, invoked after the dialog has been dismissed.
     */
    public interface OnDialogButtonListener {
        void onClick();
    }
}
