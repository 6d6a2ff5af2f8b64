/*
 * Presents the schedules of an AbstractEcoRobot, where each request reports its own result.
 * loadSchedules replaces the shared list with the fetched one and shows it. Add, modify and delete
 * send the Sched with its action set, and the tag picks the matching success callback.
 * loadMapState requests map state and, when none is stored, the block, with callbacks that ignore
 * the results, while checkConflict reads the "CALCED_block" store entry. Pushed data updates are
 * ignored.
 */
package com.obrinex.robot.robot.more.appointment;

import android.text.TextUtils;

import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class EcoAppointmentPresenter extends BaseAppointmentPresenter {

    protected AbstractEcoRobot dataModel;

    public EcoAppointmentPresenter(String name) {
        super(name);
        // The cast assumes the factory returns an AbstractEcoRobot for this name.
        dataModel = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(name);
    }

    @Override
    public void loadSchedules() {
        dataModel.getSched(new ApiCallback<ArrayList<Sched>>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<ArrayList<Sched>> body) {
                // The reference is replaced, so a list obtained earlier from getSchedules keeps
                // the old contents.
                schedules = body.getData();
                if (view != null) {
                    view.showSchedules(schedules);
                }
            }

            @Override
            public void onFail(int errno, String error) {
                if (view != null) {
                    view.showError(AppointmentView.TAG_GET_SCHED);
                }
            }
        });
    }

    @Override
    protected Object getStateSource() {
        return dataModel.getAttributes().get("appointment");
    }

    @Override
    public boolean checkConflict(Sched checkSched) {
        // Same check as the IotDevice presenter: an enabled block with colon-separated start and
        // end fills blockRange and tests the schedule time against it.
        AppointType type = (AppointType) getCleanTypeSetting();
        if (type != null && type.isEnabled()) {
            final Object storedBlock = dataModel.getDataStore().get("CALCED_block");
            if (TypeUtil.isClassNamed(storedBlock, Block.class.getName())) {
                Block block = (Block) storedBlock;
                if (!TextUtils.isEmpty(block.getStart()) && !TextUtils.isEmpty(block.getEnd())
                        && block.getEnable() != null && block.getEnable() != 0) {
                    int sh = Integer.parseInt(block.getStart().split(":")[0]);
                    int sm = Integer.parseInt(block.getStart().split(":")[1]);
                    int eh = Integer.parseInt(block.getEnd().split(":")[0]);
                    int em = Integer.parseInt(block.getEnd().split(":")[1]);
                    blockRange[0] = sh;
                    blockRange[1] = sm;
                    blockRange[2] = eh;
                    blockRange[3] = em;

                    // The unpadded hour and minute, e.g. "7:5" for 07:05, are parsed with the
                    // HH:mm pattern.
                    Date cur = DateUtils.parse(checkSched.getHour() + ":" + checkSched.getMinute(), "HH:mm");
                    Date start = DateUtils.parse(block.getStart(), "HH:mm");
                    Date end = DateUtils.parse(block.getEnd(), "HH:mm");

                    return isInTimeRange(cur, start, end);
                }
            }
        }
        return false;
    }

    /**
     * Empty, because this device reports schedule results through request callbacks.
     */
    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
    }

    protected void sendSchedRequest(Sched sched, final String tag) {
        if (sched != null) {
            // Loading is shown first; the view's success or error handler follows from the
            // callbacks.
            showLoading();
            dataModel.setSched(sched, new ApiCallback<Sched>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<Sched> body) {
                    if (view != null) {
                        // The tag picks the success callback; any other tag calls nothing.
                        switch (tag) {
                            case AppointmentView.TAG_ADD_SCHED:
                                view.onAddSuccess();
                                break;
                            case AppointmentView.TAG_MOD_SCHED:
                                view.onModifySuccess();
                                break;
                            case AppointmentView.TAG_DEL_SCHED:
                                view.onDeleteSuccess();
                                break;
                        }
                    }
                }

                @Override
                public void onFail(int errno, String error) {
                    if (view != null) {
                        view.showError(tag);
                    }
                }
            });
        }
    }

    @Override
    public void loadMapState() {
        dataModel.getMapState(new ApiCallback<MapState>() {
            @Override
            public void onSuccess(RespHeader header, BaseRespBody<MapState> body) {
                // do nothing
            }

            @Override
            public void onFail(int errno, String error) {
                // do nothing
            }
        });

        // The block is requested only when the store has no entry, while map state is requested on
        // every call.
        final Object storedBlock = dataModel.getDataStore().get("CALCED_block");
        if (storedBlock == null) {
            dataModel.getBlock(new ApiCallback<Block>() {
                @Override
                public void onSuccess(RespHeader header, BaseRespBody<Block> body) {
                    // do nothing
                }

                @Override
                public void onFail(int errcode, String error) {
                    // do nothing
                }
            });
        }
    }

    @Override
    public void addSchedule(Sched sched) {
        if (sched != null) {
            sched.setAct("add");  //添加新预约
            sendSchedRequest(sched, AppointmentView.TAG_ADD_SCHED);
        }
    }

    @Override
    public void modifySchedule(Sched sched) {
        if (sched != null) {
            sched.setAct("mod");  //修改预约
            sendSchedRequest(sched, AppointmentView.TAG_MOD_SCHED);
        }
    }

    @Override
    public void deleteSchedule(Sched sched) {
        if (sched != null) {
            sched.setAct("del");  //删除预约
            sendSchedRequest(sched, AppointmentView.TAG_DEL_SCHED);
        }
    }

    @Override
    public int[] getBlockRange() {
        // Returns the shared array itself, all zeros until checkConflict finds an enabled block.
        return blockRange;
    }
}
