/*
 * Shows a two-button message dialog whose title, optional content view, button texts, colours and
 * click callbacks are stored by setters and read only when onCreateDialog builds the dialog, so
 * every setter must run before show. onCreateDialog inflates a shared layout, puts the content
 * view into its container, styles the title and both buttons, and sizes the window from the
 * display metrics minus fixed margins. The negative button always closes the dialog. The positive
 * button closes it only when asked to. The settings live only in instance fields.
 */
package com.obrinex.common_ui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.global_common_tools.ui.R;

public class MessageDialogFragment extends DialogFragment {


    /**
     * Uses a fixed default title colour; the two-argument overload below stores both values.
     */
    public void setTitle(String title) {
        setTitle(title, Color.parseColor("#ff253746"));
    }

    /**
     * Callback run on a button click before any dismissal; it receives no arguments, so a caller
     * that needs the dialog must capture it.
     */
    public interface ButtonClickListener {
        void onClick();
    }


    private View contentView;
    private String title;
    /**
     * Colour ints stay 0, which is fully transparent, when the matching setter is never called.
     */
    private int titleColor;
    private String negativeText;
    private int negativeColor;
    private String positiveText;
    private int positiveColor;
    /**
     * False unless the four-argument setPositiveButton passes true; the two-argument overload
     * always passes false, so that positive button runs its listener and leaves the dialog open.
     */
    private boolean dismissOnPositive;
    private ButtonClickListener negativeListener;
    private ButtonClickListener positiveListener;

    public void setPositiveButton(String positive, ButtonClickListener listener) {
        setPositiveButton(positive, Color.parseColor("#ff0057b2"), listener, false);
    }

    /**
     * Call this before showing. During dialog creation the view, when set, is added to the
     * container, so it must not already have a parent.
     */
    public void setContentView(View view) {
        contentView = view;
        if (contentView instanceof WebView) {
            // Keep link clicks inside the dialog from navigating
            ((WebView) contentView).setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    // Returning true tells the WebView the URL was handled, so no page is loaded
                    // on a link click.
                    return true;
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The window feature must be requested before setContentView below; requesting it after
        // content is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view, null);
        FrameLayout contentContainer = rootView.findViewById(R.id.fl_content_container);
        if (contentView != null) {
            // The two -1 values are MATCH_PARENT for width and height, so the content fills the
            // container.
            contentContainer.addView(contentView, -1, -1);
        }

        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // getDimensionPixelSize already returns pixels, so the PX unit stops the size from being
        // scaled a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x52));
        TextView tvNegative = rootView.findViewById(R.id.tv_negative);
        tvNegative.setText(negativeText);
        tvNegative.setTypeface(Typeface.DEFAULT_BOLD);
        tvNegative.setTextColor(negativeColor);
        tvNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x46));
        // Dismissal happens after the listener, and it happens even when no listener was set.
        tvNegative.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick();
            }
            dismiss();
        });
        TextView tvPositive = rootView.findViewById(R.id.tv_positive);
        tvPositive.setText(positiveText);
        tvPositive.setTypeface(Typeface.DEFAULT_BOLD);
        tvPositive.setTextColor(positiveColor);
        tvPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x46));
        // Without dismissOnPositive the dialog stays up, and closing it is left to the listener or
        // the caller.
        tvPositive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
            if (dismissOnPositive) {
                dismiss();
            }
        });
        dialog.setContentView(rootView);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawableResource(R.drawable.view_dialog_bg);

            // Width is the display width minus the x60 margin on both sides, and height is reduced
            // the same way with y159. For example, a 1080 px wide display with a 40 px margin
            // gives 1000 px.
            DisplayMetrics dm = getDisplayMetrics();
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            int y142 = getResources().getDimensionPixelOffset(R.dimen.y159);
            win.setLayout(width - getResources().getDimensionPixelOffset(R.dimen.x60) * 2, height - y142 * 2);
        }
        return dialog;
    }


    public void setTitle(String title, int titleColor) {
        this.title = title;
        this.titleColor = titleColor;
    }


    public void setNegativeButton(String negativeText, ButtonClickListener listener) {
        setNegativeButton(negativeText, Color.parseColor("#ffa5a8aa"), listener);
    }

    public void setNegativeButton(String negativeText, int negativeColor, ButtonClickListener listener) {
        this.negativeText = negativeText;
        this.negativeColor = negativeColor;
        this.negativeListener = listener;
    }


    public void setPositiveButton(String positiveText, int positiveColor, ButtonClickListener listener, boolean dismissOnClicked) {
        this.positiveText = positiveText;
        this.positiveColor = positiveColor;
        this.positiveListener = listener;
        this.dismissOnPositive = dismissOnClicked;
    }

    /**
     * Uses the platform FragmentManager with an empty tag, so findFragmentByTag cannot tell
     * several such dialogs apart.
     */
    public void show(Activity activity) {
        show(activity.getFragmentManager(), "");
    }

    /**
     * Reads the default display through the activity, so it needs the fragment to be attached, as
     * it is during onCreateDialog.
     */
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }
}
