/*
 * Answers one pullMap request started for a MapSet report: it parses the map's points and, once
 * every map in the setting has points, delivers the setting to the forwarder's listener. Errors
 * are ignored, so a failed map leaves the set incomplete and it is never delivered.
 */
package com.obrinex.robot.atmobot.iot;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class MapSetCallback implements ResultCallback<String> {
	final MapSetting setting;
	final MapSetInfo info;
	final ListenerForwarder forwarder;

	MapSetCallback(ListenerForwarder forwarder, MapSetting setting, MapSetInfo info) {
		this.forwarder = forwarder;
		this.setting = setting;
		this.info = info;
	}

	@Override
	public void onResult(String bitString) {
		List<Point2> point2s = new ArrayList<Point2>();
		if (!TextUtils.isEmpty(bitString)) {
			// Parsing matches loadMapSet in DeviceController: vw data is a bracketed flat list
			// paired as x,y, and other types use x,y entries separated by ';'.
			if (setting.type == MapSetType.vw) {
				String strB = bitString.replace("[", "").replace("]", ""); // [131,543,63,543]
				String[] boundaryP = strB.split(",");
				for (int i = 0; i < boundaryP.length / 2; i++) {
					Point2 poi = new Point2();
					poi.x = Integer.parseInt(boundaryP[i * 2]);
					poi.y = Integer.parseInt(boundaryP[i * 2 + 1]);
					point2s.add(poi);
				}
			} else {
				for (String p : bitString.split(";")) {
					if (!TextUtils.isEmpty(p) && p.contains(",")) {
						String[] split = p.split(",");
						Point2 point = new Point2();
						point.x = Integer.parseInt(split[0]);
						point.y = Integer.parseInt(split[1]);
						point2s.add(point);
					}
				}
			}
		}
		info.points = point2s;
		// Responses may arrive in any order, and the one that completes the set triggers delivery;
		// the listener must be non-null, as it is called without a check.
		if (forwarder.controller.isMapSetComplete(setting)) {
			forwarder.listener.onMapSetting(setting);
		}
	}

	@Override
	public void onErr(int errno, String err) {
	}
}
