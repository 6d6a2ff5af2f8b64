/*
 * Turns relocation state updates from the robot into a loading dialog, toasts and message dialogs
 * on an activity view. handleRelocationState tests the (mode, state) pair branch by branch, and
 * the first match wins. Start states open the loading dialog or change its text, ok and fail
 * states close it and report the outcome, and a break state only closes it. One loading dialog is
 * created and reused, while each message dialog replaces the last. dismissAll closes both, and the
 * setters let the owner swap the view, the dialog creator or the recovery listener after
 * construction.
 */
package com.obrinex.robot.clean.bottom;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.obrinex.robot.base.DialogCreator;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.robot.view.dialog.RecoverMapDialog;

public class RelocationPresenter {
  private Robot robotManager;
  private ActivityView view;
  private DialogCreator dataProvider;
  /**
   * Created lazily by showLoadingDialog and kept for reuse; later shows only change its tip text.
   */
  protected RecoverMapDialog loadingDialog;
  /**
   * Most recent message dialog; showMessageDialog dismisses it before building a new one.
   */
  private MessageDialog dialog;
  /**
   * Optional; it stays null with the three-argument constructor until setRecoveryListener is
   * called.
   */
  private RecoveryListener recoveryListener;

  public interface RecoveryListener {
    void onRecovered();
  }

  public RelocationPresenter(Robot robotManager, ActivityView robotActivity,
      DialogCreator dataProvider) {
    this.robotManager = robotManager;
    this.view = robotActivity;
    this.dataProvider = dataProvider;
  }

  public RelocationPresenter(Robot robotManager, ActivityView robotActivity,
      DialogCreator dataProvider, RecoveryListener listener) {
    this.robotManager = robotManager;
    this.view = robotActivity;
    this.dataProvider = dataProvider;
    this.recoveryListener = listener;
  }

  public void handleRelocationState(RelocationState relocationState) {
    // Branch order matters: the recover branches are tested before the generic start branches, so
    // a recover start shows the recovering text rather than the locating text.
    if ("recover".equals(relocationState.getMode()) && "start".equals(relocationState.getState())) {
      // Resetting the view and closing any earlier dialog before showing leaves a single loading
      // dialog on screen with the new text.
      this.view.reset();
      dismissLoadingDialog();
      showLoadingDialog(this.view.getContext(), false, MultiLangBuilder.getInstance().getText("map_recovering"));
    } else if ("recover".equals(relocationState.getMode()) && "ok".equals(relocationState.getState())) {
      // The listener is notified before the dialog closes and the success toast appears.
      RecoveryListener listener = this.recoveryListener;
      if (listener != null) {
        listener.onRecovered();
      }
      dismissLoadingDialog();
      this.view.showToast(MultiLangBuilder.getInstance().getText("recovering_map_suc"));
    } else if ("recover".equals(relocationState.getMode()) && "fail".equals(relocationState.getState())) {
      this.view.reset();
      dismissLoadingDialog();
      // The stored multi-map data decides which failure message appears.
      MultiMapInfos multiMapInfos = (MultiMapInfos)this.robotManager.getDataStore().get(
          "CALCED_multilayermap");
      // With multi-map enabled and at least one map, a toast appears only when hasNewMap() is
      // false. With no data, no list, an empty list or multi-map disabled, the
      // changed-surroundings toast shows instead.
      if (multiMapInfos != null && multiMapInfos.getInfo() != null
          && multiMapInfos.getEnable().intValue() == 1 && multiMapInfos.getInfo().size() > 0) {
        if (!multiMapInfos.hasNewMap()) {
          this.view.showToast(MultiLangBuilder.getInstance().getText("robotlanid_10058"));
        }
      } else {
        this.view.showToast(MultiLangBuilder.getInstance().getText("circumstance_changed_map_updated"));
      }
    } else if ("start".equals(relocationState.getState()) && ("lift".equals(relocationState.getMode()) || "goCharging".equals(relocationState.getMode()) || "slot".equals(
        relocationState.getMode()))) {
      dismissLoadingDialog();
      showLoadingDialog(this.view.getContext(), false, MultiLangBuilder.getInstance().getText("locating_pls_wait"));
    } else if ("start".equals(relocationState.getState()) && "manu".equals(relocationState.getMode())) {
      dismissLoadingDialog();

      // A manual relocation start uses its own loading text.
      showLoadingDialog(this.view.getContext(), false, MultiLangBuilder.getInstance().getText("robotlanid_10061"));
    } else if ("lift".equals(relocationState.getMode()) && "ok".equals(relocationState.getState())) {
      dismissLoadingDialog();
      this.view.showToast(MultiLangBuilder.getInstance().getText("robotlanid_10215"));
    } else if ("slot".equals(relocationState.getMode()) && "ok".equals(relocationState.getState())) {
      // A successful slot relocation only closes the dialog, with no toast.
      dismissLoadingDialog();
    } else if ("manu".equals(relocationState.getMode()) && "ok".equals(relocationState.getState())) {
      dismissLoadingDialog();


      this.view.showToast(MultiLangBuilder.getInstance().getText("robotlanid_10062"));
    } else if ("lift".equals(relocationState.getMode()) && "fail".equals(relocationState.getState())) {
      // A failed lift relocation also resets the map manager. It shows a dialog only when the
      // state reports a map (isHasMap 1); with a null flag or any other value it toasts instead.
      this.robotManager.getMapManager().reset();
      this.view.reset();
      dismissLoadingDialog();
      String alertlidInTimeout = MultiLangBuilder.getInstance().getText("locate_timeout");
      String commoloalidKnown = MultiLangBuilder.getInstance().getText("common_known");
      if (relocationState.getIsHasMap() != null && relocationState.getIsHasMap().intValue() == 1) {
        // With a null listener the button callback adds no action of its own.
        showMessageDialog(alertlidInTimeout, commoloalidKnown, null);
      }
      else {
        this.view.showToast(MultiLangBuilder.getInstance().getText("lds_starting_new_auto_clean"));
      }
    } else if ("slot".equals(relocationState.getMode()) && "fail".equals(relocationState.getState())) {
      this.view.reset();
      dismissLoadingDialog();
    } else if ("goCharging".equals(relocationState.getMode()) && "ok".equals(relocationState.getState())) {
      dismissLoadingDialog();
      this.view.showToast(MultiLangBuilder.getInstance().getText("relocate_go_charge_ok"));
    } else if ("goCharging".equals(relocationState.getMode()) && "fail".equals(relocationState.getState())) {
      dismissLoadingDialog();
      this.view.showToast(MultiLangBuilder.getInstance().getText("relocate_go_charge_fail"));
    } else if ("manu".equals(relocationState.getMode()) && "fail".equals(relocationState.getState())) {
      dismissLoadingDialog();
      this.view.showToast(MultiLangBuilder.getInstance().getText("robotlanid_10063"));
    } else if ("appoint".equals(relocationState.getMode()) && "fail".equals(relocationState.getState())) {
      dismissLoadingDialog();
      String tipINTimeout = MultiLangBuilder.getInstance().getText("robotlanid_10355");
      String confirmKnown = MultiLangBuilder.getInstance().getText("common_known");
      // Tapping the button sends a broadcast with this action string from the view's context at
      // tap time.
      showMessageDialog(tipINTimeout, confirmKnown,
          new MessageDialog.OnDialogButtonListener() {
            public void onClick() {
              view.getContext().sendBroadcast(new Intent("robotlanid_10168"));
            }
          });
    }
    else if ("break".equals(relocationState.getState())) {
      dismissLoadingDialog();
    }
  }

