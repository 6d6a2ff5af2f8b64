/*
 * Fetches the product key and device name that identify the robot's camera stream, then joins them
 * into a bind token. A lazily created, process-wide instance holds the result. bindDevice sends a
 * getBindToken request to the IoT device as Gson JSON. A reply with code "0" stores the product,
 * sets the token and the bound flag, and then fires onBindReady. Other failures reach the listener
 * as onBindFailed, except a missing SDK login, which only returns -1. The listener should be set
 * before bindDevice, because each callback reads whichever listener is set when the reply arrives.
 */
package com.obrinex.robot.robot.dr935.video;

import android.util.Log;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.ProtocolSingleResponse;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRequestPayload;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RequestHeader;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AliProduct;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.AliSdkApiHelper;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.google.gson.Gson;

public class AiviBindHelper {
    /**
     * Created on the first getInstance call and dropped by reset().
     */
    private static AiviBindHelper instance;
    /**
     * Null until a successful reply; onProductLoaded reads its key and name.
     */
    private AliProduct product;

    /**
     * May be null; every notification checks it first.
     */
    private BindCallback listener;
    /**
     * Data store handed to each getBindToken request along with the "CALCED_bindtoken" key.
     */
    private RobotDataStore responseHandler = new RobotDataStore();
    private Gson gson = new Gson();
    /**
     * 15 * 1000 = 15000 ms, the timeout passed with every device request.
     */
    private final static long timeoutMs = 15 * 1000;

    /**
     * Stays null until a reply succeeds. It is set together with bound in onProductLoaded and is
     * never cleared on this instance.
     */
    private String bindToken = null;
    private String tag = "AIVIBindHelper";
    private boolean bound = false;

    private AiviBindHelper() {

    }

    public BindCallback getListener() {
        return listener;
    }

    /**
     * Fires onBindFailed only when no product has been loaded yet and a listener is set.
     */
    private void notifyNotReady() {
        if (product == null) {
            if (null != listener) {
                listener.onBindFailed();
            }
        }
    }

    /**
     * Builds the helper lazily, so every caller shares one instance until reset() runs.
     */
    public static AiviBindHelper getInstance() {
        if (instance == null) {
            instance = new AiviBindHelper();
        }
        return instance;
    }

    public String getBindToken() {
        return bindToken;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Only clears the static reference. The next getInstance returns a fresh helper with no token,
     * no listener and bound false, while references already held keep the old object.
     */
    public void reset() {
        instance = null;
    }

    interface BindCallback {
        void onBindReady();

        void onBindFailed();
    }

    public void setListener(BindCallback listener) {
        this.listener = listener;
    }

    /**
     * With a null body object, the payload carries only the header. The JSON string goes out under
     * the request's API name. The raw reply string is passed to the request's handleResponse, and
     * a device error is passed to reportFailure with its number and text.
     */
    private void sendRequest(IOTDevice device, Object o, ProtocolSingleResponse request) {
        BaseRequestPayload payload = new BaseRequestPayload();
        payload.setHeader(new RequestHeader());
        if (o != null) {
            payload.setBody(new BaseBody<>(o));
        }

        String s = gson.toJson(payload);

        Logger.info(tag, "sendRequest string=" + s);

        IOTPayload<String> iotPayload = new IOTPayload<>(IOTPayloadType.JSON, s);
        device.SendRequest(request.getApiName(), iotPayload, timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> iotPayload) {
                Logger.info(tag, "onResponse=" + iotPayload.getPayload());
                request.handleResponse(iotPayload.getPayload());
            }

            @Override
            public void onErr(int errnum, String errDesc) {
                Logger.info(tag, "onErr=" + errnum + " errMsg=" + errDesc);
                request.reportFailure(errnum, errDesc);
            }
        });
    }

    /**
     * Returns -1 when the SDK is not logged in, without notifying the listener. For a null device
     * it calls onBindFailed and returns FAIL_TO_REQUEST_ID. Otherwise it sends the request and
     * returns its id, and the result arrives later through the callback below.
     */
    public int bindDevice(IOTDevice device) {
        if (!AliSdkApiHelper.getInstance().aliIsLogin()) {
            Logger.info(tag, "aliIsLogin failed!");
            return -1;
        }

        if (device != null) {
            ProtocolSingleResponse<AliProduct> request = new ProtocolSingleResponse<>(
                    "getBindToken",
                    "CALCED_bindtoken", responseHandler, new ApiCallback<AliProduct>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<AliProduct> body) {
                    String aliProductJson = gson.toJson(body);
                    Log.e(tag, "getAliProduct:" + aliProductJson);

                    // Only code "0" counts as success. Any other code, like a transport failure,
                    // ends in onBindFailed.
                    if ("0".equalsIgnoreCase(body.getCode())) {
                        product = body.getData();

                        onProductLoaded();
                    } else {
                        if (null != listener) {
                            listener.onBindFailed();
                        }
                    }

                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    Log.e(tag, "getAliProduct:code=" + errCode + ";msg=" + errMsg);
                    if (null != listener) {
                        listener.onBindFailed();
                    }
                }
            });
            sendRequest(device, null, request);
            return request.getRequestId();
        } else {
            if (null != listener) {
                listener.onBindFailed();
            }
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Sets the token before the bound flag, and both before onBindReady, so a listener that calls
     * play() from onBindReady finds them ready. For example, key "pk1" and name "dev9" give the
     * token "pk1/dev9".
     */
    private void onProductLoaded() {
        // The robot's product key and device name name its camera stream.
        bindToken = product.getProductKey() + "/" + product.getDeviceName();
        bound = true;
        if (null != listener) {
            listener.onBindReady();
        }
    }

    /**
     * Holder for device binding fields with plain getters and setters. It is a non-static inner
     * class, so it can only be created through an existing helper instance.
     */
    public class BindInfo {
        private String region;
        private String productKey;
        private String deviceName;
        private String serial;
        private String deviceId;
        private String ownerId;
        private long createTime;
        private boolean enabled;
        private int status;
        private String model;
        private int level;
        private String firmware;
        private String mac;
        private String secret;

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getFirmware() {
            return firmware;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getMac() {
            return mac;
        }

        public void setFirmware(String firmware) {
            this.firmware = firmware;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getSerial() {
            return serial;
        }

        public int getStatus() {
            return status;
        }

        public String getSecret() {
            return secret;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getModel() {
            return model;
        }

        public int getLevel() {
            return level;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getRegion() {
            return region;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isEnabled() {
            return enabled;
        }

    }
}
