/*
 * Drives the bottom-panel editor for two kinds of map boundary: virtual walls (mode 0, the default
 * value of VWALL_MODE) and, when the robot's "vwall_mop_forbid" flag pair is fully set,
 * mop-forbidden areas (mode 1). The constructor builds all views at once. Tab clicks go through
 * switchMode, and the draw and delete buttons go through createDrawListener. The map editor then
 * calls back into that listener, which uploads, updates or deletes shapes through the map manager
 * and then refreshes the buttons. Cleaning is paused while a shape is being drawn, and the paused
 * flag makes sure it is resumed only if this class paused it. setMapEditor must be called before
 * any panel interaction, because every button path dereferences mapEditor.
 */
package com.obrinex.robot.clean.bottom.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.BaseSubPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.map.cache.BaseMapReportListener;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.bean.VWallAction;
import com.obrinex.robot.robot.module.map.bean.MapShapeData;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.BasicMapView;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotmanager.Robot;

import java.util.ArrayList;

public class VirtualWallPresenter extends BaseSubPresenter {
    /**
     * Built lazily by showGuideDialog and set back to null on dismiss, so the next call inflates a
     * fresh dialog instead of reshowing a dismissed one.
     */
    Dialog guideDialog;

    /**
     * The rectangle button refuses to start a new drawing once the virtual wall count reaches this
     * value (>=). onSave checks the count again with a strict greater-than before uploading.
     */
    public static int VWALL_MAX_COUNT = 50;

    /**
     * Has no initializer, so it holds 0 unless reassigned. Modes are compared against this and
     * MOP_FORBID_MODE (1), so the two must stay distinct.
     */
    public static int VWALL_MODE;
    protected BasicMapView mapView;

    protected TextView centerHint;
    protected RelativeLayout vwallRectBtn;
    protected RelativeLayout vwallDelBtn;
    /**
     * The field initializer copies whatever VWALL_MODE holds when the instance is created. It runs
     * before the constructor body, so initViews already sees it.
     */
    private int mode = VWALL_MODE;
    protected View guideLayout;
    protected BaseMapPresenter mapEditor;
    protected BaseMapReportListener mapReport;
    protected View vwallLayout;

    protected TextView vwallTitle;

    /**
     * Holds at most one error dialog at a time; showErrorDialog returns early while it is still
     * showing.
     */
    protected MessageDialog confirmDialog;

    /**
     * Set to true after every successful create, update or delete request in either mode.
     */
    protected boolean vwallChanged = false;
    /**
     * Fetched from the robot attributes. A null value or any false flag means the mop-forbid tab
     * and the three-pane guide are not used.
     */
    protected FlagPairImpl mopForbidConfig;

    /**
     * Replaced by createDrawListener each time the draw or delete button becomes selected, then
     * handed to the map editor.
     */
    protected BaseMapPresenter.VWallListener drawListener;

    protected View vwallGuideFuncLay;

    /**
     * True only when the guide overlay was opened from the help button. switchGuideTab reads it to
     * decide whether to continue into the animated dialog after the last pane.
     */
    protected boolean guideShowing = false;
    protected View rootView;
    protected TextView mopForbidTitle;

    /**
     * Registers for robot data before building views. destroy removes the registration through
     * robotManager.
     */
    public VirtualWallPresenter(final Robot robot, final RobotStatePresenter robotStatePresenter, final CleanPanelHost view) {
        super(robot, robotStatePresenter, view);

        robot.addListener(this);

        mapReport = robot.getMapManager();

        // The cast accepts null but would throw if the attribute held another type. The field must
        // be assigned before initViews, because initViews calls isMopForbidSupported to choose its
        // layout.
        mopForbidConfig = (FlagPairImpl) robot.getAttributes().get("vwall_mop_forbid");

        // Called last because it depends on both mapReport and mopForbidConfig being set above.
        initViews();
    }
    /**
     * Both panes are looked up only in the mop-forbid branch of initViews, so they stay null when
     * that feature is unsupported.
     */
    protected View mopWallGuideFuncLay;
    protected View rectGuideFuncLay;

    /**
     * Steps the guide overlay through three panes in order: virtual wall, mop-forbid, then
     * rectangle. Once the rectangle pane is showing, neither branch matches and further clicks do
     * nothing. Its click listeners are attached only when mop-forbid is supported.
     */
    private void switchGuideTab() {
        if (vwallGuideFuncLay != null
                && vwallGuideFuncLay.getVisibility() == View.VISIBLE) {
            vwallGuideFuncLay.setVisibility(View.INVISIBLE);
            rectGuideFuncLay.setVisibility(View.INVISIBLE);
            mopWallGuideFuncLay.setVisibility(View.VISIBLE);

            // The tab highlight strip inside the overlay follows the active pane, so the
            // mop-forbid tab is highlighted on the second pane.
            guideLayout.findViewById(R.id.vwall_tab_guide_lay).setVisibility(
                    View.INVISIBLE);
            guideLayout.findViewById(R.id.mopforbid_tab_guide_lay)
                    .setVisibility(View.VISIBLE);

            guideLayout.findViewById(R.id.rect_img_guide).setVisibility(
                    View.INVISIBLE);
        } else if (mopWallGuideFuncLay != null
                && mopWallGuideFuncLay.getVisibility() == View.VISIBLE) {
            vwallGuideFuncLay.setVisibility(View.INVISIBLE);
            mopWallGuideFuncLay.setVisibility(View.INVISIBLE);
            rectGuideFuncLay.setVisibility(View.VISIBLE);

            guideLayout.findViewById(R.id.vwall_tab_guide_lay).setVisibility(
                    View.INVISIBLE);
            guideLayout.findViewById(R.id.mopforbid_tab_guide_lay)
                    .setVisibility(View.INVISIBLE);

            guideLayout.findViewById(R.id.rect_img_guide).setVisibility(
                    View.VISIBLE);

            // Guide opened from the help button continues with the animated dialog
            if (guideShowing) {
                // Clearing the flag first means the animated dialog is offered once per
                // help-button opening. The first-run overlay from toggleVwallPanel never sets it,
                // so it stops at the rectangle pane.
                guideShowing = false;
                guideLayout.setVisibility(View.GONE);
                showGuideDialog();
            }
        }
    }

    /**
     * Both flags of the pair must be true; a missing attribute counts as unsupported.
     */
    private boolean isMopForbidSupported() {
        return mopForbidConfig != null && mopForbidConfig.isPrimary()
                && mopForbidConfig.isSecondary();
    }

