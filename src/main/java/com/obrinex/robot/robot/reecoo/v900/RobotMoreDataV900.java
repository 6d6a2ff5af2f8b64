/*
 * Robot model class for this robot that supplies the More screen's settings list and the per-item
 * options those screens read. The constructor wires an IOT device for the given device info and
 * fills robotConfig from it. getMoreList builds the item list once and reuses it. getAttributes
 * returns the extras map, created on first use by MoreMapFactory from this robot's logic id and
 * serial. On every call it writes fresh option objects under keys the list items use, such as
 * "clean_speed", "appointment", "more/consumables" and "robot_info".
 */
package com.obrinex.robot.robot.reecoo.v900;

import android.content.Context;

import com.obrinex.robot.R;
import com.obrinex.robot.robot.more.appointment.AppointType;
import com.obrinex.robot.robot.more.appointment.AppointmentActivity;
import com.obrinex.robot.robot.more.appointment.AppointmentCleanOptions;
import com.obrinex.robot.robot.more.appointment.EcoAppointmentPresenter;
import com.obrinex.robot.robot.more.breakpoint.BreakPointActivity;
import com.obrinex.robot.robot.more.breakpoint.BreakPointVMProt;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedActivity;
import com.obrinex.robot.robot.more.cleanspeed.CleanSpeedPresenter2;
import com.obrinex.robot.robot.more.cleanspeed.RobotSpeedOptions;
import com.obrinex.robot.robot.more.cleanspeed.SpeedOptions;
import com.obrinex.robot.robot.more.dnd.DNDVMProt;
import com.obrinex.robot.robot.more.dnd.DndActivity;
import com.obrinex.robot.robot.more.lifespan.CloudLifeSpanPresenter;
import com.obrinex.robot.robot.more.lifespan.FixedConsumableFilter;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.robot.robot.more.list.MoreMapFactory;
import com.obrinex.robot.robot.more.list.itemvm.CommonStringVM;
import com.obrinex.robot.robot.more.list.itemvm.ItemBreakPoint;
import com.obrinex.robot.robot.more.list.itemvm.ItemCleanSpeed;
import com.obrinex.robot.robot.more.list.itemvm.ItemDND;
import com.obrinex.robot.robot.more.list.itemvm.ItemFindMe;
import com.obrinex.robot.robot.more.list.itemvm.ItemRename;
import com.obrinex.robot.robot.more.list.itemvm.ItemRobotInfo;
import com.obrinex.robot.robot.more.rename.RenameActivity;
import com.obrinex.robot.robot.more.rename.RenameVMProt;
import com.obrinex.robot.robot.more.resetmap.ResetAllMapController;
import com.obrinex.robot.robot.more.resetmap.ResetMapActivity;
import com.obrinex.robot.robot.more.robotinfo.ProtocolRobotInfo;
import com.obrinex.robot.robot.more.robotinfo.RobotInfoActivity;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlagsOn;
import com.obrinex.robot.robot.module.flag.FlagPairImpl;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RobotMoreDataV900 extends AbstractEcoRobot {

	private final static String TAG = "d";
	private ArrayList<MoreListItem> mapItem_010=null;


	public  RobotMoreDataV900(Context context, IOTDeviceInfo deviceInfo) {
		device = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
		initReportListener(context);
		robotConfig = new RobotConfig();
		robotConfig.sn=deviceInfo.sn;
		robotConfig.mid=deviceInfo.mid;
		robotConfig.appLogicId=deviceInfo.appLogicId;
		// A null or empty nickName falls back to deviceName; any other nickName is used as given.
		robotConfig.name=(deviceInfo.nickName==null || deviceInfo.nickName.length()==0)? deviceInfo.deviceName : deviceInfo.nickName;
		robotConfig.deviceInfo=deviceInfo;
	}

	/**
	 * Entries are added in list order. Divider rows pass null for every class and text argument,
	 * and the find-me command passes no activity and no final class.
	 */
	private ArrayList<MoreListItem> createItems() {
		ArrayList<MoreListItem> mapItem = new ArrayList<MoreListItem>();
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_divider,
				"divider", null, null, null, null));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
				"clean_speed", ItemCleanSpeed.class, CleanSpeedActivity.class,
				"clean_suction", CleanSpeedPresenter2.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
			    "break_point", ItemBreakPoint.class, BreakPointActivity.class,
			    "breakpoint_continue", BreakPointVMProt.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
				"dnd_mode", ItemDND.class, DndActivity.class,
				"dnd_mode", DNDVMProt.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
				"appointment", CommonStringVM.class, AppointmentActivity.class,
				"clean_schedule",EcoAppointmentPresenter.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
				"map_reset", CommonStringVM.class,	ResetMapActivity.class,
				"reset_map_full", ResetAllMapController.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_divider,
				"divider", null, null, null, null));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_simple_jump,
				"more/consumables", CommonStringVM.class,
				LifeSpanActivity.class, "consumables_usage", CloudLifeSpanPresenter.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
				"rename", ItemRename.class,
				RenameActivity.class, "rename", RenameVMProt.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_string_jump,
			    "robot_info", ItemRobotInfo.class,
			    RobotInfoActivity.class, "robot_info", ProtocolRobotInfo.class));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_divider,
				"divider", null, null, null, null));
		mapItem.add(new MoreListItem(R.layout.more_v1_listitem_command,
			    "findme", ItemFindMe.class,
			    null, "find_robot", null));

		return mapItem;
	}

	@Override
	public ArrayList<MoreListItem>getMoreList(){
		// Built lazily and cached in mapItem_010, so every call returns the same list instance and
		// changes made to it persist.
		if (mapItem_010==null){
			mapItem_010 = createItems();
		}

		return mapItem_010;
	}

	@Override
	public HashMap<String, Object> getAttributes() {
		// extras is created once. Later calls reuse it and only overwrite the keys below, so any
		// other entries in the map stay.
		if (extras==null){
			extras=MoreMapFactory.createAppointmentMap(robotConfig.appLogicId,robotConfig.sn);
		}
		// Names, labels and speeds each have three entries while values has one. setSpeeds needs
		// the RobotSpeedOptions cast because the variable is typed as SpeedOptions.
		SpeedOptions speedOptions = new RobotSpeedOptions()
				.setNames(new String[]{"robotlanid_10184", "clean_suction_standard", "clean_suction_strong"})
				.setValues(new String[]{"robotlanid_10186"})
				.setLabels(new String[]{"静音", "标准", "强劲"});
		((RobotSpeedOptions) speedOptions).setSpeeds(new int[]{1000, 0,1});
		// Each call replaces the stored object with a new instance, so a reference taken from an
		// earlier call is no longer the one in the map.
		extras.put("clean_speed",speedOptions);

		AppointmentCleanOptions mAppointment=new AppointType(10);
		mAppointment.setSwitchable(true);
		extras.put("appointment", mAppointment);

		FixedConsumableFilter mFilter=new FixedConsumableFilter(true,true,true,false);
		extras.put("more/consumables",mFilter);

		FlagPairImpl flag=new FlagPairImpl(true,true);
		// Stored under "vwall_mop_forbid", a key with no matching entry in the More list.
		extras.put("vwall_mop_forbid",flag);

		OtaFlagsOn flags = new OtaFlagsOn();
		flags.setSilentEnabled(false);
		// The robot info entry receives OtaFlagsOn with silent mode set to false.
		extras.put("robot_info", flags);
		return extras;
	}

}
