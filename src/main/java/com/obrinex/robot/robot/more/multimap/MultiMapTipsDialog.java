/*
 * Steps through the same three multi-map tips inside a single dialog view, gated by a checkbox.
 * The next button gets a click listener only while the box is checked. Each click advances step,
 * swaps the image and text, then unchecks the box and removes the listener, so the user must tick
 * it again before every step. The third click dismisses the dialog.
 */
package com.obrinex.robot.robot.more.multimap;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.robot.view.ShadowLayout;

public class MultiMapTipsDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox checkBox;

    private ShadowLayout nextLayout;

    private ShadowButton nextButton;

    private Context context;

    private Dialog dialog;

    private View contentView;

    private ImageView tipImage;
    private TextView contentText;
    private TextView titleText;
    /**
     * Count of next-button clicks; 0 is the first tip set up in initViews.
     */
    int step = 0;

    public MultiMapTipsDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.more_v1_activity_multimap_tips, null);
        initViews();
    }

    private void initViews() {
        tipImage = (ImageView) contentView.findViewById(R.id.tips_img);
        tipImage.setImageResource(R.drawable.multimap_tip1);
        checkBox = (CheckBox) contentView.findViewById(R.id.check_box);
        contentText = (TextView) contentView.findViewById(R.id.tips_content);
        contentText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10021"));
        titleText = (TextView) contentView.findViewById(R.id.tips_title);
        titleText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10020"));
        nextLayout = (ShadowLayout) contentView.findViewById(R.id.bt_next);
        nextButton = (ShadowButton) contentView.findViewById(R.id.next_step);
        // Next starts disabled because the checkbox starts unchecked.
        nextLayout.setEnabled(false);
        checkBox.setText(MultiLangBuilder.getLoader().getString("robotlanid_10162"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_next"));
        checkBox.setOnCheckedChangeListener(this);
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // Touches outside do not close this dialog, unlike the guide dialog.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = (int) (DisplayUtils.getScreenWidth(context) * 0.92); // 宽度为屏幕的0.92
            dialogWindow.setAttributes(lp);
        }

        dialog.show();
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Enable state and listener change together, so unchecking both greys out the button and
        // detaches this click handler.
        nextLayout.setEnabled(isChecked);
        nextButton.setOnClickListener(isChecked ? this : null);
    }

    @Override
    public void onClick(View view) {
        // Trace: click 1 sets step 1 and shows tip 2; click 2 shows the language-dependent tip 3
        // and renames the button to "known"; click 3 dismisses the dialog.
        step++;
        if (step == 1) {
            tipImage.setImageResource(R.drawable.multimap_tip2);
            contentText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10022"));
        } else if (step == 2) {
            if ("ZH_CN".equals(RobotSdk.getAccount().getLang())) {
                tipImage.setImageResource(R.drawable.multimap_tip3);
            } else {
                tipImage.setImageResource(R.drawable.multimap_tip_intl);
            }
            contentText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10347"));
            nextButton.setText(MultiLangBuilder.getLoader().getString("common_known"));
        }
        if (step == 3) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Unchecking a checked box fires onCheckedChanged, which disables the button before the
        // next step can be taken.
        checkBox.setChecked(false);
        nextButton.setOnClickListener(null);
    }


    public interface TipsDismissListener {
        void onDismiss();
    }
}
