/*
 * Shows a non-cancelable dialog with a text body and up to three buttons (custom, positive,
 * negative) taken from an inflated layout. Setters only store text and listeners; onViewCreated
 * applies them once. Every setter call therefore has to happen before the view is created. A
 * button is made visible and wired only when its text is non-empty. The click listeners are
 * attached as given, and this class never dismisses the dialog on a click.
 */
package com.obrinex.common_ui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obrinex.global_common_tools.ui.R;

public class IosVerticalDialog extends DialogFragment {

    private String customText;
    private String positiveText;
    private String negativeText;
    private String content;
    /**
     * Attached directly to the buttons, so a listener that should close the dialog has to call
     * dismiss itself.
     */
    private View.OnClickListener customListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private TextView customButton;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView contentView;

    /**
     * Returns a bare instance with no arguments; everything is configured through the setters.
     */
    public static IosVerticalDialog create() {
        return new IosVerticalDialog();
    }

    public void setCustomButton(String text, View.OnClickListener listener) {
        customText = text;
        customListener = listener;
    }

    public void setPositiveButton(String positiveButton, View.OnClickListener positiveButtonListener) {
        positiveText = positiveButton;
        positiveListener = positiveButtonListener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate because it must be in place before the Dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_No_Frame);
        this.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with attachToRoot false, so the fragment machinery adds the view itself.
        return inflater.inflate(R.layout.dialog_ios_vertical, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.dialog_content);
        customButton = view.findViewById(R.id.custom);
        positiveButton = view.findViewById(R.id.positive);
        negativeButton = view.findViewById(R.id.negative);

        // Content is set even when null or empty.
        contentView.setText(content);
        // Only VISIBLE is ever set here; a button with empty text keeps whatever visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(customText)) {
            customButton.setVisibility(View.VISIBLE);
            customButton.setText(customText);
            customButton.setOnClickListener(customListener);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(negativeListener);
        }
    }
}
