/*
 * Shows the remaining life of three consumables, the side brush, roll brush and filter, and lets
 * the user reset each one or open a purchase screen. onCreate takes a LifeSpanPresenter from the
 * robot session's "more/consumables" handler, attaches this activity to it, sets up views and
 * texts, asks the session for buyable consumables and then asks the presenter for life spans. The
 * presenter answers through showLifeSpans or showError. A reset tap records the consumable's
 * protocol type in selectedConsumable, and the confirmation dialog reads that field when it calls
 * the presenter.
 */
package com.obrinex.robot.robot.more.lifespan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.NoPaddingTextView;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;

public class LifeSpanActivity extends BaseRobotActivity implements LifeSpanView, View.OnClickListener {
    // 更换耗材的剩余比例阈值
    private static final int MAX_WARN_PERCENT = 5;

    private ProgressBar rollBrushProgress;
    private ProgressBar sideBrushProgress;
    private ProgressBar hepaProgress;
    private TextView resetRollBrushButton;
    private TextView resetSideBrushButton;
    private TextView resetHepaButton;
    private Button buyButton;

    protected LifeSpanPresenter presenter;
    protected ConsumableFilter calculator;
    /**
     * Protocol type of the consumable whose reset dialog was opened last; the dialog's confirm
     * button reads this field rather than the dialog's argument.
     */
    protected String selectedConsumable;

    private NoPaddingTextView sideBrushPercent;
    private NoPaddingTextView rollBrushPercent;
    private NoPaddingTextView hepaPercent;

    private NoPaddingTextView rollBrushUnit;
    private NoPaddingTextView sideBrushUnit;
    private NoPaddingTextView hepaUnit;

    private TextView sideBrushDesc;
    private TextView rollBrushDesc;
    private TextView hepaDesc;

    private ImageView sideWarnIcon;
    private ImageView rollWarnIcon;
    private ImageView hepaWarnIcon;

    /**
     * Filled only by updateConsumables and cleared on a failed request; this list is passed to the
     * purchase screen, and the buy button is shown only when the list is non-empty.
     */
    private ArrayList<ConsumableInfo> consumables = new ArrayList<>();

    /**
     * Uses the China region unless an account exists whose area is not "CN", in which case the
     * area is mapped through IOTLB; the result is the chosen region's own CountryCode.
     */
    private String getCountryCode() {
        IOTLB cc = IOTLB.LB_China;
        String countryCode = "CN";
        if (RobotSdk.getAccount() != null) {
            countryCode = RobotSdk.getAccount().getArea();
        }
        if (!"CN".equals(countryCode)) {
            cc = IOTLB.getLbFromCountryCode(countryCode);
        }
        return cc.getValue().CountryCode;
    }

    static final String TAG = LifeSpanActivity.class.getSimpleName();

    @Override
    public void showLoading() {
        showLoadingDialogSafely();
    }

    private void initConsumableTexts() {
        setTitleBarText(R.id.tbv_head, "consumables_usage");
        setViewText(R.id.tv_side_brush, "side_brush");
        setViewText(R.id.tv_reset_side_brush, "reset");

        setViewText(R.id.tv_roll_brush, "roll_brush");
        setViewText(R.id.tv_reset_roll_brush, "reset");

        setViewText(R.id.tv_hepa, "filter");
        setViewText(R.id.tv_reset_hepa, "reset");
        buyButton.setText(MultiLangBuilder.getLoader().getString("robotlanid_10178"));
    }

