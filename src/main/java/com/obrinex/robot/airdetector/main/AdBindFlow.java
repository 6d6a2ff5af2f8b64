/*
 * Keeps the detector's ad binding in line with the clean points and remarks cached in PublicModel,
 * and reports each outcome through the BindCallback given at construction. refreshBinds fetches
 * the bound ads and then the available ads, stores both lists in PublicModel and then runs
 * checkBindState. checkBindState compares that cached state and then unbinds, clears, rebinds or
 * simply reports. syncAdBinds makes the same two fetches but reports straight from the fetched
 * bound list. currentBind is shared by these paths and holds the binding taken as current.
 */
package com.obrinex.robot.airdetector.main;

import android.content.Context;

import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.adbind.AdBindManager;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;

import java.util.ArrayList;
import java.util.List;

public class AdBindFlow {
    private Context context;
    private AdBindManager adApi;
    private AirPurifierDevice client;
    private BindCallback callback;
    /**
     * Reset from the first active binding in checkBindState and replaced when syncAdBinds loads a
     * non-empty list; the rebind path edits its res and bindId in place.
     */
    private AdBind currentBind;

    public interface BindCallback {
        /**
         * success is false only for failures, and hasBindd is true only together with a non-null
         * binding; the no-bind and failure results both pass null.
         */
        void onBindResult(boolean success, boolean hasBindd, AdBind binding);
    }

    public AdBindFlow(Context context, BindCallback cb) {
        this.context = context;
        this.client = DeviceSession.getInstance().getClient();
        this.adApi = new AdBindManager(context);
        this.callback = cb;
    }


    /**
     * Works only on the cached PublicModel lists, so refreshBinds is how to run it on fresh data.
     * Branches are tried in order: no clean points; no remarks while bound; no remarks while
     * unbound; remarks while unbound; and only then bound with remarks. Each branch returns once
     * its request is started.
     */
    public void checkBindState(){
        List airCleanPointInfos = PublicModel.getInstance().getCleanPoints();
        List<AdBind> adBinds = PublicModel.getInstance().getAdBinds();
        List<AdBind> adBindSftDevices = PublicModel.getInstance().getActiveAdBinds(); // 已绑定信息
        if (!adBindSftDevices.isEmpty()) {
            currentBind = adBindSftDevices.get(0);
        } else {
            currentBind = null;
        }
        boolean isNeedReBind=false;
        final List<String> remarks = PublicModel.getInstance().getCleanPointRemarks();
        if(airCleanPointInfos.isEmpty()){ // 清洁点为空
            if(currentBind!=null){
                // The result here comes from syncAdBinds after the lists are fetched again, not
                // from this branch.
                adApi.unbindPoint(currentBind.getBindId(), new AdBindManager.BindCallback() {
                    @Override
                    public void onBound(String askId) {
                        syncAdBinds();
                    }

                    @Override
                    public void onFail (int code, String msg){
                        notifyFailure();
                    }
                });
            }else{ // 未绑定
                notifyNoBind();
            }
            return;
        }

        if(remarks.isEmpty() && currentBind!=null){ // 无备注，已绑定
            // Unlike the branch above, success reports no binding directly, without fetching the
            // lists again.
            adApi.unbindPoint(currentBind.getBindId(), new AdBindManager.BindCallback() {
                @Override
                public void onBound(String askId) {
                    notifyNoBind();
                }

                @Override
                public void onFail (int code, String msg){
                    notifyFailure();
                }
            });
            return;
        }
        if(remarks.isEmpty() && currentBind==null){ //无备注，未绑定
            notifyNoBind();
            return;
        }
        if(!remarks.isEmpty() && currentBind==null){ //有备注，未绑定
            // The list from clearAllBindings is saved with an empty first argument before no
            // binding is reported.
            ArrayList<AirCleanPointInfo> clearAll = adApi.clearAllBindings();
            adApi.savePointBindings("",clearAll, new AdBindManager.BindCallback() {
                @Override
                public void onBound(String askId) {
                    notifyNoBind();
                }

                @Override
                public void onFail (int code, String msg){
                    notifyFailure();
                }
            });
            return;
        }
        // Any available ad with the same did but a different res marks a rebind and copies that
        // res onto currentBind. For example, current did A with res r1 and an entry A with res r2
        // leaves currentBind at r2. If several entries match, the last one wins.
        for (AdBind ad : adBinds) {
            if (ad.getDid().equals(currentBind.getDid()) && !ad.getRes().equals(currentBind.getRes())) {
                isNeedReBind=true;
                currentBind.setRes(ad.getRes());
            }
        }
        if (isNeedReBind) {
            final AirCleanPointInfo lastRemarkedPoint = PublicModel.getInstance().getLastRemarkedPoint();
            // Unbind and clear first, then bind the updated currentBind to the last remarked
            // point. The new bindId is stored before syncAdBinds fetches and reports. A failure at
            // either step reports failure.
            adApi.unbindAndClearPoint(currentBind.getBindId(), currentBind.getDid(), new AdBindManager.BindCallback() {
                @Override
                public void onBound(String askId) {
                    adApi.bindAdAndPurifyPoint(currentBind, lastRemarkedPoint.id, new AdBindManager.BindCallback() {
                        @Override
                        public void onBound(String bindId) {
                            currentBind.setBindId(bindId);
                            syncAdBinds();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            notifyFailure();
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    notifyFailure();
                }
            });
            return;
        }

        // No res changed, so the cached binding is reported without any request.
        notifyBound(currentBind);
    }

    /**
     * The bound list is stored before the available list is requested, so a failure of the second
     * call leaves the new bound list next to the old available list. A null or empty bound list
     * reports no binding and leaves currentBind as it was.
     */
    public void syncAdBinds() {
        adApi.getAdsBoundToAtmo(new AdBindManager.AdListCallback() {
            @Override
            public void onAdsLoaded(final List<AdBind> bindings) {
                PublicModel.getInstance().setActiveAdBinds(bindings);
                adApi.getAvailableAds(new AdBindManager.AdListCallback() {
                    @Override
                    public void onAdsLoaded(final List<AdBind> ads) {
                        PublicModel.getInstance().setAdBinds(ads);
                        if (bindings == null || bindings.isEmpty()) {
                            notifyNoBind();

                        } else {
                            currentBind = bindings.get(0);
                            notifyBound(currentBind);
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        notifyFailure();
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                notifyFailure();
            }
        });
    }

    /**
     * Same fetch order as syncAdBinds, but the decision goes to checkBindState, which may start
     * further unbind or rebind requests.
     */
    public void refreshBinds() {
        adApi.getAdsBoundToAtmo(new AdBindManager.AdListCallback() {
            @Override
            public void onAdsLoaded(final List<AdBind> bindings) {
                PublicModel.getInstance().setActiveAdBinds(bindings);
                adApi.getAvailableAds(new AdBindManager.AdListCallback() {
                    @Override
                    public void onAdsLoaded(final List<AdBind> ads) {
                        PublicModel.getInstance().setAdBinds(ads);
                        checkBindState();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        notifyFailure();
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                notifyFailure();
            }
        });
    }

    /**
     * All three notifiers do nothing when no callback was given.
     */
    private void notifyNoBind() {
        if (callback != null) {
            callback.onBindResult(true, false, null);
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onBindResult(false, false, null);
        }
    }

    private void notifyBound(AdBind info) {
        if (callback != null) {
            callback.onBindResult(true, true, info);
        }
    }
}
