/*
 * Shows a robot's active alarms and consumable warnings as rows in a RecyclerView, taking every
 * label from the error manager and the multi-language text builder. Each element of the list is a
 * DeviceErr, an Integer error code or a String warning key such as "HEPA_DUE", and the element's
 * type chooses how its row is bound. Alarm rows cannot be tapped. A tap on a consumable row sends
 * an analytics event and opens LifeSpanActivity with the robot model and logic id. The caller owns
 * the list and changes it in place, then calls refresh to redraw.
 */
package com.obrinex.robot.robot.module.warnlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.more.lifespan.LifeSpanActivity;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;

import java.util.ArrayList;

public class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.WarningViewHolder> {
	/**
	 * The caller's list itself, not a copy, so changes the caller makes show up on the next
	 * refresh; elements of any other type still count as rows but are left unbound.
	 */
	private ArrayList<Object> items;
	private Context context;
	private ErrorManagerApi manager;
	private String robotModel;
	private String appLogicId;
	
	public WarningAdapter(ArrayList<Object> items, Context context, ErrorManagerApi manager, String robotModel, String appLogicId) {
		this.items = items;
		this.context = context;
		this.manager = manager;
		this.robotModel = robotModel;
		this.appLogicId = appLogicId;
	}
	
	@Override
	public int getItemCount() {
		// A null list and an empty list both give zero rows.
		if (items != null && items.size() > 0) {
			return items.size();
		}
		return 0;
	}
	
	@Override
	public WarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Replaced with the parent's context, which the click handler later uses to start the
		// lifespan screen.
		context = parent.getContext();
		View itemView = LayoutInflater.from(context).inflate(R.layout.warning_adapter_item, parent, false);
		return new WarningViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(WarningViewHolder holder, int position) {
		Object item = items.get(position);
		// Integer codes are turned into a DeviceErr by passing their decimal string to
		// DeviceErr.getEnum, so both forms end up on the same alarm text path.
		if (item instanceof DeviceErr || item instanceof Integer) {
			DeviceErr deviceErr;
			if (item instanceof Integer) {
				deviceErr = DeviceErr.getEnum(String.valueOf(item));
			} else {
				deviceErr = (DeviceErr) item;
			}
			holder.titleView.setText(MultiLangBuilder.getInstance().getText("alarm"));
			holder.contentView.setText(manager.getDeviceErrMsg(deviceErr.getValue()));
			// Holders are recycled, so a listener left over from a consumable row must be cleared
			// or the alarm row would open the lifespan screen.
			holder.itemView.setOnClickListener(null);
		} else if (item instanceof String) {
			// Final so the anonymous click listener can capture it.
			final String warning = (String) item;
			holder.titleView.setText(MultiLangBuilder.getInstance().getText("warnlist_consumable_title"));
			holder.contentView.setText(getWarningText(warning));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each key maps to a component name and a due or expired code, e.g. "HEPA_DUE"
					// gives "HEPA" and "5".
					BigDataTracker.reportConsumables(getComponentName(warning), getComponentCode(warning));
					Intent intent = new Intent(context, LifeSpanActivity.class);
					intent.putExtra("robotModel", robotModel);
					intent.putExtra("appLogicId", appLogicId);
					context.startActivity(intent);
				}
			});
		}
	}
	
	public void refresh() {
		// Rebinds every row with no per-item change events, which suits lists that are cleared and
		// refilled whole.
		notifyDataSetChanged();
	}
	
	/**
	 * Maps the six known keys to three component types, with the DUE and EXPIRED keys of one part
	 * giving the same type; empty or unknown keys give null.
	 */
	public ComponentType getComponentType(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		if (key.equals("ROLL_DUE")) {
			return ComponentType.BRUSH;
		} else if (key.equals("ROLL_EXPIRED")) {
			return ComponentType.BRUSH;
		} else if (key.equals("SIDEBRUSH_DUE")) {
			return ComponentType.SIDEBRUSH;
		} else if (key.equals("SIDEBRUSH_EXPIRED")) {
			return ComponentType.SIDEBRUSH;
		} else if (key.equals("HEPA_DUE")) {
			return ComponentType.DUSTCASEHEAP;
		} else if (key.equals("HEPA_EXPIRED")) {
			return ComponentType.DUSTCASEHEAP;
		}
		return null;
	}
	
	/**
	 * Keys ending in _DUE ask the manager for its expiring message and keys ending in _EXPIRED for
	 * its expired message, e.g. "SIDEBRUSH_EXPIRED" gives getExpiredMsg(SIDEBRUSH); unknown keys
	 * give an empty string.
	 */
	public String getWarningText(String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		String msg = "";
		if (key.equals("ROLL_DUE")) {
			msg = manager.getExpiringMsg(ComponentType.BRUSH);
		} else if (key.equals("ROLL_EXPIRED")) {
			msg = manager.getExpiredMsg(ComponentType.BRUSH);
		} else if (key.equals("SIDEBRUSH_DUE")) {
			msg = manager.getExpiringMsg(ComponentType.SIDEBRUSH);
		} else if (key.equals("SIDEBRUSH_EXPIRED")) {
			msg = manager.getExpiredMsg(ComponentType.SIDEBRUSH);
		} else if (key.equals("HEPA_DUE")) {
			msg = manager.getExpiringMsg(ComponentType.DUSTCASEHEAP);
		} else if (key.equals("HEPA_EXPIRED")) {
			msg = manager.getExpiredMsg(ComponentType.DUSTCASEHEAP);
		}
		return msg;
	}
	
	/**
	 * Analytics name of the part; both DUE and EXPIRED keys of one part share a name, and empty or
	 * unknown keys give "".
	 */
	private String getComponentName(String warning) {
		if (TextUtils.isEmpty(warning))
			return "";
		switch (warning) {
			case "ROLL_DUE":
			case "ROLL_EXPIRED":
				return "ROLLING_BUSH";
			case "HEPA_EXPIRED":
			case "HEPA_DUE":
				return "HEPA";
			case "SIDEBRUSH_DUE":
			case "SIDEBRUSH_EXPIRED":
				return "SIDE_BRUSH";
		}
		return "";
	}
	
	// "5" for components about to expire, "0" for expired ones
	private String getComponentCode(String warning) {
		// Empty or unknown keys give "".
		if (TextUtils.isEmpty(warning))
			return "";
		switch (warning) {
			case "ROLL_DUE":
				return "5";
			case "ROLL_EXPIRED":
				return "0";
			case "SIDEBRUSH_DUE":
				return "5";
			case "SIDEBRUSH_EXPIRED":
				return "0";
			case "HEPA_DUE":
				return "5";
			case "HEPA_EXPIRED":
				return "0";
		}
		return "";
	}
	
	/**
	 * Looks up the title and content views once per inflated row so that binding only sets text
	 * and listeners.
	 */
	public class WarningViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView titleView;
		TextView contentView;
		
		public WarningViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			contentView = (TextView) itemView.findViewById(R.id.tv_content);
		}
	}
}