    void initViews() {
        hepaPercent = (NoPaddingTextView) findViewById(R.id.tv_hepa_percent);
        rollBrushPercent = (NoPaddingTextView) findViewById(R.id.tv_roll_brush_percent);
        sideBrushPercent = (NoPaddingTextView) findViewById(R.id.tv_side_brush_percent);

        sideBrushUnit = (NoPaddingTextView) findViewById(R.id.tv_side_unit);
        hepaUnit = (NoPaddingTextView) findViewById(R.id.tv_hepa_unit);
        rollBrushUnit = (NoPaddingTextView) findViewById(R.id.tv_roll_unit);
        hepaDesc = (TextView) findViewById(R.id.tv_hepa_desc);
        sideBrushDesc = (TextView) findViewById(R.id.tv_side_brush_desc);
        rollBrushDesc = (TextView) findViewById(R.id.tv_roll_brush_desc);

        sideWarnIcon = (ImageView) findViewById(R.id.iv_side_warn);
        rollWarnIcon = (ImageView) findViewById(R.id.iv_roll_warn);
        hepaWarnIcon = (ImageView) findViewById(R.id.iv_hepa_warn);

        sideBrushProgress = (ProgressBar) findViewById(R.id.pg_side_brush);
        rollBrushProgress = (ProgressBar) findViewById(R.id.pg_roll_brush);
        hepaProgress = (ProgressBar) findViewById(R.id.pg_hepa);

        resetSideBrushButton = (TextView) findViewById(R.id.tv_reset_side_brush);
        resetRollBrushButton = (TextView) findViewById(R.id.tv_reset_roll_brush);
        resetHepaButton = (TextView) findViewById(R.id.tv_reset_hepa);
        buyButton = (Button) findViewById(R.id.btn_buy);

        resetSideBrushButton.setOnClickListener(this);
        resetRollBrushButton.setOnClickListener(this);
        resetHepaButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * A null or empty list leaves the screen unchanged. Otherwise the container is shown and each
     * span is matched by type to one of the three rows, which is made visible and filled in.
     * Unknown types are skipped, and a repeated type overwrites the earlier values.
     */
    private void bindLifeSpans(ArrayList<LifeSpan> spans) {
        if (spans == null || spans.size() == 0) return;
        Logger.log(TAG, "=== getLifeSpan size: " + spans.size());
        findViewById(R.id.sv_life_container).setVisibility(View.VISIBLE);
        for (LifeSpan span : spans) {
            if (Consumable.SIDE.getProtType().equals(span.getType())) {
                setViewVisible(R.id.ll_side_brush, true);
                updateConsumableView(span.getTotal(),
                        span.getLeft(),
                        sideBrushPercent,
                        sideBrushUnit,
                        sideBrushDesc,
                        sideBrushProgress,
                        sideWarnIcon);
            } else if (Consumable.BRUSH.getProtType().equals(span.getType())) {
                setViewVisible(R.id.ll_roll_brush, true);
                updateConsumableView(span.getTotal(),
                        span.getLeft(),
                        rollBrushPercent,
                        rollBrushUnit,
                        rollBrushDesc,
                        rollBrushProgress,
                        rollWarnIcon);
            } else if (Consumable.HEAP.getProtType().equals(span.getType())) {
                setViewVisible(R.id.ll_hepa, true);
                updateConsumableView(span.getTotal(),
                        span.getLeft(),
                        hepaPercent,
                        hepaUnit,
                        hepaDesc,
                        hepaProgress,
                        hepaWarnIcon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The analytics reset event is sent as soon as the button is tapped, before the user
        // confirms or cancels the dialog; selectedConsumable is set first so the confirm button
        // resets the right item.
        if (id == R.id.tv_reset_side_brush) {
            selectedConsumable = Consumable.SIDE.getProtType();
            showResetDialog(Consumable.SIDE);
            resetConsumable(Consumable.SIDE);
        } else if (id == R.id.tv_reset_roll_brush) {
            selectedConsumable = Consumable.BRUSH.getProtType();
            showResetDialog(Consumable.BRUSH);
            resetConsumable(Consumable.BRUSH);
        } else if (id == R.id.tv_reset_hepa) {
            selectedConsumable = Consumable.HEAP.getProtType();
            showResetDialog(Consumable.HEAP);
            resetConsumable(Consumable.HEAP);
        } else if (id == R.id.btn_buy) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_SUPPLY_BUY");
            // The purchase screen receives the model, logic id and the consumable list as it
            // stands now, which may be empty if the request has not returned yet.
            Intent buyIntent = new Intent(LifeSpanActivity.this, LifeSpanBuyActivity.class);
            buyIntent.putExtra("robotModel", robotModel);
            buyIntent.putExtra("appLogicId", appLogicId);
            buyIntent.putExtra("consumableInfos", consumables);
            startActivity(buyIntent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_lifespan);

        // Without a robot session nothing is set up and the presenter stays null, leaving only the
        // bare layout on screen.
        if (robotSession == null) {
            return;
        }
        // The filter is taken before any span is bound, because updateConsumableView reads it.
        // attachView comes before loadLifeSpans so results reach this activity, and initViews runs
        // before initConsumableTexts because that method uses buyButton.
        presenter = (LifeSpanPresenter) robotSession.getFeature().getHandler("more/consumables");
        calculator = presenter.getFilter();
        presenter.attachView(this);
        initViews();
        initConsumableTexts();
        initRobot();
        presenter.loadLifeSpans();
    }

    public void title_left(View v) {
        finish();
    }

    private void resetConsumable(Consumable consumable) {
        androidx.collection.ArrayMap<String, String> args = new androidx.collection.ArrayMap<>();
        args.put("consumables_types", consumable.getBigDataName());
        RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_SUPPLY_RESET", args);
    }

    /**
     * Gives the share left as a whole percentage clamped to 0–100 and rounded up. Example: total
     * 300 and left 149 give 49.67, which becomes 50. A total of 0 counts as full (100), a negative
     * left gives 0, and left above total gives 100.
     */
    public static int calcPercent(float total, float left) {
        double percent;
        if (total == 0) {
            percent = 100;
        } else {
            percent = left * 100.0 / total;
        }
        if (percent >= 100) {
            percent = 100;
        } else if (percent <= 0) {
            percent = 0;
        }
        return (int) Math.ceil(percent);
    }

    private void updateConsumableView(float total,
                                      float left,
                                      TextView percent,
                                      TextView unit,
                                      TextView desc,
                                      ProgressBar pb,
                                      ImageView imgView) {
        int percentValue = calcPercent(total, left);
        percent.setText("" + percentValue);
        // When the filter's extra mode is off, left is divided by 60 and clamped at 0; when it is
        // on, left is used as given. Example with the mode off: 150 becomes 2.5, which rounds up
        // to 3 hours.
        if (!calculator.isExtraEnabled()) {
            left = left / 60;
            if (left <= 0) {
                left = 0;
            }
        }
        int hours = (int) Math.ceil(left);
        // The localized template marks the number with "[Integer]", which becomes %d for
        // String.format, and the localized "hours" word is appended after it.
        desc.setText(String.format(MultiLangBuilder.getLoader().getString("time_remaning").replace("[Integer]", "%d"), hours)
                + MultiLangBuilder.getLoader().getString("hours"));
        if (percentValue <= MAX_WARN_PERCENT) {   // 如果已到需要更换耗材的阈值内，则红色显示
            imgView.setVisibility(View.VISIBLE);
            unit.setTextColor(getResources().getColor(R.color.color_e40046));
            percent.setTextColor(getResources().getColor(R.color.color_e40046));
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.lifespan_progress_warning));
        } else {
            imgView.setVisibility(View.GONE);
            unit.setTextColor(getResources().getColor(R.color.color_005eb8));
            percent.setTextColor(getResources().getColor(R.color.color_005eb8));
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.lifespan_progress_normal));
        }
        pb.setProgress((int) Math.ceil(percentValue));
    }

