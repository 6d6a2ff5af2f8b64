/*
 * Shows a prompt asking the user to update the app, with a cancel button and an update button.
 * Each button dismisses the dialog, records a tracking event tagged with the caller's Type value,
 * and then notifies the optional listener. A third event is recorded once the dialog is shown.
 * Each display therefore yields one pop event plus at most one button event.
 */
package com.obrinex.main.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.dialog.MessageDialog;

import java.util.HashMap;

public class LowVersionDialog {

    /**
     * type must be non-null because its value is read for every tracking event, while listener may
     * be null.
     */
    public static void show(Activity context, Type type, UpdateActionListener listener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setContentText(MultiLangBuilder.getInstance().getString("please_update_new_app"));
        dialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_cancel"), () -> {
            dialog.dismiss();
            HashMap<String, Object> params = new HashMap<>();
            params.put("trigger_type", type.getValue());
            BigDataTracker.getInstance(context).trackWithParams("LOWVERSION_CANCEL_BUTTON", params);
            if (listener != null)
                listener.onCancel();
        });
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("common_update_now"), () -> {
            dialog.dismiss();
            // Accounts in the "CN" area go through the account's own update flow, and every other
            // area opens the app's store page in a viewer activity. NEW_TASK lets that page open
            // in its own task.
            if ("CN".equals(RobotSdk.getAccount().getArea())) {
                RobotSdk.getAccount().openUpdateApp(context);
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obrinex.global.app"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("trigger_type", type.getValue());
            BigDataTracker.getInstance(context).trackWithParams("LOWVERSION_UPDATE_BUTTON", params);
            if (listener != null)
                listener.onUpdate();
        });
        // Only the two buttons close the dialog; tapping outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("trigger_type", type.getValue());
        BigDataTracker.getInstance(context).trackWithParams("LOWVERSION_UPDATE_POP", params);
    }

    public interface UpdateActionListener {
        void onUpdate();

        void onCancel();
    }

    /**
     * Each constant carries the label sent as trigger_type, naming where the prompt was triggered
     * from.
     */
    public enum Type {
        AD("广告"), NOTIFICATION("消息推送"), MESSAGE_CENTER("消息中心");
        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
