/*
 * Presents a robot's cleaning-speed choices and connects a speed view to the robot protocol. The
 * robot is looked up by device id at construction, and its "clean_speed" attribute supplies the
 * option list. Reads and writes go through the protocol with callbacks. A read result is passed to
 * notifySpeedLoaded, and indexOfValue maps a reported speed back to a position in the options.
 * Write results and all failures go straight to the attached view.
 */
package com.obrinex.robot.robot.more.cleanspeed;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class CleanSpeedPresenter2 extends AbstractSpeedPresenter {
    public static final String TAG = "h";
    protected AbstractEcoRobot protocol;
    protected RobotSpeedOptions speedConfig;

    /*************************************************构造方法*******************************************************************************/
    public CleanSpeedPresenter2(String did) {
        super(did);
        protocol = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
        // Any attribute value that is not a RobotSpeedOptions, including a missing one, falls back
        // to a newly constructed options object, so speedConfig is never null after construction.
        Object speeds = protocol.getAttributes().get("clean_speed");
        if(speeds!=null && (speeds instanceof RobotSpeedOptions))
            speedConfig = (RobotSpeedOptions) speeds;
        else
            speedConfig = new RobotSpeedOptions();
    }


    /*************************************************重写及接口实现*******************************************************************************/
    @Override
    public SpeedOptions getOptions() {
        return speedConfig;
    }

    /**
     * Finds the option whose speed value equals the reported one by a linear scan; for options
     * holding speeds 1 and 3, a reported 3 gives index 1. A null input, an unmatched value or a
     * null option array all give -1.
     */
    @Override
    protected int indexOfValue(Object value) {
        if(speedConfig.getSpeeds() == null) return -1;
        if(value != null){
            Speed speed = (Speed) value;
            int reportedSpeed = speed.getSpeed();
            for (int i = 0; i < speedConfig.getSpeeds().length; i++) {
                Speed option = speedConfig.getSpeeds()[i];
                if(reportedSpeed == option.getSpeed()){
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void setSpeedIndex(int speedIndex){
        // An index outside the option array, or a missing array, is ignored silently: no request
        // is sent and the view is not notified.
        if(speedConfig.getSpeeds() != null && speedIndex >= 0 && speedIndex < speedConfig.getSpeeds().length){
            notifyViewSelected();
            protocol.setSpeed(speedConfig.getSpeeds()[speedIndex], new ApiCallback<Speed>() {
                @Override
                public void onSuccess(RespHeader respHeader, BaseRespBody<Speed> baseRespBody) {
                    if (view != null)
                        view.onSetSpeedSuccess();
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    if(view != null)
                        view.onRequestFail(CleanSpeedView.TAG_SET_SPEED);
                }
            });
        }
    }

    @Override
    public void requestSpeed() {
        // 获取当前清扫速度
        notifyViewSelected();
        protocol.getSpeed(new ApiCallback<Speed>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<Speed> resp) {
                notifySpeedLoaded(resp.getData());
            }

            @Override
            public void onFail(int errno, String error) {
                if (view != null)
                    view.onRequestFail(CleanSpeedView.TAG_GET_SPEED);
            }
        });
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

}
