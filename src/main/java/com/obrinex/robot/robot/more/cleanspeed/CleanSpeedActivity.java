/*
 * Lists the configured speed levels as rows, marks the robot's current level once the presenter
 * loads it, and sends the marked level when save is pressed. The session's clean_speed handler
 * supplies the options and reports back through the CleanSpeedView methods: onRefresh before each
 * request, onSpeedLoaded with a row index, and onSetSpeedSuccess or onRequestFail.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.MoreItemView;

import java.util.ArrayList;
import java.util.List;

public class CleanSpeedActivity extends BaseRobotActivity implements CleanSpeedView, View.OnClickListener {

    public static final String TAG = CleanSpeedActivity.class.getSimpleName();

    /**
     * Row chosen by a load or a tap; -1 means none yet, and saving does nothing until it is set.
     */
    protected int selectedIndex = -1;
    protected TextView tipView;
    protected LinearLayout contentLayout;
    protected List<MoreItemView> itemViews;
    protected SpeedOptions options;

    protected SpeedPresenter presenter;

    protected void initRobot() {
        Logger.debug(TAG, "=== new clean clear drawable");
        setTitleBar(R.id.tbv_head, "clean_suction", "common_cancel", "common_save");
        tipView = findViewById(R.id.tv_cleanspeed_tip);
        contentLayout = findViewById(R.id.ll_content);

        // Rows and tip stay hidden until onSpeedLoaded.
        contentLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        tipView.setText(MultiLangBuilder.getInstance().getText("clean_suction_hint"));

        tipView.setOnClickListener(this);

        final String[] levelIds = options.getLabels();
        if (levelIds == null || levelIds.length == 0) return;
        final String[] desces = options.getHints();

        itemViews = new ArrayList<MoreItemView>();
        for (int i = 0; i < levelIds.length; i++) {
            MoreItemView itemView = new MoreItemView(this);
            itemView.setLeftText(MultiLangBuilder.getInstance().getText(levelIds[i]));
            itemView.setMoreLineVisiable(i == levelIds.length - 1 ? View.GONE : View.VISIBLE);
            final int pos = i;
            final MoreItemView item = itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only moves the check mark and records the index; nothing is sent to
                    // the robot until save. The analytics event reads getUnits at the same index,
                    // so the units array needs an entry for every label.
                    clearSelection();
                    item.setRightDrawable(R.drawable.more_item_hook);
                    selectedIndex = pos;

                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("wind_level", options.getUnits()[selectedIndex]);
                    RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_WIND_CHANGE", params);
                }
            });

            itemViews.add(itemView);
            LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(itemView, itemlp);

            // A hint line goes under row i only when the hints array has an index i with non-empty
            // text, which is then looked up as a language key; hints may be shorter than labels.
            if (desces != null && desces.length != 0 && i < desces.length) {
                String text = desces[i];
                if (!TextUtils.isEmpty(text)) {
                    TextView tv = new TextView(this);
                    tv.setText(MultiLangBuilder.getInstance().getText(text));
                    // Text size and all four margins share the x40 dimension.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.x40)));
                    tv.setTextColor(getResources().getColor(R.color.color_a7a9ac));
                    LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int hintMargin = (int) getResources().getDimension(R.dimen.x40);
                    hintParams.setMargins(hintMargin, hintMargin, hintMargin, hintMargin);
                    contentLayout.addView(tv, hintParams);
                }
            }
        }
    }

    protected void clearSelection() {
        for (MoreItemView view : itemViews) {
            view.clearRightDrawable();
        }
    }

    @Override
    public void onSetSpeedSuccess() {
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void onRequestFail(String tag) {
        dismissLoadingDialog();
        // Tags other than these two only close the loading dialog.
        if (tag.equals("tag_get_speed")) {
            showTimeoutDialog();
        } else if (tag.equals("tag_set_speed")) {
            ToastUtil.showToast(this, MultiLangBuilder.getInstance().getText("hint_timeout_upload"));
        }
    }

    @Override
    public void onRefresh() {
        // The presenter calls this before each get or set, so a loading dialog covers every
        // request.
        showLoadingDialogSafely();
    }

    /**
     * speedIndex indexes the option speeds but is used directly on itemViews, so speeds and labels
     * must line up one to one. The tip appears only when the options are enabled.
     */
    @Override
    public void onSpeedLoaded(int speedIndex) {
        dismissLoadingDialog();
        selectedIndex = speedIndex;
        contentLayout.setVisibility(View.VISIBLE);
        if (options.isEnabled()) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        clearSelection();
        itemViews.get(speedIndex).setRightDrawable(R.drawable.more_item_hook);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleanspeed);

        if (robotSession == null) return;
        presenter = (SpeedPresenter) robotSession.getFeature().getHandler("clean_speed");
        // Options must be read before initRobot, which builds rows from them, and the view must be
        // registered before requestSpeed so the reply has somewhere to go.
        options = presenter.getOptions();
        presenter.onEvent(this);

        initRobot();
        presenter.requestSpeed();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onEvent(null);
        }
        super.onDestroy();
        Logger.info(TAG, "=== onDestroy:  ===");
    }

    public void title_left(View v) {
        this.finish();
    }

    public void title_right(View v) {
        // The result arrives through onSetSpeedSuccess, which closes the screen, or through
        // onRequestFail with the set tag, which keeps it open.
        if (selectedIndex >= 0) {
            presenter.setSpeedIndex(selectedIndex);
        }
    }

    @Override
    public void onComplete() {

    }
}