    /**
     * An id missing from the layout is ignored, so rows absent on this layout are skipped
     * silently.
     */
    protected void setViewVisible(int id, boolean show) {
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The message defaults to the side-brush text, and the roll brush and filter each pick their
     * own. Cancel does nothing, and confirm resets the type held in selectedConsumable.
     */
    public void showResetDialog(Consumable consumable) {
        String msg = MultiLangBuilder.getLoader().getString("side_brush_confirm_changed");
        if (consumable.equals(Consumable.BRUSH)) {
            msg = MultiLangBuilder.getLoader().getString("roll_brush_confirm_changed");
        } else if (consumable.equals(Consumable.HEAP)) {
            msg = MultiLangBuilder.getLoader().getString("filter_confirm_changed");
        }
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setContentText(msg);
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {

            }
        });
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_confirm"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                presenter.resetLifeSpan(selectedConsumable);
            }
        });
        messageDialog.show();
    }

    /**
     * Each of the three session types makes the same request with the same handling. Any other
     * session type sends no request, so the list stays empty and the buy button keeps the
     * visibility set in the layout.
     */
    public void initRobot() {
        if (robotSession instanceof BaseRobot) {
            ((BaseRobot) robotSession).getConsumables(this, getCountryCode(), robotName, new EcoRobotResponseListener<ArrayList<ConsumableInfo>>() {

                @Override
                public void onResult(ArrayList<ConsumableInfo> result) {
                    updateConsumables(result);
                }

                @Override
                public void onErr(int errCode, String errMes) {
                    consumables.clear();
                    buyButton.setVisibility(View.GONE);
                }
            });
        } else if (robotSession instanceof AbstractEcoRobot) {
            ((AbstractEcoRobot) robotSession).getConsumables(this, getCountryCode(), robotName, new EcoRobotResponseListener<ArrayList<ConsumableInfo>>() {

                @Override
                public void onResult(ArrayList<ConsumableInfo> result) {
                    updateConsumables(result);
                }

                @Override
                public void onErr(int errCode, String errMes) {
                    consumables.clear();
                    buyButton.setVisibility(View.GONE);
                }
            });
        } else if (robotSession instanceof IotDevice) {
            ((IotDevice) robotSession).getConsumables(this, getCountryCode(), robotName, new EcoRobotResponseListener<ArrayList<ConsumableInfo>>() {

                @Override
                public void onResult(ArrayList<ConsumableInfo> result) {
                    updateConsumables(result);
                }

                @Override
                public void onErr(int errCode, String errMes) {
                    consumables.clear();
                    buyButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The buy button is hidden first and shown again only when the result is non-empty, so a null
     * or empty result leaves it hidden.
     */
    private void updateConsumables(ArrayList<ConsumableInfo> result) {
        consumables.clear();
        buyButton.setVisibility(View.GONE);
        if (CollectionUtils.isEmpty(result)) return;
        consumables.addAll(result);
        buyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void showLifeSpans(ArrayList<LifeSpan> spans) {
        // The loading dialog is closed before binding, so it also closes when the list is empty
        // and nothing gets drawn.
        dismissLoadingDialog();
        bindLifeSpans(spans);
    }

    @Override
    public void onResetSuccess() {

    }

    /**
     * The tag must be non-null because equals is called on it. A load failure shows the timeout
     * dialog, a reset failure shows a toast, and any other tag only closes the loading dialog.
     */
    @Override
    public void showError(String tag) {
        dismissLoadingDialog();
        if (tag.equals("tag_get_life")) {
            showTimeoutDialog();
        } else if (tag.equals("tag_reset_life")) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
        }
    }
}
