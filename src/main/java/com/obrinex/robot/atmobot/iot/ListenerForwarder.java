/*
 * Sits between the device report stream and the app listener set through setRobotListener. Typed
 * report callbacks pass through unchanged when a listener is set. Raw XML ctl reports are parsed
 * here by their td attribute into model objects and delivered through the matching listener
 * method. Some reports also change controller state: map pieces and traces update the shared map
 * and trace, a map build start reloads both, and an upgrade result ends the controller's poll.
 */
package com.obrinex.robot.atmobot.iot;

import android.text.TextUtils;

import com.elnolor.lib_iot_client.util.DomUtils;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 监听器
 */
class ListenerForwarder extends DefaultIotListener {
	final DeviceController controller;
	/**
	 * May be null; every forward here checks it, but MapSetCallback calls it without a check.
	 */
	final DefaultIotListener listener;

	ListenerForwarder(DeviceController controller, DefaultIotListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	@Override
	public void onBatteryInfo(String batteryInfo) {
		// Each forward copies the listener into a local before the null check; the same pattern
		// repeats in the methods below.
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onBatteryInfo(batteryInfo);
		}
	}

	@Override
	public void onPoint(Point2 point) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onPoint(point);
		}
	}

	@Override
	public void onMapBuildState(MapBuildState2 mapBuildState) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onMapBuildState(mapBuildState);
		}
		// After forwarding, a BUILDING state drops the cached map and reloads map and trace with
		// no callback, so the results reach only the map and trace listeners.
		if (mapBuildState == null || mapBuildState.status == null) return;
		if (mapBuildState.status == MapBuildStatus.BUILDING) {
			controller.mapInfo = new MapInfo();
			controller.getMapInfo(null);
			controller.getTraceInfo(null);
		}
	}

	@Override
	public void onComponentInfo(ComponentInfo info) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onComponentInfo(info);
		}
	}

	@Override
	public void onCleanHistory(CleanHistory history) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onCleanHistory(history);
		}
	}

	@Override
	public void onChargeStateChanged(ChargeState state, ChargeGoingReason reason) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onChargeStateChanged(state, reason);
		}
	}

	@Override
	public void onPowerOff(String errorCode, PowerOffReason reason) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onPowerOff(errorCode, reason);
		}
	}

	@Override
	public void onWorkModeChanged(AppWorkMode mode) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onWorkModeChanged(mode);
		}
	}

	@Override
	public void onCleanInfo(CleanInfo2 info) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onCleanInfo(info);
		}
	}

	@Override
	public void offLine() {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.offLine();
		}
	}

	@Override
	public void onLine() {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onLine();
		}
	}

	@Override
	public void onActionError(int act, String errType, String code) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onActionError(act, errType, code);
		}
	}

	@Override
	public void onWaterBoxInfo(String waterBoxInfo) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onWaterBoxInfo(waterBoxInfo);
		}
	}

	@Override
	public void onChargeGoingFail(boolean isGoingFail) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onChargeGoingFail(isGoingFail);
		}
	}

	@Override
	public void onDustCase(String dustCase) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onDustCase(dustCase);
		}
	}

	@Override
	public void onSched(ArrayList<Schedule> schedules) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onSched(schedules);
		}
	}

	@Override
	public void onErr(ArrayList<DeviceErr> errors) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onErr(errors);
		}
	}

	@Override
	public void onEvent(EventType eventType) {
		DefaultIotListener listener = this.listener;
		if (listener != null) {
			listener.onEvent(eventType);
		}
	}

	@Override
	public void onRobotPose(final RobotPose pose) {
		DefaultIotListener customListener = listener;
		if (customListener != null) {
			customListener.onRobotPose(pose);
		}
	}

	@Override
	public void onRecevieCtl(Element element) {
		// td selects the report type; an unknown td is ignored.
		String receiveType = DomUtils.getInstance().getNodeAttribute(element, "td");

		// Only the MapP and trace branches are guarded, so a malformed number or a rejected pool
		// task there is printed and dropped. Parse errors in the branches after this block are not
		// caught and leave this method.
		try {
			if ("MapP".equals(receiveType) && controller.mapListener != null) {
				// Map pieces are decoded on the controller's pool, off the reporting thread, and
				// only when a map listener exists; with all 20 pool threads busy, the piece is
				// rejected and dropped.
				controller.executor.execute(new MapPieceTask(this, element));
			} else if ("trace".equals(receiveType)) {
				// tr holds an LZMA-packed point list decoded by parseTracePoints; trid, tf and tt
				// give the trace id and the inclusive index range it fills.
				String trace = DomUtils.getInstance().getNodeAttribute(element, "tr");
				int traceID = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(element, "trid"));
				int from = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(element, "tf"));
				int to = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(element, "tt"));
				controller.traceInfo.updateTrace(traceID, from, to, DeviceController.parseTracePoints(trace));
				if (controller.traceListener != null) {
					controller.traceListener.onTraceInfo(controller.traceInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This chain runs after the one above; its td values differ, so a report is handled by at
		// most one branch.
		if ("AirCleanReport".equals(receiveType)) {
			// Only the first child carries the clean report.
			Node node = element.getFirstChild();
			if (node != null) {
				CleanInfo2 cleanInfo = new CleanInfo2();
				cleanInfo.cleanType = CleanType.getEnum(DomUtils.getInstance().getNodeAttribute(node, "type"));
				cleanInfo.speed = CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(node, "speed"));
				cleanInfo.status = CleanStatus.getEnum(DomUtils.getInstance().getNodeAttribute(node, "st"));
				if (cleanInfo.status != null) {
					// HALTED reports carry end figures, and a missing a, l or sts counts as 0;
					// CLEANNING reports carry a start reason instead.
					if (CleanStatus.HALTED == cleanInfo.status) {
						cleanInfo.stopReason = CleanStopReason.getEnum(DomUtils.getInstance().getNodeAttribute(node, "rsn"));
						String area = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "a")) ? "0" : DomUtils.getInstance().getNodeAttribute(node, "a");
						cleanInfo.area = Integer.valueOf(area);
						String time = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "l")) ? "0" : DomUtils.getInstance().getNodeAttribute(node, "l");
						cleanInfo.count = Integer.valueOf(time);
						String stsTime = TextUtils.isEmpty(DomUtils.getInstance().getNodeAttribute(node, "sts")) ? "0" : DomUtils.getInstance().getNodeAttribute(node, "sts");
						cleanInfo.startTime = Long.valueOf(stsTime);
					} else if (CleanStatus.CLEANNING == cleanInfo.status) {
						cleanInfo.startReason = CleanStartReason.getEnum(DomUtils.getInstance().getNodeAttribute(node, "rsn"));
					}
				}
				// pid is a comma-separated list; p is parsed by DeviceController.parsePoints as
				// x,y;x,y.
				cleanInfo.rooms = DomUtils.getInstance().getNodeAttribute(node, "pid").split(",");
				cleanInfo.path = DeviceController.parsePoints(DomUtils.getInstance().getNodeAttribute(node, "p"));
				DefaultIotListener customListener = listener;
				if (customListener != null) {
					customListener.onCleanInfoUpdate(cleanInfo);
				}
			}
		} else if ("AirCleanPoint".equals(receiveType)) {
			ArrayList<AirCleanPointInfo> points = new ArrayList<AirCleanPointInfo>();
			if (element.hasChildNodes()) {
				NodeList nodes = element.getChildNodes();
				// Each child becomes one entry: id, c as model, n as name, s as state, ad as code,
				// and the text content "x,y" as position when it is non-empty.
				for (int i = 0; i < nodes.getLength(); i++) {
					Node n = nodes.item(i);
					AirCleanPointInfo point = new AirCleanPointInfo();
					point.id = DomUtils.getInstance().getNodeAttribute(n, "id");
					point.model = DomUtils.getInstance().getNodeAttribute(n, "c");
					point.name = DomUtils.getInstance().getNodeAttribute(n, "n");
					point.state = AirCleanPointState_Enum.getEnum(DomUtils.getInstance().getNodeAttribute(n, "s"));
					String position = n.getTextContent();
					if (!TextUtils.isEmpty(position))
						point.position = new Point2(Float.valueOf(position.split(",")[0]), Float.valueOf(position.split(",")[1]));
					point.code = DomUtils.getInstance().getNodeAttribute(n, "ad");
					points.add(point);
				}
			}
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				customListener.onRoomList(points);
			}
		} else if ("AirCleanPointState".equals(receiveType)) {
			// Same parsing as AirCleanPoint, without the name, delivered as an update of the list.
			ArrayList<AirCleanPointInfo> points = new ArrayList<AirCleanPointInfo>();
			if (element.hasChildNodes()) {
				NodeList nodes = element.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node n = nodes.item(i);
					AirCleanPointInfo point = new AirCleanPointInfo();
					point.id = DomUtils.getInstance().getNodeAttribute(n, "id");
					point.model = DomUtils.getInstance().getNodeAttribute(n, "c");
					point.state = AirCleanPointState_Enum.getEnum(DomUtils.getInstance().getNodeAttribute(n, "s"));
					String position = n.getTextContent();
					if (!TextUtils.isEmpty(position))
						point.position = new Point2(Float.valueOf(position.split(",")[0]), Float.valueOf(position.split(",")[1]));
					point.code = DomUtils.getInstance().getNodeAttribute(n, "ad");
					points.add(point);
				}
			}
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				customListener.onRoomListUpdate(points);
			}
		} else if ("AirQuality".equals(receiveType)) {
			Pm25Info info = new Pm25Info();
			info.level = DomUtils.getInstance().getNodeAttribute(element, "val");
			info.pm25 = DomUtils.getInstance().getNodeAttribute(element, "PM");
			info.gas = DomUtils.getInstance().getNodeAttribute(element, "gas");
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				customListener.onPm25Info(info);
			}
		} else if ("CleanedMap".equals(receiveType)) {
			// sts, ts and total must be numeric; a missing one throws out of this method.
			CleanRecord record = new CleanRecord();
			record.startTime = Long.parseLong(DomUtils.getInstance().getNodeAttribute(element, "sts"));
			record.endTime = Long.parseLong(DomUtils.getInstance().getNodeAttribute(element, "ts"));
			record.mapId = DomUtils.getInstance().getNodeAttribute(element, "p");
			record.name = DomUtils.getInstance().getNodeAttribute(element, "pid");
			record.area = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(element, "total"));
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				customListener.onCleanRecord(record);
			}
		} else if ("MapSet".equals(receiveType)) {
			// Each child gives a map's name (n), id (mid, stored as width) and p (stored as
			// height). An empty set is delivered at once; otherwise every map's points are
			// requested together, and MapSetCallback delivers the set when the last answer
			// arrives.
			final MapSetting mapSet = new MapSetting();
			mapSet.type = MapSetType.getEnum(DomUtils.getInstance().getNodeAttribute(element, "tp"));
			mapSet.name = DomUtils.getInstance().getNodeAttribute(element, "msid");
			NodeList nodes = element.getChildNodes();

			if (nodes != null && nodes.getLength() > 0) {
				ArrayList<MapSetInfo> mapInfos = new ArrayList<MapSetInfo>();
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);
					MapSetInfo mapInfo = new MapSetInfo();
					mapInfo.name = DomUtils.getInstance().getNodeAttribute(node, "n");
					mapInfo.width = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(node, "mid"));
					mapInfo.height = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(node, "p"));
					mapInfos.add(mapInfo);
				}
				mapSet.maps = mapInfos;
			}
			if (mapSet.maps == null || mapSet.maps.size() <= 0) {
				DefaultIotListener customListener = listener;
				if (customListener != null) {
					customListener.onMapSetting(mapSet);
				}
				return;
			}
			for (final MapSetInfo mapSetInfo : mapSet.maps) {
				// The map id travels as width, matching loadMapSet in DeviceController.
				controller.deviceClient.pullMap(mapSet.type, mapSet.name, mapSetInfo.width + "", 0, new MapSetCallback(this, mapSet, mapSetInfo));
			}
		} else if ("BuildMapState".equals(receiveType)) {
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				BuildMapCommand command = new BuildMapCommand();
				command.action = BuildMapAction.getEnum(DomUtils.getInstance().getNodeAttribute(element, "act"));
				command.trigger = Trigger.getEnum(DomUtils.getInstance().getNodeAttribute(element, "tr"));
				customListener.onBuildMapCommand(command);
			}
		} else if ("UpdateResult".equals(receiveType)) {
			// Any ret other than "ok" must carry a numeric errno. Both outcomes stop the poll and
			// report the code; on success the firmware version is then read, and
			// FirmwareCheckCallback reports code 0 a second time, with the version.
			String ret = DomUtils.getInstance().getNodeAttribute(element, "ret");
			if ("ok".equals(ret)) {
				controller.stopPolling();
				DefaultIotListener customListener = listener;
				if (customListener != null) {
					customListener.onCode(0);
					customListener.onCommandResult(0, controller.lastPollResult, "");
				}
				controller.queryAttribute("FW", new FirmwareCheckCallback(this));
			} else {
				int errno = Integer.parseInt(DomUtils.getInstance().getNodeAttribute(element, "errno"));
				controller.stopPolling();
				DefaultIotListener customListener = listener;
				if (customListener != null) {
					customListener.onCode(errno);
					customListener.onCommandResult(errno, controller.lastPollResult, "");
				}
			}
		} else if ("AirCleanSpeed".equals(receiveType)) {
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				customListener.onCleanSpeedChanged(CleanSpeed.getEnum(DomUtils.getInstance().getNodeAttribute(element, "speed")));
			}
		} else if ("IonSterilizeState".equals(receiveType)) {
			DefaultIotListener customListener = listener;
			if (customListener != null) {
				WorkState workState = WorkState.getEnum(DomUtils.getInstance().getNodeAttribute(element, "state"));
				WorkStateInfo info = new WorkStateInfo();
				info.state = workState;
				customListener.onWorkStateInfo(info);
			}
		}
	}
}
