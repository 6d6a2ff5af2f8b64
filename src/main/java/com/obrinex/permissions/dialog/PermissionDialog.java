/*
 * Shows a permission prompt made of a title, one row per permission item with icon, title and
 * description, and either a single next button or a cancel and settings button pair. Callers chain
 * setters on a new instance, then call show(). The last button setter called decides which button
 * bar is visible, since each setter toggles the two bars. The window width is fixed in onCreate to
 * the screen width minus a margin on each side. PermissionDialogs fills it with the permissions
 * that are still denied.
 */
package com.obrinex.permissions.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrinex.permissions.R;
import com.obrinex.permissions.bean.PermissionItem;
import com.obrinex.permissions.request.ScreenUtils;

import java.util.Set;

public class PermissionDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private Button nextButton;
    private TextView titleView;
    /**
     * Parent for the rows and the trailing divider that setPermissions builds.
     */
    private LinearLayout itemContainer;
    /**
     * Bar holding nextButton, made visible by setNextButton.
     */
    private LinearLayout singleLayout;
    /**
     * Bar holding the cancel and settings buttons, made visible by setCancelButton or
     * setSettingButton; after any button setter exactly one of the two bars is visible.
     */
    private LinearLayout twoButtonLayout;
    private Button cancelButton;
    private Button settingButton;

    public PermissionDialog(@NonNull Context context) {
        this(context, com.obrinex.permissions.R.style.RDialog);
    }

    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dialog_permission, null);
        bindViews(rootView);
        setContentView(rootView);
    }

    private void bindViews(View root) {
        nextButton = (Button) root.findViewById(R.id.btn_next);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        itemContainer = (LinearLayout) root.findViewById(R.id.ll_content);
        singleLayout = (LinearLayout) root.findViewById(R.id.ll_single);
        twoButtonLayout = (LinearLayout) root.findViewById(R.id.ll_two);
        settingButton = (Button) root.findViewById(R.id.btn_two_gosetting);
        cancelButton = (Button) root.findViewById(R.id.btn_two_cancel);
    }

    /**
     * Rebuilds the list on every call with a non-empty set. It adds one row per item, then a divider that is added even
     * when no row was.
     */
    public PermissionDialog setPermissions(Set<PermissionItem> items) {
        // A null or empty set dismisses instead of building rows, and the instance is still
        // returned so the chain keeps going.
        if (items == null || items.isEmpty()) {
            dismiss();
            return this;
        }
        itemContainer.removeAllViews();
        for (PermissionItem item : items) {
            // Items with resource id -1 are the ones buildPermissionItem makes for permissions it
            // has no entry for, so they get no row.
            if (item.getResId() == -1) continue;
            // Inflated without attaching; the explicit params below make each row full width and
            // as tall as its content.
            View view = inflater.inflate(R.layout.item_permission, null, false);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView descript = (TextView) view.findViewById(R.id.tv_content);
            icon.setImageResource(item.getResId());
            title.setText(item.getTitle());
            descript.setText(item.getDescript());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.addView(view, layoutParams);
        }
        // One-pixel-high, full-width line in color_line, placed under the last row.
        View lineView = new View(context);
        lineView.setBackgroundColor(context.getResources().getColor(R.color.color_line));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, 1);
        itemContainer.addView(lineView, layoutParams);
        return this;
    }

    public PermissionDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * Switches to the single-button bar, which hides any cancel and settings pair set earlier.
     */
    public PermissionDialog setNextButton(String text, View.OnClickListener listener) {
        showSingleButtonLayout();
        nextButton.setText(text);
        nextButton.setOnClickListener(listener);
        return this;
    }

    private void showSingleButtonLayout() {
        singleLayout.setVisibility(View.VISIBLE);
        twoButtonLayout.setVisibility(View.GONE);
    }

    public PermissionDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
        return this;
    }

    /**
     * Switches to the two-button bar, so both buttons of the pair become visible; the cancel
     * button keeps whatever text and listener it already had.
     */
    public PermissionDialog setSettingButton(String text, View.OnClickListener listener) {
        showTwoButtonLayout();
        settingButton.setText(text);
        settingButton.setOnClickListener(listener);
        return this;
    }

    private void showTwoButtonLayout() {
        singleLayout.setVisibility(View.GONE);
        twoButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also shows the settings button, which keeps whatever text and listener it already had.
     */
    public PermissionDialog setCancelButton(String text, View.OnClickListener listener) {
        showTwoButtonLayout();
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Same sizing as GpsPermissionDialog: a 720 px wide screen with the dimension at 80 px
        // gives a 560 px wide window.
        int marge = context.getResources().getDimensionPixelSize(R.dimen.dimen_40);
        params.width = ScreenUtils.getScreenWidth(context) - 2 * marge;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
