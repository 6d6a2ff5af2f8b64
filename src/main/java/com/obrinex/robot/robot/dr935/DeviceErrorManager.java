/*
 * Gives error codes 601 and 602 their own message texts and their own dialog, and passes every
 * other code to the base error manager. showDeviceErrorDialog builds a MessageDialog whose text
 * from getBrushErrorText carries a clickable link made by buildErrorLinkText. Each exit from that
 * dialog, whether ignore, check or the link, notifies listeners with the hint message and false,
 * finishes the PriorityTask and clears lastErrorCode. The activity, dialog and lastErrorCode
 * fields and the listener calls belong to the base class.
 */
package com.obrinex.robot.robot.dr935;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.warnlist.WarningDetailActivity;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.StringUtils;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.robot.atmobot.iot.DeviceErr;

public class DeviceErrorManager extends com.obrinex.robot.robot.module.errormanager.DeviceErrorManager {
    private static final String TAG = "ProErrorManager935";

    public DeviceErrorManager(Robot robotManager) {
        super(robotManager);
    }

    @Override
    public String getDeviceErrMsg(String errorCode){
        String errorMsg = "";
        if (String.valueOf(601).equals(errorCode)) {
            errorMsg = MultiLangBuilder.getLoader().getString("error_side_brush");
        }else if (String.valueOf(602).equals(errorCode)) {
            errorMsg = MultiLangBuilder.getLoader().getString("error_roll_brush");
        }else {
            return super.getDeviceErrMsg(errorCode);
        }
        return errorMsg;
    }

    /**
     * Uses message keys different from getDeviceErrMsg for the dialog body; other codes get the
     * base class message.
     */
    private String getBrushErrorText(String errorCode) {
        String errMsg = "";
        if (String.valueOf(601).equals(errorCode)) {
            errMsg = MultiLangBuilder.getLoader().getString("robotlanid_10096");
        } else if(String.valueOf(602).equals(errorCode)){
            errMsg = MultiLangBuilder.getLoader().getString("robotlanid_10095");
        } else {
            return super.getDeviceErrMsg(errorCode);
        }
        return errMsg;
    }

    /**
     * Reports an event whose object type is a fixed label for 602 or 601 and the plain code number
     * otherwise; only the link click calls it.
     */
    private void containsErrorCode(Integer errorCode) {
        String objectType = String.valueOf(errorCode);
        if (errorCode == 602) {
            objectType = "滚刷";
        } else if (errorCode == 601) {
            objectType = "边刷";
        }
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        params.put("twining_object_type", objectType);
        RobotEventReporter.sendDefaultEvents().sendRobotEvent("ROBOT_ERROR_AIVI_REMIND", params);
    }

    @Override
    public void showDeviceErrorDialog(final Integer errorCode, final PriorityTask task) {
        // Without a live activity no dialog can be shown, so the task is finished here.
        if (activity == null || activity.isFinishing()) {
            if (task != null) {
                task.finish();
            }
            return;
        }
        if (errorCode == 602 || errorCode == 601){
            final String desc = getBrushErrorText(String.valueOf(errorCode));
            // An empty text shows no dialog, and the task is finished.
            if (TextUtils.isEmpty(desc)) {
                if (task != null) {
                    task.finish();
                }
                return;
            }

            Logger.debug(TAG, "===  executeShowDeviceErrorDialog: dialog " + dialog + " ===");
            // A previous dialog is dismissed before the field is replaced.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new MessageDialog(activity);
            SpannableString spanString = buildErrorLinkText(errorCode, desc, dialog, task);
            dialog.setContentText(spanString);
            dialog.setNeutralButton("", null);
            dialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_ignore"), activity.getResources().getDimension(R.dimen.x46), activity.getResources().getColor(R.color.color_e40046), new MessageDialog.OnDialogButtonListener() {

                @Override
                public void onClick() {
                    BigDataTracker.reportFaultIgnored("", String.valueOf(errorCode));
                    notifyListeners(getErrorHintMsg(), false);
                    if (task != null) {
                        task.finish();
                    }
                    lastErrorCode = null;
                }
            });
            dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_check"), activity.getResources().getDimension(R.dimen.x46), activity.getResources().getColor(R.color.color_005eb8), new MessageDialog.OnDialogButtonListener() {

                @Override
                public void onClick() {
                    BigDataTracker.reportFaultDetail("", String.valueOf(errorCode));
                    Intent i = new Intent(activity, WarningDetailActivity.class);
                    i.putExtra("appLogicId", robotManager.getState().appLogicId);
                    i.putExtra("robotModel", robotManager.getState().robotModel);
                    i.putExtra("intent_device_error",DeviceErr.getEnum(String.valueOf(errorCode)));
                    i.putExtra("intent_device_error_new",String.valueOf(errorCode));
                    activity.startActivity(i);
                    notifyListeners(getErrorHintMsg(), false);
                    if (task != null) {
                        task.finish();
                    }
                    lastErrorCode = null;
                }
            });
            // Not cancellable, so the dialog closes only through its buttons or the link, each of
            // which finishes the task.
            dialog.setCancelable(false);

            Logger.debug(TAG, "=== executeShowDeviceErrorDialog: isShowingDialog() " + isDialogShowing() + " ===");
            // Shown only while isDialogShowing() is false and the activity is still live;
            // otherwise it is built but not shown.
            if (!isDialogShowing() && activity != null && !activity.isFinishing()) {
                dialog.show();
            }
            Logger.debug(TAG, "=== executeShowDeviceErrorDialog: After executeShowDeviceErrorDialog ===");
        }else{
            super.showDeviceErrorDialog(errorCode,task);
        }
    }

    private SpannableString buildErrorLinkText(final Integer errorCode, String content, Dialog dialog, final PriorityTask task) {
        // Empty content gives an empty text with no link.
        if (StringUtils.isEmpty(content)) {
            return new SpannableString("");
        }

        // The link reports the event, routes to the robot's ai_recognize page, runs the same
        // cleanup as the buttons and dismisses the dialog passed in.
        View.OnClickListener linkClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containsErrorCode(errorCode);
                Router.INSTANCE.build(v.getContext(),"robot").withString("robot_function_path", "ai_recognize")
                        .withString("robotModel", robotManager.getState().robotModel)
                        .withString("appLogicId", robotManager.getState().logicId).navigate();
                notifyListeners(getErrorHintMsg(), false);
                if (task != null) {
                    task.finish();
                }
                lastErrorCode = null;
                dialog.dismiss();
            }
        };

        String linkText = content;
        SpannableString spanString = new SpannableString(linkText);

        String[] split = content.split("\n");
        int lastNoStart = spanString.length();
        int lastNoEnd = spanString.length();
        // For content "a\nb\nc" the third line "c" first appears at index 4, so the span covers 4
        // to 5.
        if (split.length == 3) {
            String lastNo = split[2];
            lastNoStart = linkText.indexOf(lastNo);
            lastNoEnd = spanString.length();
        }
        // When the content does not split into exactly three lines, start and end both equal the
        // length, leaving an empty span and nothing clickable.
        spanString.setSpan(new LinkSpan(linkClick), lastNoStart, lastNoEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * Draws the link in color_005eb8, underlined, on a white background, and passes clicks to the
     * listener.
     */
    class LinkSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(activity.getResources().getColor(R.color.color_005eb8));
            ds.setUnderlineText(true);
            ds.bgColor = Color.WHITE;
        }
    }
}
