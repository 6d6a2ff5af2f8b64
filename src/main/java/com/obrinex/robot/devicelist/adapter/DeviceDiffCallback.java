/*
 * Compares two device lists for RecyclerView's DiffUtil. Rows are matched by serial number, then
 * judged equal on display name, robot state and sharer account. A changed row yields a Bundle
 * naming only the fields that differ. The display name falls back from nickname to device name to
 * "DEEBOT", and a null sharer counts as empty. DeviceListAdapter reads the Bundle keys to rebind
 * just those views.
 */
package com.obrinex.robot.devicelist.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import com.obrinex.robot.devicelist.entry.Device;

import java.util.List;

public class DeviceDiffCallback extends DiffUtil.Callback {
    private static final String TAG = "d";

    /**
     * These are the Bundle keys that DeviceListAdapter's payload bind switches on to choose which
     * views to refresh.
     */
    public static final String KEY_NAME = "robot_name";
    public static final String KEY_STATUS = "robot_status";
    public static final String KEY_SHARED_FROM = "robot_sharedfrom";

    private List<Device> oldList;
    private List<Device> newList;

    public DeviceDiffCallback(List<Device> oldList, List<Device> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Nickname wins when non-null, else device name, else "DEEBOT"; e.g. a null nickname and a
        // null device name give "DEEBOT" on both sides, so the names compare equal.
        String oldName = oldList.get(oldItemPosition).getDeviceName() == null ? "DEEBOT" : oldList.get(oldItemPosition).getDeviceName();
        String newName = newList.get(newItemPosition).getDeviceName() == null ? "DEEBOT" : newList.get(newItemPosition).getDeviceName();
        oldName = oldList.get(oldItemPosition).getNickName() == null ? oldName : oldList.get(oldItemPosition).getNickName();
        newName = newList.get(newItemPosition).getNickName() == null ? newName : newList.get(newItemPosition).getNickName();
        // Robot state is compared by enum ordinal, and the isOnline flag is not part of this
        // check.
        int oldStatus = oldList.get(oldItemPosition).getRobotState().ordinal();
        int newStatus = newList.get(newItemPosition).getRobotState().ordinal();
        String oldSharedFrom = oldList.get(oldItemPosition).getSharedFrom() == null ? "" : oldList.get(oldItemPosition).getSharedFrom();
        String newSharedFrom = newList.get(newItemPosition).getSharedFrom() == null ? "" : newList.get(newItemPosition).getSharedFrom();

        if (!oldName.equals(newName)) {
            return false;
        } else if (oldStatus != newStatus) {
            return false;
        } else if (!oldSharedFrom.equals(newSharedFrom)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // getSn must be non-null on old items, otherwise this throws NullPointerException.
        return oldList.get(oldItemPosition).getSn().equals(newList.get(newItemPosition).getSn());
    }

    @Override
    public Object getChangePayload(int oldPosition, int newPosition) {
        Device oldProduct = oldList.get(oldPosition);
        Device newProduct = newList.get(newPosition);

        Bundle bundle = new Bundle();
        String oldName = oldProduct.getDeviceName() == null ? "DEEBOT" : oldProduct.getDeviceName();
        String newName = newProduct.getDeviceName() == null ? "DEEBOT" : newProduct.getDeviceName();
        oldName = oldProduct.getNickName() == null ? oldName : oldProduct.getNickName();
        newName = newProduct.getNickName() == null ? newName : newProduct.getNickName();
        String oldSharedFrom = oldProduct.getSharedFrom() == null ? "" : oldProduct.getSharedFrom();
        String newSharedFrom = newProduct.getSharedFrom() == null ? "" : newProduct.getSharedFrom();

        if (!newName.equals(oldName)) {
            bundle.putString(KEY_NAME, newName);
        }

        // Both status checks write under KEY_STATUS. The adapter uses only the key's presence, to
        // rerun updateState.
        if (newProduct.getRobotState().ordinal() != oldProduct.getRobotState().ordinal()) {
            bundle.putInt(KEY_STATUS, newProduct.getRobotState().ordinal());
        }

        if (newProduct.isOnline() != oldProduct.isOnline()) {
            bundle.putBoolean(KEY_STATUS, newProduct.isOnline());
        }

        if (!newSharedFrom.equals(oldSharedFrom)) {
            bundle.putString(KEY_SHARED_FROM, newSharedFrom);
        }

        // Returning null when nothing differs gives the adapter an empty payload list, so it takes
        // the full bind path.
        if (bundle.size() == 0) {
            return null;
        } else {
            return bundle;
        }
    }

    @Override
    public int getNewListSize() {
        // A null list counts as empty, so diffing against it reports every row as inserted or
        // removed.
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }
}