    /**
     * The tab whose underline bar is visible gets "#005eb8" and the other gets "#253746".
     * selectVwallTab does the mirror image.
     */
    private void selectMopForbidTab() {
        vwallTitle.setTextColor(Color.parseColor("#253746"));
        rootView.findViewById(R.id.bar_vwall).setVisibility(View.INVISIBLE);
        // mopForbidTitle and bar_mop_forbid are only set up in the supported layout, so they are
        // touched only under this check.
        if (isMopForbidSupported()) {
            mopForbidTitle.setTextColor(Color.parseColor("#005eb8"));
            rootView.findViewById(R.id.bar_mop_forbid).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * Shows the animated rectangle-drawing guide as a dialog 93% of the screen wide. Nothing
     * happens if the context is null or a dialog already exists.
     */
    private void showGuideDialog() {
        Context context = view.getContext();
        if (context != null) {
            if (guideDialog == null) {
                guideDialog = new Dialog(context,
                        R.style.ActionSheetDialogStyle);
                guideDialog.requestWindowFeature(1);
                View mView = LayoutInflater.from(context).inflate(
                        R.layout.vwall_guide_cartoon_rect, null);
                TextView guideHintTV = mView
                        .findViewById(R.id.vwall_draw_guide_hint);
                TextView guideHintDetailTV = mView
                        .findViewById(R.id.draw_hint_detail);
                TextView iKnowTV = mView.findViewById(R.id.iknow);
                // Title, two-line detail and button text come from the multi-language loader; the
                // detail joins two strings with a newline.
                guideHintTV.setText(MultiLangBuilder.getLoader()
                        .getString("robotlanid_10033"));
                guideHintDetailTV.setText(MultiLangBuilder.getLoader()
                        .getString("robotlanid_10034")
                        + "\n"
                        + MultiLangBuilder.getLoader().getString("robotlanid_10035"));
                iKnowTV.setText(MultiLangBuilder.getLoader()
                        .getString("common_known"));
                // Clears the field right after dismissing. The dismiss listener below clears it
                // too, so dismissing by any route resets it.
                iKnowTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideDialog.dismiss();
                        guideDialog = null;
                    }
                });
                // For example, a 1080 px wide screen gives 0.93 × 1080 = 1004.4, truncated to
                // 1004.
                int dialogWidth = ((int) (0.93D * DisplayUtils
                        .getScreenWidth(context)));
                LottieAnimationView animationView = mView
                        .findViewById(R.id.draw_anim);
                android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                        animationView.getLayoutParams());
                // The animation is made square and 150 px narrower than the dialog. With the
                // example above it becomes 854 × 854.
                params.width = (params.height = dialogWidth - 150);
                animationView.setLayoutParams(params);
                // Rewinds to the first frame before playing, so the animation starts from the
                // beginning.
                animationView.setProgress(0.0F);
                animationView.playAnimation();
                guideDialog.setContentView(mView);
                // Touches outside the dialog do not close it; the button does.
                guideDialog.setCanceledOnTouchOutside(false);
                guideDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(
                                    DialogInterface dialog) {
                                guideDialog = null;
                            }
                        });
                Window dialogWindow = guideDialog.getWindow();
                android.view.WindowManager.LayoutParams lp = dialogWindow
                        .getAttributes();
                // Only the width is overridden on the window attributes; the height keeps whatever
                // the window already had.
                lp.width = dialogWidth;
                dialogWindow.setAttributes(lp);
                guideDialog.show();
            }
        }
    }

    /**
     * Mirror of selectMopForbidTab: highlights the virtual wall title and shows its bar. The
     * mop-forbid tab is dimmed only when it exists.
     */
    private void selectVwallTab() {
        vwallTitle.setTextColor(Color.parseColor("#005eb8"));
        rootView.findViewById(R.id.bar_vwall).setVisibility(View.VISIBLE);
        if (isMopForbidSupported()) {
            mopForbidTitle.setTextColor(Color.parseColor("#253746"));
            rootView.findViewById(R.id.bar_mop_forbid).setVisibility(
                    View.INVISIBLE);
        }
    }

    /**
     * Acts only when passed 1. It posts to the panel's queue so the panel height is read after
     * layout, then sets the hint's bottom margin to that height plus 60 px. For example, a 300 px
     * panel gives a 360 px margin, which keeps the hint above the panel.
     */
    private void adjustHintMargin(int mode) {
        if(mode == 1){
            vwallLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)centerHint.getLayoutParams();
                    layoutParams.bottomMargin = ViewUtils.getViewHeight(vwallLayout) + 60;
                    centerHint.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Reloads the virtual wall map set from the map manager. On success it notifies the map
     * listener, if one is set, that walls were loaded.
     */
    public void fetchWalls() {
        mapReport.loadVirtualWallMapSet(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (mapReport.getMapListener() != null)
                    mapReport.getMapListener().onVirtualWallsLoaded();
            }

            @Override
            public void onFail(int status, String message) {
                mapReport.getMapListener();
            }
        });
    }

    /**
     * Puts the map back into the non-drawing wall mode. The variant depends on whether the
     * controller reports the "clean" state.
     */
    protected void restoreDrawMode() {
        if ("clean".equals(this.controller.getCleanState2())) {
            this.mapEditor.setMapMode(MapMode.VWALL_DEFAULT_CLEANING);
        } else {
            this.mapEditor.setMapMode(MapMode.VWALL_DEFAULT_IDLE);
        }
    }

    /**
     * No data keys are handled here; getKeys returns an empty array.
     */
    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    /**
     * Undoes the constructor's listener registration and passes null to the map manager's map
     * state and handler.
     */
    @Override
    public void destroy() {
        this.robotManager.removeListener(this);
        mapReport.pushMapState(null);
        mapReport.setHandler(null);
    }

    /**
     * Changes only the field, with no tab, hint or map-layer update. switchMode is the path that
     * applies all of those.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Limit for mop-forbid areas, used the same way as VWALL_MAX_COUNT: >= blocks a new drawing,
     * and > blocks the upload in onSave.
     */
    public static int MOP_FORBID_MAX_COUNT = 20;

    /**
     * Mode value for mop-forbid areas. Several checks in this class compare the mode against the
     * literal 1, which matches this value.
     */
    public static int MOP_FORBID_MODE = 1;

    /**
     * subCode 1 comes from onCoverRobot and 0 from onNearDock. Any value other than 1 falls into
     * the second message of each mode. The current mode chooses between the virtual wall and
     * mop-forbid message sets.
     */
    public void showErrorDialog(int subCode) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        String message = null;
        if (mode == VWALL_MODE) {
            if (subCode == 1) {
                message = MultiLangBuilder.getLoader().getString("robot_out_of_vwall");
            } else {
                message = MultiLangBuilder.getLoader()
                        .getString("vwall_nearby_charging_dock_notice");
            }
        } else {
            if (subCode == 1) {
                message = MultiLangBuilder.getLoader().getString("robotlanid_10040");
            } else {
                message = MultiLangBuilder.getLoader().getString("robotlanid_10038");
            }
        }
        // A new dialog is built every call. The early return above prevents stacking while one is
        // visible.
        confirmDialog = new MessageDialog(view.getContext());
        confirmDialog.setContentText(message);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_known"),
                new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        if (confirmDialog != null)
                            confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Applies a tab: styling, the center hint for the selected button, the map layer and the robot
     * marker. A real mode change while the editor holds an unsaved or edited shape opens the
     * discard prompt and aborts. Confirming that prompt resets the whole panel instead of
     * finishing the switch. Calling it with the current mode skips the prompt and just refreshes
     * the hint, which is how the buttons use it.
     */
    protected void switchMode(int mode) {
        if (this.mode != mode) {
            if (confirmDiscardEdit(new MessageDialog.OnDialogButtonListener() {
                @Override
                public void onClick() {
                    view.setRobotState(CleanStep.NORMAL);
                    view.reset();
                }
            })) {
                return;
            }
        }
        if (mode == VWALL_MODE) {
            selectVwallTab();
            // The hint depends on which button is both selected and enabled. For example, with the
            // rectangle button selected it shows the area-drawing hint, and with delete selected
            // and at least one wall it shows the tap-to-edit hint; otherwise it is cleared.
            if (vwallRectBtn.isSelected() && vwallRectBtn.isEnabled()) {
                adjustHintMargin(1);
                centerHint.setText(MultiLangBuilder.getLoader().getString(
                        "vwall_area_limitation_hint"));
            } else {
                if (mapEditor.getVWallCount() > 0
                        && vwallDelBtn.isSelected()
                        && vwallDelBtn.isEnabled()) {
                    adjustHintMargin(1);
                    centerHint.setText(MultiLangBuilder.getLoader().getString(
                            "click_vwall_to_edit"));
                } else {
                    centerHint.setText("");
                }
            }

        } else if (mode == MOP_FORBID_MODE) {
            selectMopForbidTab();
            if (vwallRectBtn.isSelected() && vwallRectBtn.isEnabled()) {
                adjustHintMargin(1);
                centerHint.setText(MultiLangBuilder.getLoader().getString(
                        "robotlanid_10036"));
            } else {
                // Mop-forbid mode counts shapes with getVWallCountPlain, while virtual wall mode
                // uses getVWallCount; updateButtonStates makes the same split.
                if (mapEditor.getVWallCountPlain() > 0
                        && vwallDelBtn.isSelected()
                        && vwallDelBtn.isEnabled()) {
                    adjustHintMargin(1);
                    centerHint.setText(MultiLangBuilder.getLoader().getString(
                            "robotlanid_10037"));
                } else {
                    centerHint.setText("");
                }
            }
            // Fires on every application of the mop-forbid tab, including the re-applies triggered
            // by the draw and delete buttons.
            RobotEventReporter.getInstance().sendEventNamed("ROBOT_MOPPINGBOUNDARY");
        }
        // The field is updated only after the UI work, so the checks above compare against the
        // previous mode. The map layer follows the mode, and the robot position marker is hidden
        // only in mode 1.
        this.mode = mode;
        mapEditor.setMapLayer(this.mode);
        if (this.mode == 1) {
            mapEditor.setDevicePosVisible(false);
        } else {
            mapEditor.setDevicePosVisible(true);
        }
    }

    @Override
    public void stop() {
        // Shows the panel when the host is in the VIRTUAL_WALL step and hides it otherwise.
        // toggleVwallPanel ignores the call if the panel already matches.
        toggleVwallPanel(view.getRobotState() == CleanStep.VIRTUAL_WALL);
    }

    public BaseMapPresenter getMapEditor() {
        return mapEditor;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Looks up every panel view and wires every click handler once. It does nothing without a host
     * view or content view. The layout has two branches: two tabs with a three-pane guide when
     * mop-forbid is supported, or a single virtual wall tab with a simple tip guide otherwise.
     */
    public void initViews() {
        if(view == null ||view.getContentView() == null){
            return;
        }
        rootView = view.getContentView();
        centerHint = (TextView) rootView.findViewById(R.id.center_hint);
        vwallLayout = rootView.findViewById(R.id.vwall_ui);
        guideLayout = rootView.findViewById(R.id.vwall_ui_guide);

        // Two-tab layout: both tabs visible, virtual wall tab highlighted first to match the
        // default mode.
        if (isMopForbidSupported()) {
            rootView.findViewById(R.id.vwall_tab_lay).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(R.id.mopforbid_tab_lay).setVisibility(
                    View.VISIBLE);

            rootView.findViewById(R.id.bar_vwall).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bar_mop_forbid).setVisibility(
                    View.INVISIBLE);
            vwallTitle = (TextView) rootView.findViewById(R.id.vwall_set_title);
            vwallTitle.setText(MultiLangBuilder.getLoader().getString("virtual_wall"));

            mopForbidTitle = (TextView) rootView
                    .findViewById(R.id.mop_forbid_vwall_set_title);
            mopForbidTitle.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10001"));

            ((TextView) rootView.findViewById(R.id.vwall_set_title_g))
                    .setText(MultiLangBuilder.getLoader().getString("virtual_wall"));
            ((TextView) rootView
                    .findViewById(R.id.mop_forbid_vwall_set_title_g))
                    .setText(MultiLangBuilder.getLoader().getString(
                            "robotlanid_10001"));

            // switchMode may stop at the discard prompt, but updateButtonStates still runs, so the
            // buttons reflect the mode that stays in effect.
            rootView.findViewById(R.id.vwall_tab_lay).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchMode(VWALL_MODE);
                            updateButtonStates();
                        }
                    });

            rootView.findViewById(R.id.mopforbid_tab_lay).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchMode(MOP_FORBID_MODE);
                            updateButtonStates();
                        }
                    });
            // These three panes are the steps that switchGuideTab cycles through.
            vwallGuideFuncLay = guideLayout
                    .findViewById(R.id.vwall_guide_func_lay);
            mopWallGuideFuncLay = guideLayout
                    .findViewById(R.id.mopwall_guide_func_lay);
            rectGuideFuncLay = guideLayout
                    .findViewById(R.id.rect_guide_func_lay);

            TextView vwallGuideTV = (TextView) guideLayout
                    .findViewById(R.id.vwall_guide_txt);
            TextView wopwallGuideTV = (TextView) guideLayout
                    .findViewById(R.id.mopwall_guide_txt);
            TextView vwallFuncTV = (TextView) guideLayout
                    .findViewById(R.id.vwall_guide_func);
            TextView vwallFuncDetailTV = (TextView) guideLayout
                    .findViewById(R.id.vwall_guide_func_detail);
            TextView mopwallFuncTV = (TextView) guideLayout
                    .findViewById(R.id.mopwall_guide_func);
            TextView mopwallFuncDetailTV = (TextView) guideLayout
                    .findViewById(R.id.mopwall_guide_func_detail);
            TextView rectGuideTV = (TextView) guideLayout
                    .findViewById(R.id.rect_guide_txt);
            TextView rectGuideHintTV = (TextView) guideLayout
                    .findViewById(R.id.rect_guide_detail);
            TextView rectGuideHint2TV = (TextView) guideLayout
                    .findViewById(R.id.rect_guide_detail2);

            vwallGuideTV.setText(MultiLangBuilder.getLoader().getString(
                    "virtual_wall"));
            wopwallGuideTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10001"));
            vwallFuncTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10027"));
            vwallFuncDetailTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10028"));
            mopwallFuncTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10029"));
            mopwallFuncDetailTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10030"));
            rectGuideTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10031"));
            rectGuideHintTV.setText(MultiLangBuilder.getLoader().getString(
                    "robotlanid_10032"));
            rectGuideHint2TV.setText(MultiLangBuilder.getLoader().getString(
                    "vwall_not_suggested"));

            // The gray backdrop and each pane all advance the guide by one step.
            guideLayout.findViewById(R.id.gray_lay).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switchGuideTab();
                        }
                    });
            vwallGuideFuncLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchGuideTab();
                }
            });
            mopWallGuideFuncLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchGuideTab();
                }
            });
            rectGuideFuncLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchGuideTab();
                }
            });

        } else {
            // Single-tab layout: both underline bars and the mop-forbid tab are removed, and the
            // guide becomes a static tip page closed by its OK button.
            this.vwallTitle = (TextView) rootView
                    .findViewById(R.id.vwall_set_title);
            vwallTitle.setText(MultiLangBuilder.getLoader().getString("virtual_wall"));
            rootView.findViewById(R.id.bar_vwall).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.bar_mop_forbid).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.vwall_tab_lay).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bar_vwall).setVisibility(View.GONE);
            rootView.findViewById(R.id.mopforbid_tab_lay).setVisibility(View.GONE);

            TextView warnTips = (TextView) guideLayout.findViewById(R.id.warn_tips);
            TextView guideTips = (TextView) guideLayout.findViewById(R.id.guide_tips);
            warnTips.setText(MultiLangBuilder.getLoader().getString("vwall_not_suggested"));
            guideTips.setText(MultiLangBuilder.getLoader().getString("draw_virtual_wall") + "\n"
                    + MultiLangBuilder.getLoader().getString("drag_corner_adjust_scope") + "\n"
                    + MultiLangBuilder.getLoader().getString("press_move_virtual_wall"));
            guideLayout.findViewById(R.id.ok_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayout.setVisibility(View.GONE);
                }
            });
        }

        // Resets the overlay to its first pane before hiding it, so the next opening starts on the
        // virtual wall pane.
        TextView knowText = (TextView) rootView.findViewById(R.id.i_know);
        knowText.setText(MultiLangBuilder.getLoader().getString("common_known"));
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMopForbidSupported()) {
                    vwallGuideFuncLay.setVisibility(View.VISIBLE);
                    rectGuideFuncLay.setVisibility(View.INVISIBLE);
                    mopWallGuideFuncLay.setVisibility(View.INVISIBLE);
                    guideLayout.findViewById(R.id.vwall_tab_guide_lay)
                            .setVisibility(View.VISIBLE);
                    guideLayout.findViewById(R.id.mopforbid_tab_guide_lay)
                            .setVisibility(View.INVISIBLE);
                    guideLayout.findViewById(R.id.rect_img_guide)
                            .setVisibility(View.INVISIBLE);
                }
                guideLayout.setVisibility(View.GONE);
            }
        });
        // The help icon is drawn at half opacity. Tapping it marks the guide as opened on request,
        // which later leads to the animated dialog.
        vwallLayout.findViewById(R.id.quiz).setAlpha(0.5f);
        vwallLayout.findViewById(R.id.quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideShowing = true;
                if (isMopForbidSupported()) {
                    vwallGuideFuncLay.setVisibility(View.VISIBLE);
                    rectGuideFuncLay.setVisibility(View.INVISIBLE);
                    mopWallGuideFuncLay.setVisibility(View.INVISIBLE);
                    guideLayout.findViewById(R.id.vwall_tab_guide_lay).setVisibility(View.VISIBLE);
                    guideLayout.findViewById(R.id.mopforbid_tab_guide_lay).setVisibility(View.INVISIBLE);
                    guideLayout.findViewById(R.id.rect_img_guide).setVisibility(View.INVISIBLE);
                }
                guideLayout.setVisibility(View.VISIBLE);
            }
        });

        // Closes the panel. If a shape is being edited, the discard prompt handles the reset on
        // confirm and nothing happens on cancel. Otherwise the host is reset at once.
        vwallLayout.findViewById(R.id.down_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDiscardEdit(new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                        view.setRobotState(CleanStep.NORMAL);
                        view.reset();
                    }
                })) {
                    return;
                }
                view.setRobotState(CleanStep.NORMAL);
                view.reset();
                // After closing in mop-forbid mode during cleaning, a toast is shown when the
                // stored water info is missing, has no enable value, or is disabled (0). The field
                // mode still holds the panel's last mode here.
                if (mode == MOP_FORBID_MODE
                        && "clean".equals(controller.getCleanState2())) {
                    WaterInfo waterInfo = (WaterInfo) robotManager.getDataStore().get("CALCED_waterinfo");
                    if (waterInfo == null || waterInfo.getEnable() == null
                            || waterInfo.getEnable() == 0) {
                        view.showToast(MultiLangBuilder.getLoader().getString(
                                "robotlanid_10122"));
                    }
                }
            }
        });

        vwallRectBtn = (RelativeLayout) vwallLayout.findViewById(R.id.vwall_rect_btn);
        vwallDelBtn = (RelativeLayout) vwallLayout.findViewById(R.id.vwall_del_btn);
        // Toggles drawing of a new rectangle. The count limits apply only once the matching map
        // set has been loaded. For example, with 50 virtual walls already on the map, the tap only
        // shows the limit toast and the button stays unselected.
        vwallRectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode == VWALL_MODE
                        && mapReport.getVirtualWallMapSet() != null
                        && mapEditor
                        .getVWallCount() >= VWALL_MAX_COUNT) {
                    view.showToast(MultiLangBuilder.getLoader().getString(
                            "wvall_count_limit"));
                    return;
                }
                if (mode == MOP_FORBID_MODE
                        && mapReport.getForbiddenMapSet() != null
                        && mapEditor.getVWallCountPlain() >= MOP_FORBID_MAX_COUNT) {
                    view.showToast(MultiLangBuilder.getLoader().getString(
                            "robotlanid_10039"));
                    return;
                }

                // v is this same button, so after this line v.isSelected() reports the new,
                // toggled state.
                vwallRectBtn.setSelected(!v.isSelected());
                if (v.isSelected()) {

                    // Drawing and deleting exclude each other, so selecting one deselects the
                    // other.
                    vwallDelBtn.setSelected(false);

                    createDrawListener();

                    mapEditor.setVWallListener(drawListener);

                    // The second argument is false while the robot is in the "clean" state and
                    // true otherwise.
                    if ("clean".equals(controller
                            .getCleanState2())) {
                        mapEditor
                                .setMapModeWithFlag(
                                        MapMode.VWALL_DRAWING,
                                        false);
                    } else {
                        mapEditor
                                .setMapModeWithFlag(
                                        MapMode.VWALL_DRAWING,
                                        true);
                    }
                    // Cleaning is paused while drawing; pauseResumeCleaning pauses only a robot
                    // that is cleaning and moving.
                    pauseResumeCleaning(false);
                    // Re-applies the current tab, which never opens the discard prompt because the
                    // mode is unchanged. It only refreshes the hint for the newly selected button.
                    if (mode == VWALL_MODE) {
                        switchMode(VWALL_MODE);
                    } else if (mode == MOP_FORBID_MODE) {
                        switchMode(MOP_FORBID_MODE);
                    }
                    centerHint.setVisibility(View.VISIBLE);
                    if (mode == VWALL_MODE) {
                        RobotEventReporter.getInstance().sendEventNamed("ROBOT_VIRTUAL_WALL_RECTANGLE");
                    }else if (mode == MOP_FORBID_MODE){
                        RobotEventReporter.getInstance().sendEventNamed("ROBOT_MOPPINGBOUNDARY_RECTANGLE");
                    }
                } else {
                    // Deselecting detaches the listener and restores the idle draw mode. Cleaning
                    // is not resumed here; that happens when the panel is hidden or an edit is
                    // discarded.
                    mapEditor.setVWallListener(null);
                    restoreDrawMode();
                    centerHint.setVisibility(View.GONE);
                }
            }
        });
        // Toggles the mode for picking and editing existing shapes. Unlike the rectangle button it
        // has no count limit, and it pauses cleaning before changing the map mode.
        vwallDelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vwallDelBtn.setSelected(!v.isSelected());
                if (v.isSelected()) {

                    vwallRectBtn.setSelected(false);

                    createDrawListener();

                    mapEditor.setVWallListener(drawListener);
                    pauseResumeCleaning(false);

                    if ("clean".equals(controller
                            .getCleanState2())) {
                        mapEditor
                                .setMapModeWithFlag(
                                        MapMode.VWALL_EDITING,
                                        false);
                    } else {
                        mapEditor
                                .setMapModeWithFlag(
                                        MapMode.VWALL_EDITING,
                                        true);
                    }
                    if (mode == VWALL_MODE) {
                        switchMode(VWALL_MODE);
                    } else if (mode == MOP_FORBID_MODE) {
                        switchMode(MOP_FORBID_MODE);
                    }
                    centerHint.setVisibility(View.VISIBLE);
                } else {
                    mapEditor.setVWallListener(null);
                    centerHint.setVisibility(View.GONE);
                    restoreDrawMode();
                }

            }
        });
    }

    /**
     * Builds a fresh listener that the map editor calls on save, delete, edit or move start and
     * placement errors. It uses this presenter's mode and the editor's current shape to choose
     * which map-manager request to send.
     */
    public void createDrawListener(){
        drawListener = new BaseMapPresenter.VWallListener(){
            // Joins all points into one flat bracketed list. For example, (1,2) and (3,4) give
            // "[1,2,3,4]". A null or empty list gives null.
            public String formatPoints(ArrayList<SinglePos> singlePoses) {
                if (singlePoses == null || singlePoses.size() == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < singlePoses.size(); i++) {
                    if (i != singlePoses.size() - 1) {
                        sb.append(singlePoses.get(i).getX());
                        sb.append(",");
                        sb.append(singlePoses.get(i).getY());
                        sb.append(",");
                    } else {
                        sb.append(singlePoses.get(i).getX());
                        sb.append(",");
                        sb.append(singlePoses.get(i).getY());
                    }
                }
                sb.append("]");
                return sb.toString();
            }

            @Override
            public void onSave() {
                // Shows loading before any check. Every branch below either clears it directly or
                // clears it in a request callback.
                view.setLoading(true, true);
                // An id of "-1" marks a wall that has not been uploaded yet
                if (mapEditor.getVWallModelData() != null
                        && "-1".equals(mapEditor.getVWallModelData().getId())) {
                    // The msid is copied from the virtual wall map set when that set is loaded and
                    // left unset otherwise.
                    MapSubSet mapSubSet = new MapSubSet();
                    if (mapReport != null
                            && mapReport.getVirtualWallMapSet() != null) {
                        mapSubSet.setMsid(mapReport.getVirtualWallMapSet().getMsid());
                    }
                    mapSubSet.setValue(formatPoints(mapEditor
                            .getVWallModelData()
                            .getSinglePositions()));
                    // The count here includes the shape being saved, so it must exceed the limit
                    // to be rejected. For example, 51 against 50 is rejected, and loading is
                    // cleared without telling the editor.
                    if (mode == VWALL_MODE) {
                        if (mapReport.getVirtualWallMapSet() != null
                                && mapEditor
                                .getVWallCount() > VWALL_MAX_COUNT) {
                            view.showToast(MultiLangBuilder
                                    .getLoader().getString(
                                            "wvall_count_limit"));
                            view.setLoading(false, false);
                            return;
                        }
                        mapReport.onCleanAreaUpdate(mapSubSet,
                                new ApiCallback<MapSubSet>() {
                                    @Override
                                    public void onSuccess(RespHeader respHeader, BaseRespBody<MapSubSet> baseRespBody) {
                                        // On success the editor receives the server-assigned mssid
                                        // for the new shape. The draw button is then released and
                                        // the idle mode restored.
                                        vwallChanged = true;
                                        mapEditor.editingVWallCallBack(
                                                VWallAction.ADD_VWALL, true,
                                                baseRespBody
                                                        .getData().getMssid());
                                        view.setLoading(false, true);
                                        vwallRectBtn.setSelected(false);
                                        restoreDrawMode();
                                        updateButtonStates();
                                    }

                                    @Override
                                    public void onFail(int status, String message) {
                                        // On failure the editor is told the add failed and the
                                        // button stays selected, so the user can retry.
                                        mapEditor.editingVWallCallBack(
                                                VWallAction.ADD_VWALL, false,
                                                null);
                                        view.showToast(MultiLangBuilder
                                                .getLoader().getString(
                                                        "hint_timeout_upload"));
                                        view.setLoading(false, true);
                                        updateButtonStates();
                                    }
                                });
                    } else if (mode == MOP_FORBID_MODE) {
                        if (mapReport.getForbiddenMapSet() != null
                                && mapEditor
                                .getVWallCountPlain() > MOP_FORBID_MAX_COUNT) {
                            view.showToast(MultiLangBuilder
                                    .getLoader().getString(
                                            "robotlanid_10039"));
                            view.setLoading(false, false);
                            return;
                        }
                        // Mop-forbid shapes are created through onMapSubSet rather than
                        // onCleanAreaUpdate. The callbacks are handled the same way.
                        mapReport
                                .onMapSubSet(mapSubSet,
                                        new ApiCallback<MapSubSet>() {
                                            @Override
                                            public void onSuccess(RespHeader respHeader, BaseRespBody<MapSubSet> baseRespBody) {
                                                vwallChanged = true;
                                                mapEditor.editingVWallCallBack(
                                                        VWallAction.ADD_VWALL, true,
                                                        baseRespBody
                                                                .getData().getMssid());
                                                view.setLoading(false, true);
                                                vwallRectBtn.setSelected(false);
                                                restoreDrawMode();
                                                updateButtonStates();
                                            }

                                            @Override
                                            public void onFail(int status, String message) {
                                                mapEditor.editingVWallCallBack(
                                                        VWallAction.ADD_VWALL, false,
                                                        null);
                                                view.showToast(MultiLangBuilder
                                                        .getLoader().getString(
                                                                "hint_timeout_upload"));
                                                view.setLoading(false, true);
                                                updateButtonStates();
                                            }
                                        });
                    }
                } else {
                    // Updating an existing shape needs the virtual wall map set for its msid.
                    // Without it no request is sent and the editor is told the update failed.
                    if (mapReport != null
                            && mapReport.getVirtualWallMapSet() != null) {
                        MapSubSet updateVWall = new MapSubSet();
                        updateVWall.setMsid(mapReport
                                .getVirtualWallMapSet().getMsid());
                        updateVWall.setMssid(mapEditor
                                .getVWallModelData()
                                .getId());
                        updateVWall.setValue(formatPoints(mapEditor
                                .getVWallModelData()
                                .getSinglePositions()));
                        if (mode == VWALL_MODE) {
                            mapReport
                                    .onSubSetUpdate(updateVWall,
                                            new ApiCallback() {
                                                @Override
                                                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                                                    vwallChanged = true;
                                                    view.setLoading(false, true);
                                                    updateButtonStates();
                                                    mapEditor.editingVWallCallBack(VWallAction.UPDATE_VWALL,true,null);
                                                }

                                                @Override
                                                public void onFail(int status, String message) {
                                                    view.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload") );
                                                    view.setLoading(false, true);
                                                    updateButtonStates();
                                                    mapEditor.editingVWallCallBack(VWallAction.UPDATE_VWALL, false, null);
                                                }
                                            });
                            // The analytics event is sent as soon as the request is issued, before
                            // its result is known.
                            logVwallEvent(mapEditor.getVWallModelData().getId(), false);
                        } else if (mode == MOP_FORBID_MODE) {
                            mapReport
                                    .onObstacleAreaModify(updateVWall,
                                            new ApiCallback() {
                                                @Override
                                                public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                                                    vwallChanged = true;
                                                    view.setLoading(false, true);
                                                    updateButtonStates();
                                                    mapEditor.editingVWallCallBack(VWallAction.UPDATE_VWALL,true,null);
                                                }

                                                @Override
                                                public void onFail(int status, String message) {
                                                    view.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload") );
                                                    view.setLoading(false, true);
                                                    updateButtonStates();
                                                    mapEditor.editingVWallCallBack(VWallAction.UPDATE_VWALL, false, null);
                                                }
                                            });
                            logMopForbidEvent(mapEditor.getVWallModelData().getId(), false);
                        }
                    } else {
                        view.setLoading(false, true);
                        updateButtonStates();
                        mapEditor.editingVWallCallBack(VWallAction.UPDATE_VWALL, false, null);
                    }
                }
            }

            @Override
            public void onEditBegin() {
                // Both buttons and all their children are disabled while a shape is being dragged
                // or resized. Later updateButtonStates calls from the save and delete callbacks
                // enable them again.
                setEnabledRecursive(vwallRectBtn, false);
                setEnabledRecursive(vwallDelBtn, false);
                centerHint.setVisibility(View.GONE);
            }

            @Override
            public void onNearDock() {
                showErrorDialog(0);
            }

            @Override
            public void onDelete() {
                // A shape with id "-1" was never uploaded, so it is removed only locally and no
                // request is sent.
                if ("-1".equals(mapEditor.getVWallModelData().getId())) {
                    mapEditor.editingVWallCallBack(VWallAction.DELETE_VWALL, true, null);
                    if (vwallRectBtn.isSelected()) {
                        vwallRectBtn.setSelected(false);
                        restoreDrawMode();
                    }
                    updateButtonStates();
                } else {
                    // Shows loading only for the remote delete; both callbacks clear it.
                    view.setLoading(true, true);
                    final MapSubSet vwall = new MapSubSet();
                    if (mapReport != null && mapReport.getVirtualWallMapSet() != null) {
                        vwall.setMsid(mapReport.getVirtualWallMapSet().getMsid());
                    }
                    vwall.setMssid(mapEditor.getVWallModelData().getId());
                    if (mode == VWALL_MODE) {
                        // Virtual walls are deleted through onVirtualWallUpdate and mop-forbid
                        // areas through onObstacleAreaUpdate, each given a subset carrying only
                        // the msid and mssid.
                        mapReport.onVirtualWallUpdate(vwall,
                                new ApiCallback() {
                                    @Override
                                    public void onSuccess(RespHeader respHeader,
                                                          BaseRespBody baseRespBody) {
                                        vwallChanged = true;
                                        mapEditor.editingVWallCallBack(VWallAction.DELETE_VWALL, true, null);
                                        view.setLoading(false, true);
                                        if (vwallRectBtn.isSelected()) {
                                            vwallRectBtn.setSelected(false);
                                        }
                                        updateButtonStates();
                                    }

                                    @Override
                                    public void onFail(int status, String message) {
                                        view.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload") );
                                        view.setLoading(false, true);
                                        mapEditor.editingVWallCallBack(VWallAction.DELETE_VWALL, false, null);
                                        updateButtonStates();
                                    }
                                });
                        logVwallEvent(mapEditor.getVWallModelData().getId(), true);
                    } else if (mode == MOP_FORBID_MODE) {
                        mapReport.onObstacleAreaUpdate(vwall,
                                new ApiCallback() {
                                    @Override
                                    public void onSuccess(RespHeader respHeader,
                                                          BaseRespBody baseRespBody) {
                                        vwallChanged = true;
                                        mapEditor.editingVWallCallBack(VWallAction.DELETE_VWALL, true, null);
                                        view.setLoading(false, true);
                                        if (vwallRectBtn.isSelected()) {
                                            vwallRectBtn.setSelected(false);
                                        }
                                        updateButtonStates();
                                    }

                                    @Override
                                    public void onFail(int status, String message) {
                                        view.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload") );
                                        view.setLoading(false, true);
                                        mapEditor.editingVWallCallBack(VWallAction.DELETE_VWALL, false, null);
                                        updateButtonStates();
                                    }
                                });
                        logMopForbidEvent(mapEditor.getVWallModelData().getId(), true);
                    }
                }
            }

            @Override
            public void onCoverRobot() {
                showErrorDialog(1);
            }

            @Override
            public void onMoveBegin() {
                // Moving a shape locks the buttons exactly as onEditBegin does.
                setEnabledRecursive(vwallRectBtn, false);
                setEnabledRecursive(vwallDelBtn, false);
                centerHint.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Keeps button enablement consistent with the shape count for the current mode. Rectangle
     * selected: both enabled, but delete is disabled and deselected when there are no shapes.
     * Delete selected: rectangle enabled, and delete stays only while shapes exist. Neither
     * selected: both deselected, and delete enabled only if the count is above 0. For example,
     * with a count of 0 and nothing selected, only the rectangle button works.
     */
    public void updateButtonStates() {
        // The virtual wall count is the fallback for any mode other than the two known ones.
        int count = mapEditor.getVWallCount();
        if (mode == VWALL_MODE) {
            count = mapEditor.getVWallCount();
        } else if (mode == MOP_FORBID_MODE) {
            count = mapEditor.getVWallCountPlain();
        }
        if (vwallRectBtn.isSelected()) {

            setEnabledRecursive(vwallRectBtn, true);
            setEnabledRecursive(vwallDelBtn, true);

            if (count > 0) {
                setEnabledRecursive(vwallDelBtn, true);
            } else {
                setEnabledRecursive(vwallDelBtn, false);
                vwallDelBtn.setSelected(false);
            }
        } else if (vwallDelBtn.isSelected()) {

            if (count > 0) {
                setEnabledRecursive(vwallDelBtn, true);
                setEnabledRecursive(vwallRectBtn, true);
            } else {
                setEnabledRecursive(vwallDelBtn, false);
                vwallDelBtn.setSelected(false);
                setEnabledRecursive(vwallRectBtn, true);
            }
        } else {

            vwallDelBtn.setSelected(false);
            vwallRectBtn.setSelected(false);
            setEnabledRecursive(vwallRectBtn, true);
            setEnabledRecursive(vwallDelBtn, (count > 0 ? true : false));
        }
    }

    private void logVwallEvent(String vwallId, boolean isDelete) {
        // The wall id is sent as the event parameter, with separate event names for edits and
        // deletions.
        androidx.collection.ArrayMap<String, String> eventParams = new androidx.collection.ArrayMap<>();

        eventParams.put("virtual_wall_id", vwallId);
        if (!isDelete) {
            RobotEventReporter.getInstance().sendRobotEvent("ROBOT_VIRTUAL_WALL_EDIT", eventParams);
        } else {
            RobotEventReporter.getInstance().sendRobotEvent("ROBOT_VIRTUAL_WALL_DELETE", eventParams);
        }
    }

    private void logMopForbidEvent(String regionId, boolean isDelete) {
        // Mirrors logVwallEvent for mop-forbid areas, using the "restricted_area_id" parameter
        // key.
        androidx.collection.ArrayMap<String, String> eventParams = new androidx.collection.ArrayMap<>();
        if (!isDelete) {
            eventParams.put("restricted_area_id", regionId);
            RobotEventReporter.getInstance().sendRobotEvent("ROBOT_MOPPINGBOUNDARY_EDIT", eventParams);
        } else {
            eventParams.put("restricted_area_id", regionId);
            RobotEventReporter.getInstance().sendRobotEvent("ROBOT_MOPPINGBOUNDARY_DELETE", eventParams);
        }
    }

    /**
     * Must be called before the panel is used: switchMode, the buttons, the draw listener and
     * confirmDiscardEdit all dereference this field.
     */
    public void setMapEditor(BaseMapPresenter mapEditor) {
        this.mapEditor = mapEditor;
    }

    public void setMapView(BasicMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * 1 while a wall is being drawn or picked for deletion, else 0.
     */
    public int getEditState() {
        return (vwallRectBtn != null && vwallRectBtn.isSelected())
                || (vwallDelBtn != null && vwallDelBtn.isSelected()) ? 1 : 0;
    }

    /**
     * Works only when the stored clean info really is a CleanInfo. Pausing requires the "clean"
     * state with motion "working" and records that this class paused. Resuming requires the
     * "clean" state, motion "pause" and that record. For example, a pause the user started
     * elsewhere leaves paused false, so it is never resumed from here.
     */
    protected void pauseResumeCleaning(boolean resume) {
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            CleanInfo cleanInfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
            if (resume) {
                if ("clean".equals(cleanInfo.getState())
                        && "pause".equals(cleanInfo.getCleanState().getMotionState())
                        && paused) {
                    paused = false;
                    controller.sendCommand("resume", null);
                }
            } else {
                if ("clean".equals(cleanInfo.getState())
                        && "working".equals(cleanInfo.getCleanState().getMotionState())) {
                    paused = true;
                    controller.sendCommand("pause", null);
                }
            }
        }
    }

    /**
     * Reloads the mop-forbid map set and notifies the map listener on both success and failure, so
     * the map redraws whatever data it has.
     */
    public void refreshMopForbidData() {
        mapReport.loadForbiddenMapSet(new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {
                if (mapReport.getMapListener() != null)
                    mapReport.getMapListener().onMopForbidWallsLoaded();
            }

            @Override
            public void onFail(int status, String message) {
                if (mapReport.getMapListener() != null)
                    mapReport.getMapListener().onMopForbidWallsLoaded();
            }
        });
    }

    /**
     * Slides the panel in or out over 300 ms, ignoring requests that match the current visibility.
     * Hiding resumes cleaning this class paused. Showing clears the hint, restores the idle draw
     * mode, and opens the mop-forbid tab only when mopping is enabled (water enable == 1) and the
     * feature is supported.
     */
    public void toggleVwallPanel(final boolean show) {
        if (show && vwallLayout.getVisibility() == View.VISIBLE) {
            return;
        } else if (!show && vwallLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!show) {
            pauseResumeCleaning(true);
        } else {
            centerHint.setVisibility(View.GONE);
            restoreDrawMode();
        }
        // Slide in from below when showing, slide out downwards when hiding
        int height = vwallLayout.getHeight();
        int endY;
        if (show) {
            endY = 0;
        } else {
            // For example, with a 400 px panel, showing animates translationY from 400 to 0 and
            // hiding animates it from 0 to 400.
            endY = height;
            height = 0;
        }
        // The panel must be visible during the slide-out for it to be seen. onAnimationEnd then
        // makes it invisible.
        vwallLayout.setVisibility(View.VISIBLE);
        // Every toggle starts with no button selected, so no earlier edit selection carries over.
        vwallRectBtn.setSelected(false);
        vwallDelBtn.setSelected(false);
        if (show) {
            boolean isMop = false;
            // The type check comes before the cast. Any other stored type leaves isMop false and
            // selects the virtual wall tab.
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_waterinfo"), WaterInfo.class.getName())) {
                WaterInfo waterInfo = (WaterInfo) robotManager.getDataStore().get("CALCED_waterinfo");
                isMop = waterInfo != null && waterInfo.getEnable() != null
                        && waterInfo.getEnable() == 1;
            }
            if (isMop && isMopForbidSupported()) {
                switchMode(MOP_FORBID_MODE);
            }else{
                switchMode(VWALL_MODE);
            }
        }
        // Runs after switchMode so the counts for the chosen mode decide whether delete is
        // enabled.
        updateButtonStates();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vwallLayout, "translationY", height, endY);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    vwallLayout.setVisibility(View.INVISIBLE);
                }
                // On the first toggle for this device, the guide overlay is shown once at the end
                // of the animation in either direction, and the flag is stored so it never appears
                // again.
                if(!GuidePrefs.getFlag(view.getContext(),robotManager.getState().deviceId, "key_sp_vwall")){
                    guideLayout.setVisibility(View.VISIBLE);
                    GuidePrefs.setFlag(view.getContext(),robotManager.getState().deviceId,"key_sp_vwall",true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Depth-first: every nested view group and leaf child gets the same enabled state. A null
     * group is ignored.
     */
    private void setEnabledRecursive(ViewGroup group, boolean enabled) {
        if (group == null) {
            return;
        }
        group.setEnabled(enabled);
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child != null) {
                if (child instanceof ViewGroup) {
                    setEnabledRecursive((ViewGroup) child, enabled);
                } else {
                    child.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Returns true exactly when the editor holds a shape and the discard prompt was shown; callers
     * must stop their own action in that case. The result says only that the prompt appeared, not
     * what the user chose. Cancel just closes the prompt. Confirm drops the shape, reloads saved
     * shapes, resumes cleaning if this class paused it, and then runs the caller's callback.
     */
    public boolean confirmDiscardEdit(final MessageDialog.OnDialogButtonListener onDiscardListener) {

        final MapShapeData mapShapeData = mapEditor.getVWallModelData();
        final boolean editing = mapShapeData != null;
        if (editing) {
            final MessageDialog dialog = new MessageDialog(view.getContext());
            dialog.setContentText(MultiLangBuilder.getLoader()
                    .getString("discard_this_edit"));
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getString(
                    "common_confirm"),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            mapEditor.editingVWallCallBack(VWallAction.CANCEL_VWALL, true, null);
                            // Only shapes already on the server are reloaded, so that their saved
                            // geometry replaces the abandoned edit. Unsaved "-1" shapes have
                            // nothing to reload.
                            if (!"-1".equals(mapShapeData.getId())) {

                                if(mode == VWALL_MODE) {
                                    fetchWalls();
                                } else {
                                    refreshMopForbidData();
                                }
                            }
                            if (paused) {
                                paused = false;
                                controller.sendCommand("resume", null);
                            }
                            if (onDiscardListener != null) {
                                onDiscardListener.onClick();
                            }
                        }
                    });
            dialog.setCancelButton(MultiLangBuilder.getLoader().getString(
                    "common_cancel"),
                    new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.show();
        }
        return editing;
    }

    /**
     * True only between a pause this class sent and the matching resume, sent either from
     * pauseResumeCleaning(true) or from a confirmed discard.
     */
    private boolean paused = false;

}
