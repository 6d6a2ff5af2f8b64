/*
 * Turns numeric robot event codes into user-facing hints: short toasts through the ActivityView,
 * or modal MessageDialogs built by three private-style helpers. showEventHint picks a translation
 * key (and, for some codes, an event-detail URL) per code and routes it to view.showToast,
 * showConfirmDialog, showLinkDialog or showChargeHint, which reads the robot's data store to
 * choose its message. All dialog helpers share the single dialog field: each first closes a
 * showing dialog with identical content text, then replaces the field with a new dialog, so
 * dismissDialog and dismissDialogWithContent only reach the most recent one. The dialog helpers
 * silently do nothing while deviceInfo, the view or its context is null.
 */
package com.obrinex.robot.clean.bottom;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.base.DialogCreator;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.DataParseUtil;

public class BaseHintPresenter {
    protected DialogCreator deviceInfo;
    protected Robot robotManager;
    protected ActivityView view;
    protected MessageDialog dialog;

    public BaseHintPresenter(Robot robot, ActivityView view, DialogCreator deviceInfo) {
        this.robotManager = robot;
        this.view = view;
        this.deviceInfo = deviceInfo;
    }

    /**
     * True when deviceInfo, the view or the view's context is null; every dialog helper returns
     * early on true, so a hint requested before setView or setDeviceInfo is dropped rather than
     * queued.
     */
    private boolean isContextGone() {
        return deviceInfo == null || view == null || view.getContext() == null;
    }

    /**
     * Swaps the view after construction; later toasts and dialogs use the new view and its
     * context.
     */
    public void setView(ActivityView view) {
        this.view = view;
    }

    /**
     * Returns the state string of the MapState cached under "CALCED_mapstate", or null when that
     * entry is absent or of another class; showChargeHint compares the result with "built".
     */
    public String getMapState() {
        String mapState = null;
        if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_mapstate"), MapState.class.getName()))
            mapState = ((MapState) robotManager.getDataStore().get("CALCED_mapstate")).getState();
        return mapState;
    }

