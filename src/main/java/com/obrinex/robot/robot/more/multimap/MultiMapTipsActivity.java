/*
 * Dialog-style activity that walks through three multi-map tips and moves on only after the user
 * ticks the checkbox. Each tap on the next button raises stepIndex and swaps the image and text,
 * and the third tap closes the activity. After every step the checkbox is unticked and the button
 * loses its listener, so each step needs a fresh tick.
 */
package com.obrinex.robot.robot.more.multimap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.robot.view.ShadowLayout;

public class MultiMapTipsActivity extends FragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{
    private ImageView tipsImage;
    private CheckBox checkBox;
    private TextView contentText;
    private TextView titleText;
    private ShadowLayout nextButtonLayout;
    private ShadowButton nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window closes the tips at any step.
        this.setFinishOnTouchOutside(true);
        // Width is 94% of the screen, cut to an int: a 1080 px screen gives 1015 px.
        FrameLayout.LayoutParams params
                = new FrameLayout.LayoutParams((int)(DisplayUtils.getScreenWidth(this)*0.94),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(this).inflate(R.layout.more_v1_activity_multimap_tips,null), params);
        initViews();
    }
    /**
     * 0 shows the first tip; onClick raises it by one per tap, and 3 finishes the activity.
     */
    int stepIndex=0;
    private void initViews() {
        tipsImage = findViewById(R.id.tips_img);
        tipsImage.setImageResource(R.drawable.multimap_tip1);
        checkBox = findViewById(R.id.check_box);
        contentText = findViewById(R.id.tips_content);
        contentText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10021"));
        titleText = findViewById(R.id.tips_title);
        titleText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10020"));
        nextButtonLayout = findViewById(R.id.bt_next);
        nextButton = findViewById(R.id.next_step);
        // Next starts disabled and has no listener until the checkbox is ticked.
        nextButtonLayout.setEnabled(false);
        checkBox.setText(MultiLangBuilder.getInstance().getString("robotlanid_10162"));
        nextButton.setText(MultiLangBuilder.getInstance().getString("common_next"));
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        nextButtonLayout.setEnabled(isChecked);
        // The click listener exists only while the box is ticked, so the button cannot advance
        // while unticked.
        nextButton.setOnClickListener(isChecked?this:null);
    }

    @Override
    public void onClick(View v) {
        // Step 1 shows the second tip; step 2 shows the last tip and relabels the button; step 3
        // finishes.
        ++stepIndex;
        if(stepIndex==1){
            tipsImage.setImageResource(R.drawable.multimap_tip2);
            contentText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10022"));
        }else if(stepIndex==2){
            // Accounts whose area is ZH_CN get one image, all others the international one.
            if("ZH_CN".equals(RobotSdk.getAccount().getArea()))
                tipsImage.setImageResource(R.drawable.multimap_tip3);
            else
                tipsImage.setImageResource(R.drawable.multimap_tip_intl);
            contentText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10347"));
            nextButton.setText(MultiLangBuilder.getInstance().getString("common_known"));
        }
        if(stepIndex==3){
            finish();
        }
        // Unchecking fires onCheckedChanged, which disables the button, and the listener is
        // cleared again on the next line. These lines also run after finish on step 3.
        checkBox.setChecked(false);
        nextButton.setOnClickListener(null);
    }
}
