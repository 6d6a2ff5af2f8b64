/*
 * Model for AI recognition settings, working over a robot protocol API and caching the last
 * Recognization. Data arrives in onDataReceived under "CALCED_recognization", which stores it,
 * then tells the view to refresh and complete. Changes are made on a clone sent to the robot. The
 * cached copy is updated only after success, and failures are reported through
 * onUploadResult(false). The view is set through onEvent, may be null, and every callback checks
 * it.
 */
package com.obrinex.robot.robot.more.airecognize;

import android.content.Context;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.data.RecognizationItem;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class AIRecognizeModelImpl implements AIRecognizeModel {

    private AbstractEcoRobot protocolApi;
    private GetDeviceProtocolResp.ProtocolSatus protocolStatus;
    private Recognization recognization;
    private AIRecognizeView view;

    /**
     * The robot is looked up by username in DeviceFactory and cast to AbstractEcoRobot.
     */
    public AIRecognizeModelImpl(String username){
        protocolApi = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(username);
    }

    @Override
    public void fetchRecognization() {
        // Only failure is acted on here; recognization is assigned only in onDataReceived.
        protocolApi.getRecognization(new ApiCallback<Recognization>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<Recognization> baseRespBody) {
            }

            @Override
            public void onFail(int i, String s) {
                if(view != null) {
                    view.onLoadFailed();
                }
            }
        });
        boolean isContext = view instanceof Context;
    }

    @Override
    public GetDeviceProtocolResp.ProtocolSatus getProtocolStatus() {
        return protocolStatus;
    }

    @Override
    public Recognization getRecognization() {
        return recognization;
    }

    @Override
    public void setRecognizeEnabled(final boolean enabled) {
        Recognization clone = null;
        try {
            // A clone is sent so the cached state changes only after the robot accepts it.
            clone = recognization.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Sends only when the requested state differs: for example, state 0 with enabled true
        // gives true == true and sends 1, while state 1 with enabled true sends nothing.
        if(!(clone.getState() == 1) == enabled) {
            clone.setState(enabled ? 1 : 0);
            protocolApi.setRecognization(clone, new ApiCallback<Recognization>() {

                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody<Recognization> baseRespBody) {
                    recognization.setState(enabled ? 1 : 0);
                    if(view != null) {
                        view.onRecognizeUpdated();
                    }
                }

                @Override
                public void onFail(int i, String s) {
                     if(view != null){
                         view.onUploadResult(false);
                     }
                }
            });
        }
    }

    @Override
    public void onEvent(CompletionCallback listener) {
        // The listener is cast to AIRecognizeView; null detaches it.
        this.view = (AIRecognizeView) listener;
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // Keys match case-insensitively, and values that aren't a Recognization are ignored.
        if ("CALCED_recognization".equalsIgnoreCase(key)) {
            if(newValue instanceof Recognization) {
                this.recognization = (Recognization) newValue;
                if(view != null) {
                    view.onRecognizeUpdated();
                }
                // onComplete fires only when data is cached and a view is attached.
                notifyDataReady();
            }
        } else if("CALCED_privacypolicystate".equalsIgnoreCase(key)){
            // Privacy policy state changes are not handled here.
        }
    }

    @Override
    public void setItemState(final boolean enabled, final int type) {
        Recognization clone = null;
        try {
            clone = recognization.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Only the first item of the matching type changes; with no match the unchanged copy is
        // still sent.
        for(RecognizationItem item : clone.getItems()){
            if(item.getType() == type){
                item.setState(enabled ? 1 : 0);
                break;
            }
        }
        protocolApi.setRecognization(clone, new ApiCallback<Recognization>() {

            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<Recognization> baseRespBody) {
                // On success the cache is updated without notifying the view, since its switch
                // already shows the new state.
                for(RecognizationItem item : recognization.getItems()){
                    if(item.getType() == type){
                        item.setState(enabled ? 1 : 0);
                        break;
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                if(view != null){
                    view.onUploadResult(false);
                }
            }
        });
    }

    @Override
    public void onStatusChanged() {

    }

    private void notifyDataReady(){
        if(this.recognization != null) {
            if(view != null) {
                view.onComplete();
            }
        }
    }
}
