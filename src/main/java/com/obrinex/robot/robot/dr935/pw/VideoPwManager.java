/*
 * Holds, for the whole process, whether a robot's video password is enabled and whether one is
 * set. These flags are refreshed on demand through getLiveLaunchPwdState and kept current by
 * listening for CALCED_livelaunchpwdstate data. The class also records, per robot serial number,
 * when the video was last left. isNeedCheckPwd combines that time with a per-robot preference to
 * skip the check within five minutes. forRobot creates a single instance bound to the first robot
 * passed and returns it until release clears it.
 */
package com.obrinex.robot.robot.dr935.pw;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.prefs.Dr935Prefs;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.utils.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPwManager implements RobotDataListener {

    private AbstractEcoRobot robot;
    private boolean checkSuppressed = false;
    /**
     * Both flags are written from the refresh callback and from pushed data, and each reads a
     * value of 1 as true.
     */
    public boolean videoPwEnabled = false;
    public boolean hasPassword = false;

    private static final Object lock = new Object();

    private VideoPwManager(AbstractEcoRobot robot) {
        this.robot = robot;
        robot.addListener(this);
    }

    private static VideoPwManager instance;
    /**
     * Static, so recorded exit times outlive release() and any new instance. Keyed by serial
     * number, so robots do not share a time.
     */
    private static ConcurrentHashMap<String, Long> outVideoTimes = new ConcurrentHashMap<>();

    /**
     * The robot argument is used only when no instance exists. Later calls return the existing
     * instance, still bound to its first robot, until release.
     */
    public static VideoPwManager forRobot(AbstractEcoRobot robot) {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new VideoPwManager(robot);
                }
            }
        }
        return instance;
    }

    public void refreshState() {
        ApiCallback<VideoPwState> callback = (new ApiCallback<VideoPwState>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<VideoPwState> body) {
                // Flags change only on a 0 response; a failure leaves the previous values.
                if ("0".equalsIgnoreCase(body.getCode())) {
                    VideoPwState data = body.getData();
                    videoPwEnabled = 1 == data.getState().intValue();
                    hasPassword = 1 == data.getHasPwd().intValue();
                }
            }

            @Override
            public void onFail(int errno, String error) {

            }
        });
        this.robot.getLiveLaunchPwdState(callback);

    }

    public boolean isNeedCheckPwd(Context context) {
        if (videoPwEnabled) {
            // password may be skipped within 5 minutes after leaving the video
            boolean isIn5Min = Calendar.getInstance().getTimeInMillis() - this.getOutVideoTime() <= 300000L;
            Logger.log("VideoPwManager", "isNeedCheckPwd:isIn5Min=" + isIn5Min);
            if (isIn5Min) {
                // Inside the window the check is skipped only if the per-serial preference allows
                // it; otherwise the password is required.
                boolean ignorePwIn5 = Dr935Prefs.isVideoPw5Min(context, robot.getState().info.sn);
                Logger.log("VideoPwManager", "isNeedCheckPwd:ignorePwIn5=" + ignorePwIn5);
                if (ignorePwIn5) {
                    return false;
                }
            }
            return true;
        } else {
            // With the password disabled, no check is needed whatever the time.
            return false;
        }
    }

    public void release() {
        robot.removeListener(this);
        // The next forRobot builds a new manager with the robot it is given.
        instance = null;
    }

    public long getOutVideoTime() {
        Long time = outVideoTimes.get(robot.getState().info.sn);
        Logger.log("VideoPwManager","getOutVideoTime:sn=" + robot.getState().info.sn + ";time=" + time);
        // A robot with no recorded exit reads as 0.
        if (time == null) {
            return 0L;
        } else {
            return time;
        }
    }

    public void setOutVideoTime(long finishVideoTime) {
        Logger.log("VideoPwManager","setOutVideoTime:sn=" + robot.getState().info.sn + ";finishVideoTime=" + finishVideoTime);
        outVideoTimes.put(robot.getState().info.sn, finishVideoTime);
    }

    /**
     * Pointing at the map from the video needs a DR_935 with a built map.
     */
    public boolean isPointToSupported() {
        if (robot == null || robot.getState() == null || !"DR_935".equals(robot.getState().logicId)) {
            return false;
        }
        // The stored value is checked by class name before the cast, so a missing or differently
        // typed value gives false.
        Object mapState = robot.getDataStore().get("CALCED_mapstate");
        return TypeUtil.isClassNamed(mapState, MapState.class.getName()) && "built".equals(((MapState) mapState).getState());
    }

    public boolean isCheckSuppressed() {
        return checkSuppressed;
    }

    public void setCheckSuppressed(boolean suppress) {
        checkSuppressed = suppress;
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes, two lowercase digits per byte, always 32
     * characters. Bytes below 0x10 get a leading zero, so 0x0a becomes 0a rather than a. The
     * checked exceptions are rethrown as RuntimeException.
     */
    private static String md5Hex(String plaintext) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            byte[] digest = messageDigest.digest(plaintext.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(digest.length * 2);

            for (byte b : digest) {
                // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and prints ff.
                int bi = (0xFF & b);
                if (bi < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(bi));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException encodingException) {
            throw new RuntimeException("UnsupportedEncodingException", encodingException);
        }
    }

    /**
     * Hashes the text with eco_ prefixed; null or empty input is returned unchanged instead of
     * hashed.
     */
    public static String saltedMd5(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        return md5Hex("eco_" + plain);
    }

    @Override
    public String[] getKeys() {
        return null;
    }

    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object value) {
        // Same update rule as refreshState, driven by pushed data; other keys and value types are
        // ignored.
        if ("CALCED_livelaunchpwdstate".equals(key)) {
            if (TypeUtil.isClassNamed(value, VideoPwState.class.getName())) {
                VideoPwState data = (VideoPwState) value;
                videoPwEnabled = 1 == data.getState().intValue();
                hasPassword = 1 == data.getHasPwd().intValue();
            }
        }
    }
}
