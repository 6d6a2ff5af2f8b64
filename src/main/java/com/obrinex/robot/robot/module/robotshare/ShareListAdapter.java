/*
 * Lists the accounts a device is shared with, one row per ShareInfo, in a RecyclerView. A row's
 * status decides its action button. "received" shows a delete label that calls onDelete. "sharing"
 * shows a revoke label, adds a checking note to the nickname and calls onRevoke. Any other status
 * gets an empty button with no listener. Callbacks receive the item, the device and the row's
 * swipe layout.
 */
package com.obrinex.robot.robot.module.robotshare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.SwipeMenuLayout;
import com.elnolor.lib_iot_client.share_device.ShareDevice;
import com.elnolor.lib_iot_client.share_device.ShareInfo;

import java.util.List;

public class ShareListAdapter extends RecyclerView.Adapter<ShareListAdapter.ShareViewHolder> {
    /**
     * Kept by reference, so changes to the caller's list appear after the caller notifies the
     * adapter.
     */
    private List<ShareInfo> shareInfos;
    private ShareDevice device;
    private OnShareActionListener listener;

    public ShareListAdapter(List<ShareInfo> shareInfos, ShareDevice device) {
        this.shareInfos = shareInfos;
        this.device = device;
    }

    @Override
    public int getItemCount() {
        return shareInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
        ShareInfo info = shareInfos.get(position);
        // Row text starts with the nickname; only the "sharing" branch adds to it.
        StringBuffer sb = new StringBuffer();
        sb.append(info.nickname);
        if ("received".equals(info.status)) {
            holder.deleteView.setText(MultiLangBuilder.getInstance().getString("robot_share_delete"));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding is still used.
                    if (listener != null) {
                        listener.onDelete(info, device, holder.swipeLayout);
                    }
                }
            });
        } else if ("sharing".equals(info.status)) {
            holder.deleteView.setText(MultiLangBuilder.getInstance().getString("robot_share_revoke"));
            // Two spaces separate the nickname from the localized checking note, giving "nickname
            // note".
            sb.append("  ");
            sb.append(MultiLangBuilder.getInstance().getString("robot_share_checking"));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRevoke(info, device, holder.swipeLayout);
                    }
                }
            });
        } else {
            // Clears the label and the handler so a recycled holder does not keep an action from a
            // row it showed before.
            holder.deleteView.setText("");
            holder.deleteView.setOnClickListener(null);
        }
        holder.phoneView.setText(sb.toString());
        // Every row shows the same localized secondary-account label, whatever its status.
        holder.nameView.setText(MultiLangBuilder.getInstance().getString("robot_share_secondary_account"));
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robotshare_child_master, parent, false);
        return new ShareViewHolder(rootView);
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView phoneView;
        TextView deleteView;
        TextView nameView;
        SwipeMenuLayout swipeLayout;

        public ShareViewHolder(View rootView) {
            super(rootView);
            phoneView = rootView.findViewById(R.id.tv_sub_phone);
            deleteView = rootView.findViewById(R.id.tv_delete);
            nameView = rootView.findViewById(R.id.tv_sub_name);
            swipeLayout = rootView.findViewById(R.id.swipelayout);
        }
    }

    /**
     * Receives the row's SwipeMenuLayout together with the item and device.
     */
    interface OnShareActionListener {
        void onRevoke(ShareInfo info, ShareDevice device, SwipeMenuLayout swipeLayout);

        void onDelete(ShareInfo info, ShareDevice device, SwipeMenuLayout swipeLayout);
    }

    public void setActionListener(OnShareActionListener listener) {
        this.listener = listener;
    }
}