    /**
     * Codes are tried in an if-else chain, so at most one branch runs; a code with no branch shows
     * nothing and is only logged. Dialog branches use the "common_known" translation as the label
     * of their closing button.
     */
    public void showEventHint(int code) {
        if (code == 1001) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_changed_into_rag_mode"));
        } else if (code == 1002) {
            // This branch and the next toast a literal string with a "td:" prefix instead of
            // looking up a translation key.
            view.showToast("td:\u5df2\u5207\u6362\u81f3\u968f\u673a\u6e05\u626b\u8def\u5f84");
        } else if (code == 1003) {
            view.showToast("td:\u5df2\u5207\u6362\u81f3\u5de5\u5b57\u578b\u6e05\u626b\u8def\u5f84");
        } else if (code == 1004) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_changed_into_planned_path"));
        } else if (code == 1005) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_changed_into_random_path"));
        } else if (code == 1011) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_schedule_started"));
        } else if (code == 1012) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_schedule_canceled_battery_low"));
        } else if (code == 1013) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("controller_sched_start_in_ir"));
        } else if (code == 1014) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_schedule_canceled_error"));
        } else if (code == 1015) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_schedule_in_block"));
        } else if (code == 1021) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("claan_finished_go_charging"));
        } else if (code == 1022) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_clean_finished"));
        } else if (code == 1023) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_already_charging"));
        } else if (code == 1024) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("hint_battery_low_go_charging"));
        } else if (code == 1025) {
            view.showToast(MultiLangBuilder.getInstance().getTranslation("controller_charging_tip"));
        } else if (code == 1026) {
            // Goes through showChargeHint, so a subclass override of that method also changes what
            // code 1026 shows.
            showChargeHint();
        } else if (code == 1027) {
            String text = MultiLangBuilder.getInstance().getTranslation("robotlanid_10055");

            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            // No title, no cancel label and no listeners are passed, so the positive button runs
            // no extra action beyond what MessageDialog itself does.
            showConfirmDialog(null, text, Gravity.CENTER, closeText, null, null, null);
        } else if (code == 1028) {
            String text = MultiLangBuilder.getInstance().getTranslation("dialog_battery_low_please_charge");

            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            showConfirmDialog(null, text, Gravity.CENTER, closeText, null, null, null);
        } else if (code == 1029) {
            //电池过低
            String content = MultiLangBuilder.getInstance().getTranslation("dialog_battey_empty_shutting_down");

            view.showToast(content);
        } else if (code == 1031) {
            String text = MultiLangBuilder.getInstance().getTranslation("customs_clean_tips3");
            view.showToast(text);
        } else if (code == 1032) {
            String text = MultiLangBuilder.getInstance().getTranslation("blocked_clean_finished");
            view.showToast(text);
        } else if (code == 1033) {
            String title = "";

            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10181");

            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            // The first argument fills showLinkDialog's cancelText parameter, so this empty title
            // becomes the cancel button label; linkText and url are null, so no link row is added.
            showLinkDialog(title, closeText, content, null, null, Gravity.CENTER, null, true);
        } else if (code == 1041) {
            //1041 oad升级完成
            view.showToast(MultiLangBuilder.getInstance().getTranslation("oat_already_updated"));
        } else if (code == 1051) {
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10144");

            String errUrl = "";
            String linkText = null;
            // The URL is built only when a context exists and the robot's state is known;
            // otherwise errUrl stays empty and linkText stays null, so the dialog shows no link.
            if (view != null && view.getContext() != null) {
                if (robotManager != null && robotManager.getState() != null) {
                    errUrl = buildEventUrl(code, robotManager.getState().deviceClass);
                }

            }
            // Leaving linkText null for an empty URL is what makes showLinkDialog skip the link
            // row.
            if (!TextUtils.isEmpty(errUrl)) {
                linkText = MultiLangBuilder.getInstance().getTranslation("robotlanid_10193");
            }
            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            showLinkDialog("", closeText, content, linkText, errUrl, Gravity.CENTER, null, true);
        } else if (code == 1052) {
            String errUrl = "";
            String linkText = null;
            if (view != null && view.getContext() != null) {
                if (robotManager != null && robotManager.getState() != null) {
                    errUrl = buildEventUrl(code, robotManager.getState().deviceClass);
                }

            }
            if (!TextUtils.isEmpty(errUrl)) {
                linkText = MultiLangBuilder.getInstance().getTranslation("robotlanid_10188");
            }
            // Same content key that WaterInfoHintPresenter looks for when it decides to close a
            // dialog on a water-info change.
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10138");
            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            showLinkDialog("", closeText, content, linkText, errUrl, Gravity.CENTER, null, true);
        } else if (code == 1053) {
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10139");
            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            showLinkDialog("", closeText, content, null, null, Gravity.CENTER, null, true);
        } else if (code == 1054) {
            String content = MultiLangBuilder.getInstance().getTranslation("blocked_clean_finished");

            view.showToast(content);
        } else if (code == 1055) {
            String content = MultiLangBuilder.getInstance().getTranslation("customs_clean_tips2");
            String close = MultiLangBuilder.getInstance().getTranslation("common_known");
            showConfirmDialog(null, content, Gravity.CENTER, close, null, null, null);
        } else if (code == 1056) {
            //提示 customs_clean_tips1 Toast
            String content = MultiLangBuilder.getInstance().getTranslation("customs_clean_tips1");
            view.showToast(content);
        } else if (code == 1057) {
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10169");
            view.showToast(content);
        } else if (code == 1058) {
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10179");
            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            showConfirmDialog(null, content, Gravity.CENTER, closeText, null, null, null);
        } else if (code == 1035) {
            //设备被困住
            String content = MultiLangBuilder.getInstance().getTranslation("error_trapped");
            view.showToast(content);
        } else if (code == 1036) {
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10117");
            view.showToast(content);
        } else if (code == 1037) {
            String content = MultiLangBuilder.getInstance().getTranslation("robotlanid_10140");
            view.showToast(content);
        }
        // Runs after every branch, including codes that matched nothing.
        Logger.info("EvtPresenter", "" + code);
    }

    /**
     * Returns "" when errRef (the device class) is null or the code is not positive; otherwise
     * appends errcode, class and the client's current language to the base URL from
     * DataParseUtil.getPimUrl, then a defaultLang fallback. Example: code 1051 with class "c1"
     * gives base +
     * "/eventdetail.html?errcode=1051&class=c1&lang=<current>&defaultLang=<fallback>".
     */
    private String buildEventUrl(int code, String errRef) {
        if (null == errRef || code <= 0) {
            return "";
        }

        String lb = ParamKey.getParam(view.getContext(), ParamKey.enterHostKey);
        // The fallback language is simplified Chinese only when the stored enter-host parameter
        // equals the LB value of IOTLB.LB_China; any other value, including null, gives English.
        boolean isChina = IOTLB.LB_China.getValue().LB.equals(lb);
        String errUrl = DataParseUtil.getPimUrl(view.getContext()) + "/eventdetail.html?errcode=" + code
                + "&class=" + errRef + "&lang=" + IotClientManager.getInstance().getLanguage();
        if (isChina) {
            errUrl = errUrl + "&defaultLang=" + IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE.getValue();
        } else {
            errUrl = errUrl + "&defaultLang=" + IOTLanguage.IOTCLIENT_LANG_ENGLISH.getValue();
        }
        return errUrl;
    }

    /**
     * With a map in state "built" this shows a link dialog with the "can not find charge" text.
     * Otherwise it chooses between two plain dialog texts from a one-shot data-store flag and the
     * cached advanced mode.
     */
    public void showChargeHint() {
        if ("built".equals(getMapState())) {
            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            String content = MultiLangBuilder.getInstance().getTranslation("dialog_can_not_finde_charge");
            showLinkDialog("", closeText, content, null, null, Gravity.CENTER, null, true);
        } else {
            Object chargeFlag = robotManager.getDataStore().get("generated_building_gocharge_hint");
            // Defaults to enabled, so without a "senior_guide" attribute or a cached AdvancedMode
            // only the flag decides the message.
            int enable = 1;
            if (robotManager != null && robotManager.getAttributes().containsKey("senior_guide")) {
                if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
                    AdvancedMode advancedMode = (AdvancedMode) robotManager.getDataStore().get("CALCED_advancemode");
                    if (advancedMode != null) {
                        enable = advancedMode.getEnable();
                    }
                }
            }
            // Example: flag null and AdvancedMode enable 0 gives "dialog_can_not_finde_charge";
            // flag false and enable 1 gives "mapping_going_charging_fail_no_map"; flag Boolean
            // true gives the first text whatever the mode.
            String msg = (chargeFlag != null && chargeFlag instanceof Boolean && (boolean) chargeFlag) || enable == 0 ? MultiLangBuilder.getInstance().getTranslation("dialog_can_not_finde_charge") : MultiLangBuilder.getInstance().getTranslation("mapping_going_charging_fail_no_map");
            // Resets the flag after reading it, so a true value affects only this one hint; later
            // charge hints fall back to the advanced-mode check.
            robotManager.getDataStore().put("generated_building_gocharge_hint", false);
            String closeText = MultiLangBuilder.getInstance().getTranslation("common_known");
            showDialog(msg, closeText, null);
        }
    }

    public void setDeviceInfo(DialogCreator deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Single-button dialog with centered content; buttonText labels the cancel button, whose
     * handler forwards to listener only when one is given.
     */
    protected void showDialog(String msg, String buttonText, final MessageDialog.OnDialogButtonListener listener) {
        if (isContextGone()) {
            return;
        }
        // Closing an identical showing dialog first keeps two copies of the same text from
        // stacking; a showing dialog with different text stays open, but the field no longer
        // references it.
        dismissDialogWithContent(msg);
        dialog = new MessageDialog(view.getContext());
        dialog.setContentText(msg, Gravity.CENTER);
        dialog.setCancelButton(buttonText, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        dialog.show();
    }

    /**
     * cancelText labels the cancel button and positiveText labels the positive button. The link row
     * is added only for a non-empty linkText.
     */
    protected void showLinkDialog(String cancelText, String positiveText, String content, final String linkText, final String url, int gravity,
                                  final MessageDialog.OnDialogButtonListener listener, boolean canceledOutside) {
        if (isContextGone()) {
            return;
        }
        dismissDialogWithContent(content);
        dialog = new MessageDialog(view.getContext());
        // The click handlers capture this instance, so they dismiss the dialog they belong to even
        // after a later call has reassigned the dialog field.
        final MessageDialog linkDialog = dialog;
        if (!TextUtils.isEmpty(linkText)) {
            dialog.setLinkText(linkText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the URL in the "app/webViewWithJsBridge" route with an empty title and
                    // no close button, then closes this dialog.
                    Router.INSTANCE
                            .build(view.getContext(), "app/webViewWithJsBridge")
                            .withParam("url", url)
                            .withParam("title", "")
                            .withBoolean("localTitle", true)
                            .withBoolean("showCloseButton", false)
                            .navigate();
                    linkDialog.dismiss();
                }
            });
        }
        dialog.setContentText(content, gravity);
        // canceledOutside goes to setCancelable only; cancelling by touching outside is always
        // turned off by the next line.
        dialog.setCancelable(canceledOutside);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelButton(cancelText, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                linkDialog.dismiss();
            }
        });

        // The positive button only forwards to the caller's listener; nothing here dismisses the
        // dialog from this button.
        dialog.setPositiveButton(positiveText, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        dialog.show();
    }

    /**
     * closeText labels the positive button, drawn with dimension x46 and color color_005eb8, and
     * cancelText labels the cancel button. Every caller in this class passes null for the title,
     * the cancel label and both listeners.
     */
    private void showConfirmDialog(String title, String content, int gravity, String closeText, final MessageDialog.OnDialogButtonListener onlistner, String cancelText, final MessageDialog.OnDialogButtonListener cancelListener) {
        if (isContextGone()) {
            return;
        }
        dismissDialogWithContent(content);

        // Checked after the matching dialog is closed; a finishing Activity gets no new dialog,
        // since adding a window to a finishing Activity can throw.
        if (view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing())
            return;

        dialog = new MessageDialog(view.getContext());
        dialog.setTitleText(title);
        dialog.setContentText(content, gravity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelButton(cancelText, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                if (cancelListener != null)
                    cancelListener.onClick();
            }
        });
        dialog.setPositiveButton(closeText, view.getContext().getResources().getDimension(R.dimen.x46), view.getContext().getResources().getColor(R.color.color_005eb8), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                if (onlistner != null)
                    onlistner.onClick();
            }
        });

        dialog.show();
    }

    /**
     * Matches on content text, not the title. A null argument never matches.
     */
    public void dismissDialogWithContent(String content) {
        // Matching uses equals on the content text, so only a showing dialog with exactly that
        // text is closed.
        if (dialog != null && dialog.isShowing() && content != null && content.equals(dialog.getContentText())) {
            dialog.dismiss();
        }
    }

    /**
     * Reaches only the dialog most recently created by a helper.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
