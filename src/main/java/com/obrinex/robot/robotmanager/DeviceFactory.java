/*
 * Keeps one process-wide cache of robot objects keyed by serial number, built from a list of
 * device records given through setIotDevices. createRobot finds the record whose serial matches,
 * picks a robot class from the type string, and caches the result, so later getRobot and
 * createRobot calls for that serial return the same object. removeRobot and clearRobots tear
 * robots down through whichever of three interfaces each one implements, then empty the cache. The
 * device list has to be filled before createRobot, because with no matching record no robot is
 * built and null is returned.
 */
package com.obrinex.robot.robotmanager;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.slim4.Slim4ControllerManager;
import com.obrinex.robot.robot.dk39.Dk39Robot;
import com.obrinex.robot.robot.model500.D500MoreConfig;
import com.obrinex.robot.robot.d600.RobotMoreMenu;
import com.obrinex.robot.robot.slim4intl.Slim4IntlRobot;
import com.obrinex.robot.robot.do3.RobotMoreModel;
import com.obrinex.robot.robot.deebot700.MoreListPresenter;
import com.obrinex.robot.robot.ds3.DS3MoreMenu;
import com.obrinex.robot.robot.dn3.DN3RobotManager;
import com.obrinex.robot.devices.full.FullMorePresenter;
import com.obrinex.robot.devices.lite.LiteMorePresenter;
import com.obrinex.robot.more.simplemenu.SimpleMenuPresenter;
import com.obrinex.robot.more.menu.MoreMenuPresenter;
import com.obrinex.robot.robot.dr930.MoreListManager;
import com.obrinex.robot.morecfg.standard.StandardMoreManager;
import com.obrinex.robot.robot.dr935.DR935Robot;
import com.obrinex.robot.morecfg.extended.ExtendedMoreManager;
import com.obrinex.robot.robot.bottom.MoreListPresenterX3;
import com.obrinex.robot.robot.dx5.MoreListVM;
import com.obrinex.robot.moreconfig.MoreListModel;
import com.obrinex.robot.more.settings.MoreConfigDevice;
import com.obrinex.robot.moreconfig.full.FullMoreModel;
import com.obrinex.robot.moreconfig.basic.BasicMoreModel;
import com.obrinex.robot.robot.clean.Dv3MoreViewModel;
import com.obrinex.robot.more.menu.primary.PrimaryMoreMenu;
import com.obrinex.robot.robot.dv5g.DV5MoreMenuConfig;
import com.obrinex.robot.more.menu.secondary.SecondaryMoreMenu;
import com.obrinex.robot.more.menu.full.MoreMenuFull;
import com.obrinex.robot.more.menu.lite.MoreMenuLite;
import com.obrinex.robot.morelist.MoreListController;
import com.obrinex.robot.robot.dn58.DN58MoreViewModel;
import com.obrinex.robot.moreconfig2.MoreConfigProvider;
import com.obrinex.robot.robot.dk4.DK4MoreMenuModel;
import com.obrinex.robot.robot.dk4g.DK4GMoreConfig;
import com.obrinex.robot.robot.cleanctrl.RobotMoreManager;
import com.obrinex.robot.robot.dj65.DJ65MoreSettings;
import com.obrinex.robot.robot.reecoo.v900.RobotMoreDataV900;
import com.obrinex.robot.robotdata.ecoprotocol.EcoProtocolApi;
import com.obrinex.robot.iot.AliProtocolApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceFactory {
    private static final String TAG = "DeviceFactory";
    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees a fully
     * constructed factory, not a reference published before its constructor finished.
     */
    private static volatile DeviceFactory instance = null;
    /**
     * Device records that createRobot searches by serial number; a copy-on-write list gives each
     * iterator a snapshot, so a scan is not disturbed if the contents are replaced through the
     * reference getIotDevices hands out.
     */
    private CopyOnWriteArrayList<IOTDeviceInfo> iotDevices;
    /**
     * Cached robots by serial number; the map itself is handed out by getRobots, and getRobot
     * reads it without taking the factory's lock.
     */
    private HashMap<String, Robot> robots = new HashMap<>();

    /**
     * Double-checked locking: the outer null test skips the lock once the factory exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static DeviceFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceFactory.class) {
                if (instance == null) {
                    instance = new DeviceFactory();
                }
            }
        }
        return instance;
    }

    private DeviceFactory() {
        this.iotDevices = new CopyOnWriteArrayList<>();
    }

    /**
     * Only reads the cache and never builds a robot; an unknown serial logs an error and returns
     * null, so callers must go through createRobot first.
     */
    public Robot getRobot(String sn) {
        if (this.robots.get(sn) != null) {
            return this.robots.get(sn);
        }
        Logger.error(TAG, "getRobot(sn) return null");
        return null;
    }

    // Releases the robot with the given serial number, then drops every cached robot.
    public synchronized void removeRobot(String sn) {
        // An empty cache makes the call do nothing; otherwise the cache is emptied even when no
        // robot is stored under sn.
        if (!(this.robots == null || this.robots.isEmpty())) {
            Robot robot = this.robots.get(sn);
            // A robot can match more than one of these types, and then each matching teardown runs
            // in this order; for AliProtocolApi the call made is initialize rather than release.
            if (robot != null && (robot instanceof EcoRobotApiCollection)) {
                ((EcoRobotApiCollection) robot).release();
            }
            if (robot != null && (robot instanceof EcoProtocolApi)) {
                ((EcoProtocolApi) robot).release();
            }
            if (robot != null && (robot instanceof AliProtocolApi)) {
                ((AliProtocolApi) robot).initialize();
            }
            this.robots.clear();
        }
    }

    public HashMap<String, Robot> getRobots() {
        return this.robots;
    }

    /**
     * A cached robot is returned without comparing types, so createRobot(ctx, "DX_5", "A1")
     * followed by createRobot(ctx, "DK_4", "A1") gives back the DX_5 robot both times.
     */
    public synchronized Robot createRobot(Context activity, String type, String sn) {
        if (this.robots.get(sn) != null) {
            return this.robots.get(sn);
        }
        Robot robot = null;
        // Only a missing list is caught here; an empty list simply leaves robot null and falls
        // through to the error log below.
        if (this.iotDevices == null) {
            Logger.error(TAG, "getRobot(context, appLogicId, sn) return null: iotDevices == null");
            return null;
        }
        // Every record is scanned with no early exit, so if two records share the serial, the
        // robot built for the last of them is the one kept.
        Iterator<IOTDeviceInfo> it = this.iotDevices.iterator();
        while (it.hasNext()) {
            IOTDeviceInfo device = it.next();
            if (device.sn.equals(sn)) {
                // Type strings must match exactly and case-sensitively; an unknown or null type
                // matches no branch and leaves robot null.
                if ("DK_3".equals(type)) {
                    robot = new Slim4ControllerManager(activity, device);
                } else if ("DK_39".equals(type)) {
                    robot = new Dk39Robot(activity, device);
                } else if ("D_500".equals(type)) {
                    robot = new D500MoreConfig(activity, device);
                } else if ("D_600".equals(type)) {
                    robot = new RobotMoreMenu(activity, device);
                } else if ("D_OZMO_SLIM10".equals(type)) {
                    robot = new Slim4IntlRobot(activity, device);
                } else if ("DO_3".equals(type)) {
                    robot = new RobotMoreModel(activity, device);
                } else if ("D_700".equals(type)) {
                    robot = new MoreListPresenter(activity, device);
                } else if ("DS_3".equals(type)) {
                    robot = new DS3MoreMenu(activity, device);
                } else if ("DN_3".equals(type)) {
                    robot = new DN3RobotManager(activity, device);
                } else if ("DN_5".equals(type)) {
                    robot = new FullMorePresenter(activity, device);
                } else if ("D_OZMO_900".equals(type)) {
                    robot = new LiteMorePresenter(activity, device);
                } else if ("D_900".equals(type)) {
                    robot = new SimpleMenuPresenter(activity, device);
                } else if ("DE_5G".equals(type)) {
                    robot = new MoreMenuPresenter(activity, device);
                } else if ("DR_930".equals(type)) {
                    robot = new MoreListManager(activity, device);
                } else if ("DR_930G".equals(type)) {
                    robot = new StandardMoreManager(activity, device);
                } else if ("DR_935".equals(type)) {
                    robot = new DR935Robot(activity, device);
                } else if ("DR_935G".equals(type)) {
                    robot = new ExtendedMoreManager(activity, device);
                } else if ("DX_3".equals(type)) {
                    robot = new MoreListPresenterX3(activity, device);
                } else if ("DX_5".equals(type)) {
                    robot = new MoreListVM(activity, device);
                } else if ("DX_5G".equals(type)) {
                    robot = new MoreListModel(activity, device);
                } else if ("DX_9G".equals(type)) {
                    robot = new MoreConfigDevice(activity, device);
                } else if ("DN_2".equals(type)) {
                    robot = new FullMoreModel(activity, device);
                } else if ("DN_2G".equals(type)) {
                    robot = new BasicMoreModel(activity, device);
                } else if ("DV_3".equals(type)) {
                    robot = new Dv3MoreViewModel(activity, device);
                } else if ("DV_5".equals(type)) {
                    robot = new PrimaryMoreMenu(activity, device);
                } else if ("DV_5G".equals(type)) {
                    robot = new DV5MoreMenuConfig(activity, device);
                } else if ("DV_6G".equals(type)) {
                    robot = new SecondaryMoreMenu(activity, device);
                } else if ("DU_3".equals(type)) {
                    robot = new MoreMenuFull(activity, device);
                } else if ("DU_6G".equals(type)) {
                    robot = new MoreMenuLite(activity, device);
                } else if ("DX_93".equals(type)) {
                    robot = new MoreListController(activity, device);
                } else if ("DN_58".equals(type)) {
                    robot = new DN58MoreViewModel(activity, device);
                } else if ("DX_65".equals(type)) {
                    robot = new MoreConfigProvider(activity, device);
                } else if ("DK_4".equals(type)) {
                    robot = new DK4MoreMenuModel(activity, device);
                } else if ("DK_4G".equals(type)) {
                    robot = new DK4GMoreConfig(activity, device);
                } else if ("D_661".equals(type)) {
                    robot = new RobotMoreManager(activity, device);
                } else if ("DJ_65".equals(type)) {
                    robot = new DJ65MoreSettings(activity, device);
                } else if ("REECOO_V900".equals(type)) {
                    robot = new RobotMoreDataV900(activity, device);
                }
            }
        }
        // Only a built robot is cached, so a failed attempt leaves no entry and the next call for
        // that serial tries again from the device list.
        if (robot != null) {
            this.robots.put(sn, robot);
        } else {
            Logger.error(TAG, "getRobot(context, appLogicId, sn) return null");
        }
        return robot;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change what
     * createRobot finds.
     */
    public CopyOnWriteArrayList<IOTDeviceInfo> getIotDevices() {
        return this.iotDevices;
    }

    /**
     * Same teardown as removeRobot, applied to every cached robot before the cache is emptied once
     * at the end.
     */
    public synchronized void clearRobots() {
        Logger.info(TAG, "clear robots");
        if (!(this.robots == null || this.robots.isEmpty())) {
            for (Robot robot : this.robots.values()) {
                // A null entry fails instanceof, so the first test needs no separate null check.
                if (robot instanceof EcoRobotApiCollection) {
                    ((EcoRobotApiCollection) robot).release();
                }
                if (robot != null && (robot instanceof EcoProtocolApi)) {
                    ((EcoProtocolApi) robot).release();
                }
                if (robot != null && (robot instanceof AliProtocolApi)) {
                    ((AliProtocolApi) robot).initialize();
                }
            }
            this.robots.clear();
        }
    }

    /**
     * A null argument logs and leaves the device list empty; this method holds the factory's lock
     * and then also takes the class lock used in getInstance.
     */
    public synchronized void setIotDevices(ArrayList<IOTDeviceInfo> d_iotDevices) {
        if (d_iotDevices == null) {
            Logger.info(TAG, "setIotDevices  null");
        } else {
            Logger.info(TAG, "setIotDevices size:" + d_iotDevices.size());
        }
        synchronized (DeviceFactory.class) {
            // Clear and addAll are two separate writes, so a reader that goes through
            // getIotDevices without either lock can see the list empty between them.
            this.iotDevices.clear();
            if (d_iotDevices != null) {
                this.iotDevices.addAll(d_iotDevices);
            }
        }
    }
}
