/*
 * Shows a single-button dialog whose text and click handler are set through chained setters before
 * show(). Its window is sized in onCreate to the screen width less a margin on each side.
 * PermissionDialogs.showGpsDialog builds it with the GPS prompt text and a go-to-settings button.
 */
package com.obrinex.permissions.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrinex.permissions.R;
import com.obrinex.permissions.request.ScreenUtils;

public class GpsPermissionDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private TextView contentView;
    private Button confirmButton;

    public GpsPermissionDialog(@NonNull Context context) {
        this(context, com.obrinex.permissions.R.style.RDialog);
    }

    public GpsPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own XML width and height are not applied; the
        // window width set in onCreate decides the size instead.
        View rootView = inflater.inflate(com.obrinex.permissions.R.layout.gps_dialog, null);
        bindViews(rootView);
        setContentView(rootView);
    }

    private void bindViews(View root) {
        contentView = (TextView) root.findViewById(R.id.tv_betauser_content);
        confirmButton = (Button) root.findViewById(R.id.btn_next);
    }

    public GpsPermissionDialog setContent(String text) {
        contentView.setText(text);
        return this;
    }

    public GpsPermissionDialog setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
        return this;
    }

    /**
     * One flag controls both the back key and touches outside the window.
     */
    public GpsPermissionDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Runs once, when the dialog is first shown. With a 1080 px screen and the dimension
        // resolving to 120 px, the width is 1080 - 2 * 120 = 840 px, and the height follows the
        // content.
        int marge = context.getResources().getDimensionPixelSize(R.dimen.dimen_40);
        params.width = ScreenUtils.getScreenWidth(context) - 2 * marge;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
