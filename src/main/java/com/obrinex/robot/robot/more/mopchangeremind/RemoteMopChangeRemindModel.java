/*
 * Mop-change reminder model for an AbstractEcoRobot, where each request carries its own reply
 * callback instead of relying on pushed data, so onDataReceived and onStatusChanged do nothing. A
 * fetch stores the returned reminder, while toggle and period writes patch the cached copy only
 * when the reply code is "0". Each reply replaces resultBean with a fresh bean. Replies, whether
 * accepted or rejected, then call onComplete on the registered view, and transport failures call
 * onResult with the request's tag.
 */
package com.obrinex.robot.robot.more.mopchangeremind;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public class RemoteMopChangeRemindModel implements MopChangeRemindModel {
    private MopChangeRemindView view;
    private AbstractEcoRobot api;
    private DusterRemind remind;
    /**
     * Stays null until the first reply arrives, so callers must null-check getResultBean, as the
     * activity does.
     */
    private RobotMsgBean resultBean;

    public RemoteMopChangeRemindModel(String did) {
        // The cast fails if the robot for this id is not an AbstractEcoRobot.
        api = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(did);
    }

    @Override
    public boolean isEnabled() {
        if (remind == null) {
            return false;
        }
        return remind.getEnable() == 1;
    }

    @Override
    public DusterRemind getRemind() {
        return remind;
    }

    @Override
    public RobotMsgBean getResultBean() {
        return resultBean;
    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public void fetchRemind() {
        api.getDusterRemind(new ApiCallback<DusterRemind>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<DusterRemind> body) {
                // Stored as returned; if a reply has no data, remind stays null, and later writes
                // then skip updating the cache.
                remind = body.getData();
                resultBean = new RobotMsgBean();
                resultBean.flag = true;
                notifyView();
            }

            @Override
            public void onFail(int code, String msg) {
                resultBean = new RobotMsgBean();
                resultBean.flag = false;
                if (view != null) {
                    view.onResult(MopChangeRemindView.TAG_GET_MOP_CHANGE_REMIND);
                }
            }
        });
    }

    private void notifyView() {
        if (view != null) {
            view.onComplete();
        }
    }

    @Override
    public void onEvent(CompletionCallback callback) {
        if (callback instanceof MopChangeRemindView) {
            view = (MopChangeRemindView) callback;
        }
    }

    @Override
    public void setEnable(boolean enable) {
        DusterRemind dusterRemind = new DusterRemind();
        // Only the enable field is set; unlike the local model, no period is put on this request.
        dusterRemind.setEnable(enable ? 1 : 0);

        api.setDusterRemind(dusterRemind, new ApiCallback<DusterRemind>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<DusterRemind> body) {
                resultBean = new RobotMsgBean();
                // A rejected reply still ends in onComplete, with flag false, rather than in
                // onResult.
                if ("0".equals(body.getCode())) {
                    if (remind != null) {
                        // The cache takes the value just sent, so getRemind reflects the toggle
                        // without a refetch.
                        remind.setEnable(dusterRemind.getEnable());
                    }
                    resultBean.flag = true;
                } else {
                    resultBean.flag = false;
                }
                notifyView();
            }

            @Override
            public void onFail(int code, String msg) {
                resultBean = new RobotMsgBean();
                resultBean.flag = false;
                if (view != null) {
                    view.onResult(MopChangeRemindView.TAG_SET_MOP_CHANGE_REMIND);
                }
            }
        });
    }

    @Override
    public void setPeriod(int period) {
        // Only the period is set; the enable field is not put on this request.
        DusterRemind duster = new DusterRemind();
        duster.setPeriod(period);
        api.setDusterRemind(duster, new ApiCallback<DusterRemind>() {

            @Override
            public void onSuccess(RespHeader header, BaseRespBody<DusterRemind> body) {
                // A reply code of "0" counts as success and updates the cached period.
                resultBean = new RobotMsgBean();
                if ("0".equals(body.getCode())) {
                    if (remind != null) {
                        remind.setPeriod(duster.getPeriod());
                    }
                    resultBean.flag = true;
                } else {
                    resultBean.flag = false;
                }
                notifyView();
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure goes through onResult, so the activity closes its dialog and shows the
                // timeout toast.
                resultBean = new RobotMsgBean();
                resultBean.flag = false;
                if (view != null) {
                    view.onResult(MopChangeRemindView.TAG_SET_MOP_TIME_REMIND);
                }
            }
        });
    }
}