  /**
   * Does nothing when no loading dialog exists or it is not showing.
   */
  private void dismissLoadingDialog() {
    if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
      this.loadingDialog.dismiss();
    }
  }

  private void dismissDialog() {
    // Unlike dismissLoadingDialog, this also requires the view to have a context.
    if (view.getContext() != null && dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public void setView(ActivityView view) {
    this.view = view;
  }

  public void setDataProvider(DialogCreator dataProvider) {
    this.dataProvider = dataProvider;
  }

  public void setRecoveryListener(RecoveryListener recoveryListener) {
    this.recoveryListener = recoveryListener;
  }

  public void dismissAll() {
    dismissLoadingDialog();
    dismissDialog();
  }

  /**
   * isCanceled applies only when the dialog is first created, and every call here passes false. A
   * null context shows nothing.
   */
  private void showLoadingDialog(final Context context, final boolean isCanceled, final String hitText) {
    if (context == null) {
      return;
    }
    if (this.loadingDialog == null) {
      this.loadingDialog = new RecoverMapDialog(context);
      this.loadingDialog.setCanceledOnTouchOutside(isCanceled);
      this.loadingDialog.setCancelable(isCanceled);
    }
    if (this.loadingDialog != null) {
      this.loadingDialog.setTipText(hitText);
      this.loadingDialog.show();
    }
  }

  private void showMessageDialog(String content,String messageBtn,MessageDialog.OnDialogButtonListener listener){
    dismissDialog();
    // Each call builds a new dialog with centred content text and a single cancel button.
    dialog = new MessageDialog(view.getContext());
    dialog.setContentText(content, Gravity.CENTER);
    dialog.setCancelButton(messageBtn, new MessageDialog.OnDialogButtonListener() {
      @Override
      public void onClick() {
        // The caller's listener is optional; when it is null, a tap runs nothing extra.
        if(listener != null){
          listener.onClick();
        }
      }
    });
    dialog.show();
  }
}
