/*
 * Drives an air detector cleaning settings screen. Requests go through an AdSettingsPresenter
 * helper, and results come back as pushes that read values from the PublicModel singleton into the
 * view. Four ready flags track one round of requests, and the wait dialog closes only once all
 * four are set. attachView must run first because it builds the helper objects that every other
 * method uses. refresh saves the threshold, cancelLoading fetches it again, and a get timeout on
 * the clean setting offers a retry dialog.
 */
package com.obrinex.robot.atmobot.aa30.presenter.adclean;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.MyDialog;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.BasePresenter;
import com.obrinex.robot.atmobot.arc.view.AdThresholdView;
import com.obrinex.robot.atmobot.iot.CleanTimeInfo;
import com.obrinex.robot.atmobot.iot.Rect2;
import com.obrinex.robot.airdetector.main.AdSettingsPresenter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

public class AdCleanPresenter<V extends AdThresholdView> extends BasePresenter<V> implements AdCleanContract {


    /**
     * Each flag records that one push kind has arrived since the last resetReady. Both
     * onAdCleanGet and onAdCleanSet set adCleanReady.
     */
    private boolean adCleanReady;
    private boolean airSpaceReady;
    private boolean blockOnOffReady;
    private boolean blockTimeReady;

    /**
     * These three helpers are created in attachView and stay null until then.
     */
    private AdSettingsPresenter morePresenter;
    private GuideHelper loader;
    /**
     * Holds the open retry dialog. While it is non-null no second dialog is shown, and clicking
     * its button clears it.
     */
    private MyDialog dialog;
    private FragmentActivity activity;
    private static final String TAG="b";

    /**
     * Clears the flags before showing the wait dialog, so flags left from an earlier round cannot
     * close it early. It then saves the threshold the user entered in the view.
     */
    @Override
    public void refresh() {

        resetReady();
        loader.showWaitDialog();
        AdThreshold adThreshold = view.getAdThreshold();
        morePresenter.saveCleanThreshold(adThreshold);
    }

    /**
     * Handles the AD_BLOCK_ONOFF push by copying the enabled state from PublicModel into the view.
     */
    public void onBlockOnOff(){
        blockOnOffReady =true;
        boolean enabled = PublicModel.getInstance().isEnabled();

        view.setEnabled(enabled);

    }

    /**
     * Handles the AD_BLOCKTIME push by handing the stored Rect2 data to the view.
     */
    public void onBlockTime(){
        blockTimeReady =true;
        Rect2 dataStore = PublicModel.getInstance().getDataStore();
        view.setIotProperties(dataStore);

    }

    /**
     * Handles the AD_AIRSPACE push by showing the CleanTimeInfo from PublicModel in the view.
     */
    public void onAirSpace(){
        airSpaceReady =true;
        CleanTimeInfo deviceConfig = PublicModel.getInstance().getDeviceConfig();
        view.setDeviceInfo(deviceConfig);
    }

    /**
     * Handles the AD_CLEAN_SET push. It reads airspace, switch and properties from the view, not
     * from PublicModel, so it writes back what the view shows at that moment.
     */
    public void onAdCleanSet(){
        adCleanReady =true;

        CleanTimeInfo deviceInfo = view.getDeviceInfo();
        morePresenter.saveAirspace(deviceInfo);
        boolean adEnabled = view.isAdEnabled();
        morePresenter.saveBlockSwitch(adEnabled,view.getIotProperties());
    }

    private void resetReady() {

        adCleanReady = false;
        airSpaceReady = false;
        blockOnOffReady = false;
        blockTimeReady = false;
    }

    @Override
    public void cancelLoading() {
        // Clears the flags, shows the wait dialog and fetches the threshold again.
        resetReady();
        loader.showWaitDialog();
        morePresenter.fetchCleanThreshold();
    }

    /**
     * Closes the loading dialog and shows a tips dialog with an empty title. Clicking its button
     * forgets the dialog, so the next timeout can show a new one, and resets the view.
     */
    private void showRetryDialog() {

        loader.dismissLoadingDialog();
        if (dialog == null) {
            String title = "";
            String message = MultiLangBuilder.getLoader().getText("atomlanid_10238");
            String button = MultiLangBuilder.getLoader().getText("atomlanid_10239");
            dialog = loader.showTipsDialog(title, message, button, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog = null;
                            view.reset();
                        }
                    }, null);
        }

    }

    /**
     * super runs first and clears view; the later steps use only loader and dialog, which stay
     * set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        loader.dismissWaitDialog();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * The view must be a Context and is cast to FragmentActivity. The helpers built from it are
     * registered back to this presenter, so attaching must precede every other call.
     */
    @Override
    public void attachView(V v) {
        super.attachView(v);
        if (!(v instanceof Context)) {
            throw new RuntimeException("AiModeView must instanceof Context");
        }
        activity = (FragmentActivity) v;
        loader = new GuideHelper(activity);
        morePresenter = new AdSettingsPresenter(activity);
        morePresenter.setBaseModelPresenter(this);
    }

    /**
     * Both send outcomes and the GET_NO_TIME_OUT outcome close the wait dialog only when all four
     * flags are set; SEND_NO_TIME_OUT also refreshes the view. For example, with three flags set,
     * a SEND_NO_TIME_OUT leaves the dialog open and skips the refresh. A GET_TIME_OUT closes the
     * dialog and offers a retry only for the clean setting; any other data type is ignored.
     */
    @Override
    public void onTimeOut(TimeOutType type, DataType dataType) {
        if (type == TimeOutType.SEND_TIME_OUT) {

            if(isAllDataReceived()){
                loader.dismissWaitDialog();
            }


        } else if (type == TimeOutType.GET_TIME_OUT) {
            if (dataType == DataType.Ad_CLEAN_SETTING) {
                loader.dismissWaitDialog();
                showRetryDialog();
            }

        } else if (type == TimeOutType.SEND_NO_TIME_OUT) {
            if(isAllDataReceived()){
                loader.dismissWaitDialog();
                view.refresh();
            }

        } else if (type ==   TimeOutType.GET_NO_TIME_OUT) {

            if(isAllDataReceived()){
                loader.dismissWaitDialog();
            }
        }

    }

    /**
     * Kinds other than these five AD_ kinds fall through and do nothing.
     */
    @Override
    public void onRobotPush(RobotPushKind kind) {

        switch (kind){
            case AD_CLEAN_GET:
                onAdCleanGet();
                break;
            case AD_AIRSPACE:
                onAirSpace();
                break;
            case AD_BLOCK_ONOFF:
                onBlockOnOff();
                break;
            case AD_BLOCKTIME:
                onBlockTime();
                break;
            case AD_CLEAN_SET:
                onAdCleanSet();
                break;

        }
    }

    /**
     * Handles the AD_CLEAN_GET push. After showing the threshold it requests airspace and the
     * block switch, so those values are loaded only after the threshold has arrived.
     */
    private void onAdCleanGet() {
        adCleanReady = true;
        AdThreshold adThreshold=PublicModel.getInstance().getAdThreshold();
        view.setAdThreshold(adThreshold);
        morePresenter.fetchAirspace();
        morePresenter.fetchBlockSwitch();

    }

    /**
     * Logs all four flags on each call and returns true only when every flag is set.
     */
    private boolean isAllDataReceived() {
        Logger.i(TAG,"isNecessaryDataReceived: isAdClean="+adCleanReady+",isAirSpace="+airSpaceReady+",isOnOff="+blockOnOffReady+",isBlockTime="+blockTimeReady);
        return adCleanReady  && airSpaceReady && blockOnOffReady && blockTimeReady;
    }
}
