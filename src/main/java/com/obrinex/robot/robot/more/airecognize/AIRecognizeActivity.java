/*
 * Screen for switching a robot's AI object recognition on or off and toggling each recognized
 * object type. onCreate binds the views and takes the model from the session's "ai_recognize"
 * feature handler. onResume registers the activity as the model's listener and requests data, and
 * onPause detaches it. The model's callbacks drive the UI: onRecognizeUpdated syncs the master
 * switch and rebuilds the item rows, and onComplete reveals the content and may show a one-time
 * guide overlay. User toggles go back through the model and are also reported as analytics events.
 */
package com.obrinex.robot.robot.more.airecognize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.guide.AIGuide2Activitiy;
import com.obrinex.robot.robot.more.privacypolicy.PrivacyActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.data.RecognizationItem;
import com.obrinex.robot.robotdata.ecoprotocol.data.RecognizationParams;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.TilteBarView;
import com.suke.widget.SwitchButton;

/**
 * The activity is its own click and checked-change listener and its own AIRecognizeView, so the
 * single instance handed to model.onEvent receives every model callback.
 */
public class AIRecognizeActivity extends BaseRobotActivity implements AIRecognizeView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = AIRecognizeActivity.class.getSimpleName();
    private TilteBarView titleBar;
    private View guideLayout;
    private View okLayout;

    private LinearLayout subContentLayout;
    private TextView aiGuideText;
    private TextView acceptUploadGoText;
    private TextView acceptUploadStatText;
    private Switch aiToggle;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private LinearLayout itemsContainer;
    private View feedbackPlanView;
    private TextView guideHintText;
    private ImageView maskImage;
    private View guideContentLayout;
    /**
     * Stays null when onCreate returns early without a robot session; onResume and onPause check
     * for that.
     */
    private AIRecognizeModel model;

    // Shows a one-time guide overlay that highlights the feedback plan section.
    private void initRobot() {
        Recognization recognization = model.getRecognization();
        // The overlay needs recognition enabled (state 1) and the per-device "key_sp_ai_recog"
        // flag still unset.
        if (recognization != null && recognization.getState() == 1) {
            if (!GuidePrefs.getFlag(this, robotSession.getState().deviceId, "key_sp_ai_recog")) {
                // Scrolling to the bottom first brings the feedback section on screen before its
                // window position is read and its drawing cache is captured.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                feedbackPlanView.buildDrawingCache();
                // The bitmap is a copy of the section's current pixels, so the mask image can show
                // the section above the dimmed overlay.
                Bitmap b = Bitmap.createBitmap(feedbackPlanView.getDrawingCache());
                LinearLayout.LayoutParams feedbackLayout = (LinearLayout.LayoutParams) feedbackPlanView.getLayoutParams();
                RelativeLayout.LayoutParams maskLayout = (RelativeLayout.LayoutParams) maskImage.getLayoutParams();
                RelativeLayout.LayoutParams guideLayout = (RelativeLayout.LayoutParams) guideContentLayout.getLayoutParams();
                maskLayout.height = feedbackLayout.height;
                int[] sectionPoint = new int[2];
                feedbackPlanView.getLocationInWindow(sectionPoint);
                int[] titleBarPoint = new int[2];
                titleBar.getLocationInWindow(titleBarPoint);

                // Places the mask at the section's distance below the title bar, for example a
                // section at y=900 and a title bar at y=60 give a top margin of 840.
                maskLayout.topMargin = sectionPoint[1] - titleBarPoint[1];
                maskImage.setLayoutParams(maskLayout);
                maskImage.setImageBitmap(b);
                // Puts the hint bubble above the mask, using its own height plus a 20dp gap; for
                // example 840 - 200 - 60 (20dp at 3x density) gives 580.
                guideLayout.topMargin = sectionPoint[1] - titleBarPoint[1] - guideContentLayout.getHeight() - DisplayUtils.dpToPx(this, 20);
                guideContentLayout.setLayoutParams(guideLayout);
                this.guideLayout.setVisibility(View.VISIBLE);
                okLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIRecognizeActivity.this.guideLayout.setVisibility(View.GONE);
                    }
                });
                // The flag is stored as soon as the overlay is shown, not when it is dismissed, so
                // it appears only once per device.
                GuidePrefs.setFlag(this, robotSession.getState().deviceId, "key_sp_ai_recog", true);
            }
        }


    }

    /**
     * Rebuilds the rows from scratch each call; when the item list is null or empty nothing is
     * removed, so earlier rows stay in place.
     */
    private void refreshItemList() {
        Recognization recognization = model.getRecognization();
        if (recognization != null && recognization.getItems() != null && recognization.getItems().size() > 0) {
            itemsContainer.removeAllViews();
            int screenW = DisplayUtils.getScreenWidth(this);
            DisplayUtils.dpToPx(this, 44);
            int splitHeight = DisplayUtils.dpToPx(this, 0.5f);
            // Each item adds two children: a switch row titled by
            // RecognizationParams.getString(type) and a 0.5dp divider as wide as the screen.
            for (final RecognizationItem item : recognization.getItems()) {
                View itemView = getLayoutInflater().inflate(R.layout.more_v1_listitem_switch, null);
                ((TextView) itemView.findViewById(R.id.title)).setText(RecognizationParams.getString(item.getType()));
                SwitchButton switchButton = itemView.findViewById(R.id.toggle_btn);
                switchButton.setChecked(item.getState() == 1);
                // A change sends the new state through model.setItemState and reports
                // ROBOT_OBJECT_OPEN or ROBOT_OBJECT_CLOSE with the item's object_type.
                switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        model.setItemState(isChecked, item.getType());
                        androidx.collection.ArrayMap<String, String> param = new androidx.collection.ArrayMap<>();
                        param.put("object_type", RecognizationParams.getStringBigData(item.getType()));
                        RobotEventReporter.sendDefaultEvents().sendRobotEvent(isChecked ? "ROBOT_OBJECT_OPEN" : "ROBOT_OBJECT_CLOSE", param);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                itemsContainer.addView(itemView);

                View divideView = new View(this);
                LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(screenW, splitHeight);
                divideView.setLayoutParams(divideParams);
                divideView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_eeeeee));
                itemsContainer.addView(divideView);
            }
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the master switch's space, so the row doesn't shift while
     * the spinner shows.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        aiToggle.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public void onLoadFailed() {
        dismissLoadingDialog();
        showTimeoutDialog();
    }

    @Override
    public void onRecognizeUpdated() {
        // Detaching first stops the programmatic setChecked below from reaching onCheckedChanged
        // and sending the state back to the robot.
        aiToggle.setOnCheckedChangeListener(null);
        Recognization recognization = model.getRecognization();
        if (recognization != null) {

            showLoading(false);
            // The switch is changed only when it disagrees with state 1 (enabled), which avoids a
            // needless redraw.
            if (aiToggle.isChecked() != (recognization.getState() == 1)) {
                aiToggle.setChecked(recognization.getState() == 1);
            }
            aiToggle.setOnCheckedChangeListener(this);
            // The per-object list and its section appear only while recognition is enabled.
            subContentLayout.setVisibility(recognization.getState() == 1 ? View.VISIBLE : View.GONE);
            refreshItemList();
        }
        // Reattaches the listener on the null branch too, so the switch is never left without it.
        aiToggle.setOnCheckedChangeListener(this);
    }


    @Override
    public void onComplete() {
        dismissLoadingDialog();
        scrollView.setVisibility(View.VISIBLE);
        initRobot();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        showLoading(true);
        model.setRecognizeEnabled(isChecked);
        RobotEventReporter.sendDefaultEvents().sendEventNamed(isChecked ? "ROBOT_AIVI_OPEN" : "ROBOT_AIVI_CLOSE");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ai_guide) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_AIVI_GUIDE");

            Intent intent = new Intent(this, AIGuide2Activitiy.class);
            intent.putExtra("robotModel", robotModel);
            intent.putExtra("appLogicId", appLogicId);
            if (model != null && model.getRecognization() != null) {
                // The isOpen extra is 2 when state is 1, 1 for any other state, and 0 when no data
                // has loaded.
                intent.putExtra("isOpen", model.getRecognization().getState() == 1 ? 2 : 1);
            } else {
                intent.putExtra("isOpen", 0);
            }
            startActivity(intent);
        } else if (id == R.id.accept_upload_go) {
            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.putExtra("robotModel", robotModel);
            intent.putExtra("appLogicId", appLogicId);
            intent.putExtra("web_protocol_kind", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity_airecognize);
        // Without a session only the layout is shown; no views are bound and model stays null.
        if(robotSession == null){
            return ;
        }
        model = (AIRecognizeModel) robotSession.getFeature().getHandler("ai_recognize");

        titleBar = findViewById(R.id.tbv_head);
        titleBar.setTitle(MultiLangBuilder.getLoader().getString("robotlanid_10085"));

        aiGuideText = findViewById(R.id.ai_guide);
        progressBar = findViewById(R.id.progressBar);
        aiToggle = findViewById(R.id.ai_toggle_btn);
        scrollView = findViewById(R.id.sv_container);
        itemsContainer = findViewById(R.id.ll_content_items);
        subContentLayout = findViewById(R.id.sub_content);
        acceptUploadGoText = findViewById(R.id.accept_upload_go);
        acceptUploadStatText = findViewById(R.id.accept_upload_stat);
        guideLayout = findViewById(R.id.guide);
        okLayout = findViewById(R.id.ok_lay);
        guideHintText = findViewById(R.id.guide_hint);
        maskImage = findViewById(R.id.mask);
        feedbackPlanView = findViewById(R.id.ai_feedback_plan);
        guideContentLayout = findViewById(R.id.guide_content);

        aiGuideText.setOnClickListener(this);
        acceptUploadGoText.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_sub_title)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10085"));
        ((TextView) findViewById(R.id.tv_sub_content)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10123"));
        aiGuideText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10124"));
        ((TextView) findViewById(R.id.tv_aivi_plan)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10132"));
        ((TextView) findViewById(R.id.tv_aivi_plan_hint)).setText(MultiLangBuilder.getLoader().getString("robotlanid_10134"));
        guideHintText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10137"));
        ((TextView) findViewById(R.id.i_know)).setText(MultiLangBuilder.getLoader().getString("common_known"));

        // Dismissed later by onComplete, onLoadFailed or onUploadResult.
        showLoadingDialogSafely();
    }

    @Override
    protected void onPause() {
        if (model != null) {
            // Passing null detaches the listener so model callbacks don't reach the paused screen.
            model.onEvent(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (model != null) {
            model.onEvent(this);
            // The listener is registered before the fetch so its callbacks find this view.
            model.fetchRecognization();
        }
    }

    @Override
    public void onProtocolStatusUpdated() {
        // Nothing changes when the status is null; otherwise the texts depend on whether the
        // protocol was accepted, with the status text cleared when it wasn't.
        GetDeviceProtocolResp.ProtocolSatus satus = model.getProtocolStatus();
        if (satus != null) {
            if (satus.getAccept()) {
                acceptUploadStatText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10133"));
                acceptUploadGoText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10136"));
            } else {
                acceptUploadStatText.setText("");
                acceptUploadGoText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10135"));
            }
        }
    }

    /**
     * Closes the screen; it has the public View-parameter signature Android requires for an
     * android:onClick handler declared in a layout.
     */
    public void title_left(View v){
        finish();
    }

    @Override
    public void onUploadResult(boolean success) {
        dismissLoadingDialog();
        if(!success){
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
        }
        onComplete();
    }
}
