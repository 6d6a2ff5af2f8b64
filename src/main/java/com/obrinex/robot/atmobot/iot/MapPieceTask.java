/*
 * Handles one MapP report on the controller's thread pool, merging a map piece into the shared
 * default map. A report for another map id switches the stored id and reloads map and trace. A
 * piece for the current map replaces its slot only when its CRC differs, and then the cache file
 * is saved and the map listener notified.
 */
package com.obrinex.robot.atmobot.iot;

import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.FileUtil;

import java.util.zip.CRC32;

import org.w3c.dom.Element;

class MapPieceTask implements Runnable {
	final Element element;
	final ListenerForwarder forwarder;

	MapPieceTask(ListenerForwarder forwarder, Element element) {
		this.forwarder = forwarder;
		this.element = element;
	}

	@Override
	public void run() {
		int mapID = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(element, "i"));
		if (mapID != forwarder.controller.mapInfo.mapId) {
			forwarder.controller.mapInfo.mapId = mapID;
			// The new id is stored even when no listener remains: the reload is skipped, but the
			// next piece is compared against this id.
			if (forwarder.controller.mapListener == null) return;

			forwarder.controller.getMapInfo(null);
			forwarder.controller.getTraceInfo(null);
		} else {
			int pieceID = Integer.valueOf(DomUtils.getInstance().getNodeAttribute(element, "pid"));
			byte[] mapPieceBuffer = DeviceController.decodeMapData(DomUtils.getInstance().getNodeAttribute(element, "p"));
			if (mapPieceBuffer == null) return;

			CRC32 crc32 = new CRC32();
			crc32.update(mapPieceBuffer);
			long pieceCRC32 = forwarder.controller.mapInfo.getPieceCrc32(pieceID);
			// Skipped when the stored checksum is 0 or already matches the decoded piece; a null
			// decode was already dropped above.
			if (0 == pieceCRC32 || pieceCRC32 == crc32.getValue()) return;

			forwarder.controller.mapInfo.UpdateMapBuffer(pieceID, mapPieceBuffer);
			FileUtil.writeFile(forwarder.controller.device.GetIOTDeviceInfo().sn + DeviceController.mapFileSuffix, forwarder.controller.mapInfo.GetBuffer(), forwarder.controller.context);
			if (forwarder.controller.mapListener != null) {
				forwarder.controller.mapListener.onMapInfo(forwarder.controller.mapInfo);
			}
		}
	}
}
