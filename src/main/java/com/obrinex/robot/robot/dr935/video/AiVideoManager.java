/*
 * Bridges the video screen and the robot client. UI actions become Clean, Charge and Move requests
 * sent through the client, and their failures come back as localized toasts on the activity. State
 * reads go to the client's data store, and an entry under a CALCED_ key is cast only after a
 * class-name check. As a registered data listener, the manager reacts to store changes: it
 * refreshes a building hint and forwards event codes and relocation states to the activity. The
 * constructor registers the listener and destroy() removes it, so each manager stays registered
 * until destroy() is called.
 */
package com.obrinex.robot.robot.dr935.video;

import android.text.TextUtils;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.APIErrorCode;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Charge;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Event;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Move;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.RobotDataListener;

public class AiVideoManager implements RobotDataListener {
    /**
     * Robot that every request goes through, whose data store backs all state reads, and on which
     * this manager is registered as a listener.
     */
    protected AbstractEcoRobot client;
    protected MapManager mapModule;
    /**
     * Screen that receives toasts, loading-dialog show and dismiss calls, map scale codes and
     * relocation states.
     */
    protected AIVideoActivitiy activity;
    private static final String tag = "AIVideoManager";

    public AiVideoManager(AbstractEcoRobot client, AIVideoActivitiy activity) {
        this.client = client;
        this.mapModule = client.getMapManager();
        this.activity = activity;

        // Registration happens inside the constructor, so onDataChanged can run as soon as
        // construction finishes. Only destroy() undoes it.
        this.client.addListener(this);
    }

