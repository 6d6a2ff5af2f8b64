/*
 * Settings list for an AbstractEcoRobot: each loader calls a typed getter on protocolApi, and its
 * ApiCallback either stores the returned data through applyValue or, on failure, only ends the
 * loading state through toggleItem. Beyond the base items it also handles ai_recognize,
 * ai_privacy, mop_change_remind and multi_map in loadItems, resetItems and the fallback. The
 * constructor fills fields directly, so the inherited robot field stays null and all overridden
 * methods use protocolApi. resetItems also clears each reset item's data before loading.
 */
package com.obrinex.robot.robot.more.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.more.list.itemvm.ItemState;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

import java.util.ArrayList;

public class ProtocolItemList extends MoreItemList {
    /**
     * Cast from the DeviceFactory lookup; a device of another type throws ClassCastException in
     * the constructor.
     */
    protected AbstractEcoRobot protocolApi;

    /**
     * Sends no request, so clean_path leaves LOADING only through scheduleReset after five
     * seconds.
     */
    @Override
    public void loadCleanPath() {

    }

    public ProtocolItemList(String deviceName, String deviceId, ArrayList<MoreListItem> items, CompletionCallback context) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.items = items;
        this.context = context;
        this.protocolApi = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(deviceId);
        // Runs last because it reads deviceName, deviceId and items set just above.
        createViewModels();
    }

    @Override
    public void loadSeniorFunc() {
        // Success stores the body's data, even if null, and ends the load; failure only ends the
        // load, so the item keeps its old data, which is null after resetItems. The loaders below
        // repeat this for their own items.
        protocolApi.getAdvancedMode(new ApiCallback<AdvancedMode>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<AdvancedMode> body) {
                applyValue("senior_func", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("senior_func");
            }
        });
    }

    @Override
    public void loadCleanSpeed() {
        protocolApi.getSpeed(new ApiCallback<Speed>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Speed> body) {
                applyValue("clean_speed", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("clean_speed");
            }
        });
    }

    @Override
    public void loadWaterYield() {
        protocolApi.getWaterInfo(new ApiCallback<WaterInfo>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<WaterInfo> body) {
                applyValue("water_yield", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("water_yield");
            }
        });
    }

    @Override
    public void loadBreakPoint() {
        protocolApi.getBreakPoint(new ApiCallback<BreakPoint>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<BreakPoint> body) {
                applyValue("break_point", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("break_point");
            }
        });
    }

    @Override
    public void loadDndMode() {
        protocolApi.getBlock(new ApiCallback<Block>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Block> body) {
                applyValue("dnd_mode", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("dnd_mode");
            }
        });
    }

    @Override
    public void loadCarpetFunc() {
        protocolApi.getCarpertPressure(new ApiCallback<CarpertPressure>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<CarpertPressure> body) {
                applyValue("carpet_func", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("carpet_func");
            }
        });
    }

    @Override
    public void loadVoice() {
        protocolApi.getVoice(new ApiCallback<Voice>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Voice> body) {
                applyValue("deebot_voice", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("deebot_voice");
            }
        });
    }

    @Override
    public String getNickName() {
        setItemValue("rename", ItemState.NORMAL);
        if (!TextUtils.isEmpty(protocolApi.getState().device.nickName)) {
            protocolApi.getDataStore().put("NickName", protocolApi.getState().device.nickName);
            return protocolApi.getState().device.nickName;
        } else {
            protocolApi.getDataStore().put("NickName", protocolApi.getState().deviceName);
            return protocolApi.getState().deviceName;
        }
    }

    @Override
    public void scheduleReset() {
        // Adds the four extra keys to the base fallback; clean_path is ended only here, since
        // loadCleanPath sends nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleItem("senior_func");
                toggleItem("clean_speed");
                toggleItem("clean_path");
                toggleItem("water_yield");
                toggleItem("break_point");
                toggleItem("dnd_mode");
                toggleItem("deebot_voice");
                toggleItem("carpet_func");
                toggleItem("ai_privacy");
                toggleItem("ai_recognize");
                toggleItem("mop_change_remind");
                toggleItem("multi_map");
            }
        }, 5000);
    }

    @Override
    public void resetItems() {
        // Covers all twelve loadable keys plus "carpet"; "rename" is not reset.
        for (String key : viewModels.keySet())
            if ("clean_path".equals(key) || "clean_speed".equals(key) || "water_yield".equals(key) || "carpet".equals(key) ||
                    "break_point".equals(key) || "dnd_mode".equals(key) || "deebot_voice".equals(key) || "senior_func".equals(key)
                    || "ai_privacy".equals(key) || "ai_recognize".equals(key) || "carpet_func".equals(key) || "mop_change_remind"
                    .equals(key) || "multi_map".equals(key)) {
                viewModels.get(key).setState(ItemState.LOADING);
                // Clearing the data means no stale value is shown while loading, and a failed load
                // leaves the item empty.
                viewModels.get(key).setData(null);
                refreshItems(key);
            }
        loadItems();
        scheduleReset();
    }

    public void loadAiRecognize() {
        protocolApi.getRecognization(new ApiCallback<Recognization>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Recognization> body) {
                applyValue("ai_recognize", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("ai_recognize");
            }
        });
    }

    public void loadMultiMap() {
        protocolApi.getMultiMapState(new ApiCallback<MultiMapState>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MultiMapState> body) {
                applyValue("multi_map", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("multi_map");
            }
        });
    }

    public void loadMopChangeRemind() {
        protocolApi.getDusterRemind(new ApiCallback<DusterRemind>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<DusterRemind> body) {
                applyValue("mop_change_remind", body.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                toggleItem("mop_change_remind");
            }
        });
    }

    public void loadAiPrivacy() {
        // Runs only when the callback object is also an Android Context; otherwise nothing is
        // requested and ai_privacy stays LOADING until the fallback.
        if (context instanceof Context) {
            GetDeviceProtocolReq req = new GetDeviceProtocolReq();
            // The request carries the device id, the fixed type "protocolStatus", the country code
            // of the current load balancer value, and the current language as both lang and
            // default lang.
            req.setDid(protocolApi.getState().did);
            req.setType("protocolStatus");
            req.setCountry(IotClientManager.getInstance().getLoadBalancer().getValue().CountryCode);
            req.setLang(IotClientManager.getInstance().getLanguage().getValue());
            req.setDefaultLang(IotClientManager.getInstance().getLanguage().getValue());
            protocolApi.getDeviceProtocol((Context) context, req, new EcoRobotResponseListener<GetDeviceProtocolResp>() {
                @Override
                public void onResult(GetDeviceProtocolResp getDeviceProtocolResp) {
                    // Only a non-null response with code 0 and non-null data counts as a value;
                    // anything else just ends the load.
                    if (getDeviceProtocolResp != null && getDeviceProtocolResp.getCode() == 0 && getDeviceProtocolResp.getData() !=
                            null)
                        applyValue("ai_privacy", getDeviceProtocolResp.getData());
                    else
                        toggleItem("ai_privacy");
                }

                @Override
                public void onErr(int errorcode, String errorstr) {
                    toggleItem("ai_privacy");
                }
            });

        }
    }

    /**
     * Unlike CalcedItemList, data is stored only while a load is pending. Example: an answer
     * arriving after the five-second fallback finds NORMAL, so its data is dropped and only a
     * redraw happens.
     */
    private void applyValue(String key, Object data) {
        if (viewModels.get(key) != null && viewModels.get(key).getState() == ItemState.LOADING) {
            viewModels.get(key).setData(data);
            viewModels.get(key).setState(ItemState.NORMAL);
        }
        if (viewModels.get(key) != null && viewModels.get(key).getState() == ItemState.SECONDARY_LOADING) {
            viewModels.get(key).setData(data);
            viewModels.get(key).setState(ItemState.SECONDARY);
        }
        refreshItems(key);
    }

    /**
     * Without keys every present item is queried. With keys only the named items are queried.
     */
    @Override
    public void loadItems(String... keys) {
        if (keys == null || keys.length == 0) {
            if (hasItem("senior_func")) loadSeniorFunc();
            if (hasItem("clean_speed")) loadCleanSpeed();
            if (hasItem("clean_path")) loadCleanPath();
            if (hasItem("water_yield")) loadWaterYield();
            if (hasItem("break_point")) loadBreakPoint();
            if (hasItem("dnd_mode")) loadDndMode();
            if (hasItem("deebot_voice")) loadVoice();
            if (hasItem("carpet_func")) loadCarpetFunc();
            if (hasItem("ai_recognize")) loadAiRecognize();
            if (hasItem("ai_privacy")) loadAiPrivacy();
            if (hasItem("mop_change_remind")) loadMopChangeRemind();
            if (hasItem("multi_map")) loadMultiMap();
            // Also marks "rename" NORMAL and republishes the nickname.
            getNickName();
        } else {
            for (String key : keys) {
                // A null entry in keys throws NullPointerException in this string switch.
                switch (key) {
                    case "senior_func":
                        loadSeniorFunc();
                        break;
                    case "clean_path":
                        loadCleanPath();
                        break;
                    case "clean_speed":
                        loadCleanSpeed();
                        break;
                    case "water_yield":
                        loadWaterYield();
                        break;
                    case "break_point":
                        loadBreakPoint();
                        break;
                    case "dnd_mode":
                        loadDndMode();
                        break;
                    case "deebot_voice":
                        loadVoice();
                        break;
                    case "rename":
                        getNickName();
                        break;
                    case "ai_recognize":
                        loadAiRecognize();
                        break;
                    case "ai_privacy":
                        loadAiPrivacy();
                        break;
                    case "mop_change_remind":
                        loadMopChangeRemind();
                        break;
                    case "carpet_func":
                        loadCarpetFunc();
                        break;
                    case "multi_map":
                        loadMultiMap();
                        break;
                }
            }
        }
    }

}