    /**
     * Sends "go" for true and "stop" for false. Success gives no feedback, and only the failure
     * codes checked below produce a toast.
     */
    public void setCharging(boolean charge) {
        Charge cs = new Charge();
        cs.setAct(charge ? "go" : "stop");
        this.client.charge(cs, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Both timeout codes share one hint, and the on-charger code gets its own hint.
                // Any other error code is dropped silently.
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
                if (APIErrorCode.RESPFAILED_RETURN_ON_CHARGER.intValue() == errorCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_already_charging"));
                }
            }
        });
    }

    /**
     * True sends "pause" and false sends "resume". Only timeout failures are shown to the user.
     */
    public void pauseClean(boolean pause) {
        Clean clean = new Clean();
        clean.setAct(pause ? "pause" : "resume");
        this.client.clean(clean, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody baseRespBody) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });

    }

    /**
     * Returns the state string of the cached MapState. It returns null when the entry is missing
     * or holds another class, so callers compare with "value".equals(...) rather than calling
     * methods on the result.
     */
    public String getMapState() {
        if (TypeUtil.isClassNamed(this.client.getDataStore()
                .get("CALCED_mapstate"), MapState.class.getName())) {
            MapState state = (MapState) this.client.getDataStore().get("CALCED_mapstate");
            return state.getState();
        }
        return null;
    }

    public String getCleanState() {
        if (TypeUtil.isClassNamed(this.client.getDataStore()
                .get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            CleanInfo info = (CleanInfo) this.client.getDataStore().get("CALCED_cleaninfo");
            return info.getState();
        }
        return null;
    }

    /**
     * Must be called when the screen goes away, or the client keeps this manager and its activity
     * as a listener.
     */
    public void destroy() {
        client.removeListener(this);
    }

    /**
     * Writes false to the hint flag only while the robot is cleaning and the map state is
     * "building". In every other case the flag is left as it was. A null state from either getter
     * simply fails the equality test.
     */
    protected void refreshBuildingHint() {
        if ("clean".equals(getCleanState()) && "building".equals(getMapState())) {
            client.getDataStore().put("generated_discard_building_hint", false);
        }
    }

    /**
     * The loading dialog opens before the request is sent, and the success and failure callbacks
     * both dismiss it.
     */
    public void startAutoClean() {
        this.activity.showLoadingDialogSafely();
        Clean cs = new Clean();
        cs.setAct("start");
        cs.setType("auto");
        client.clean(cs, new ApiCallback() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                activity.dismissLoadingDialog();
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    public void stopClean() {
        Clean cs = new Clean();
        cs.setAct("stop");
        client.clean(cs, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody emptyApiRespBaseRespBody) {
                // On a successful stop, the cached CleanInfo is marked idle in place. Afterwards
                // getCleanState returns "idle" and getMotionState returns null right away, without
                // waiting for a store update.
                if (TypeUtil.isClassNamed(client.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                    ((CleanInfo) client.getDataStore().get("CALCED_cleaninfo")).setState("idle");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errorCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errorCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    /**
     * Reads the motion state only while the clean state is "clean". Otherwise it returns null, as
     * it also does when no CleanInfo is cached.
     */
    public String getMotionState() {
        if (TypeUtil.isClassNamed(this.client.getDataStore()
                .get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
            return "clean".equals(getCleanState()) ? ((CleanInfo) this.client.getDataStore().get("CALCED_cleaninfo")).getCleanState().getMotionState() : null;
        }
        return null;
    }

    /**
     * Empty or null content returns before the dialog is shown, so no dialog is opened without a
     * request to close it. A null count leaves the Clean's count unset.
     */
    public void startCustomAreaClean(final String content, final Integer count) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.activity.showLoadingDialogSafely();
        Clean cs = new Clean();
        cs.setAct("start");
        cs.setType("customArea");
        cs.setContent(content);
        if (null != count) {
            cs.setCount(count);
        }
        client.clean(cs, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // In this method the loading dialog is dismissed in both onSuccess and onFail.
                activity.dismissLoadingDialog();
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    /**
     * Maps a command to one of the request methods. The type is only read for "start", and an
     * unknown act or type does nothing.
     */
    public void handleCommand(String act, String type, String... arg) {
        if ("pause".equals(act)) {
            pauseClean(true);
            return;
        }

        if ("resume".equals(act)) {
            pauseClean(false);
            return;
        }

        if ("stop".equals(act)) {
            stopClean();
            return;
        }

        if ("start".equals(act)) {
            if ("auto".equals(type)) {
                startAutoClean();
            } else if ("customArea".equals(type)) {
                // arg[0] is the area content and arg[1] is the count as decimal text, e.g. "2"
                // becomes 2. Fewer than two args throws ArrayIndexOutOfBoundsException, and
                // non-numeric text throws NumberFormatException.
                this.startCustomAreaClean(arg[0], Integer.valueOf(arg[1]));
            } else if ("spotArea".equals(type)) {
                this.startSpotAreaClean(arg[0], Integer.valueOf(arg[1]));
            }
            return;
        }
    }

    /**
     * Same flow as startCustomAreaClean, with type "spotArea".
     */
    public void startSpotAreaClean(final String content, final Integer count) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.activity.showLoadingDialogSafely();
        Clean cs = new Clean();
        cs.setAct("start");
        cs.setType("spotArea");
        cs.setContent(content);
        if (null != count) {
            cs.setCount(count);
        }

        client.clean(cs, new ApiCallback() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody body) {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                activity.dismissLoadingDialog();
                if (APIErrorCode.IOT_RESP_TIMEOUT.intValue() == errCode || APIErrorCode.DEVICE_RESP_TIMEOUT.intValue() == errCode) {
                    activity.showToast(MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
                }
            }
        });
    }

    public void sendMove(Move move) {
        client.sendMove(move);
    }

    /**
     * Uses the channel name only to choose a branch. The value itself is read back from the data
     * store rather than taken from the oldData or data arguments.
     */
    @Override
    public void onDataChanged(int domainType, String channelName, Object oldData, Object data) {
        if ("CALCED_cleaninfo".equals(channelName)
                || "CALCED_mapstate".equals(channelName)) {
            refreshBuildingHint();
        } else if ("CALCED_evt".equals(channelName)) {
            if (TypeUtil.isClassNamed(client.getDataStore().get("CALCED_evt"), Event.class.getName())) {
                Event event = (Event) client.getDataStore().get("CALCED_evt");
                if (null != event) {
                    if (null != event.getCode()) {
                        activity.setMapScale(event.getCode());
                    }
                }
            }
        } else if ("CALCED_relocationstate".equals(channelName)) {
            if (TypeUtil.isClassNamed(client.getDataStore()
                    .get("CALCED_relocationstate")
                    , RelocationState.class.getName())) {
                RelocationState relocationState = (RelocationState) client.getDataStore().get("CALCED_relocationstate");
                if (null != relocationState) {
                    activity.onRelocationState(relocationState);
                }
            }

        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }
}
