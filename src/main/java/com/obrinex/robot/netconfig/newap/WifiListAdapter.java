/*
 * RecyclerView adapter that shows scanned Wi-Fi networks, one row each with the SSID, a signal
 * icon and a check mark for the selected entry. Tapping a row's inner layout clears the selected
 * flag on every result, sets it on the tapped one, redraws all rows and passes that SSID to the
 * owning fragment. The adapter keeps the list reference given to setWifiList and changes selection
 * flags on those same objects. A separate listener fires when a row's root view is clicked.
 */
package com.obrinex.robot.netconfig.newap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.netconfig.entry.WifiScanResult;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener listener;
    private List<WifiScanResult> wifiList;
    private NewApWifiListFragment fragment;

    public WifiListAdapter(NewApWifiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows until setWifiList is called.
        return wifiList == null ? 0 : wifiList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WifiViewHolder wifiHolder = (WifiViewHolder) holder;
        WifiScanResult wifi = wifiList.get(position);
        wifiHolder.ssidText.setText(wifi.getSsid());
        if (wifi.isSelected()) {
            wifiHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            wifiHolder.selectedIcon.setVisibility(View.GONE);
        }
        setSignalIcon(wifi.getEncryption(),wifi.getSignal(), wifiHolder.signalIcon);
        wifiHolder.wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one entry selected.
                for(WifiScanResult result : wifiList){
                    result.setSelected(false);
                }
                wifiList.get(position).setSelected(true);
                notifyDataSetChanged();
                if(fragment != null){
                    fragment.onWifiSelected(wifiList.get(position).getSsid());
                }
            }
        });
        // The root view's tag holds the bound position, which onClick reads back.
        wifiHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The tag cast relies on onBindViewHolder having run for this view.
        if (listener != null)
            listener.onItemClick(v, wifiList, (Integer) v.getTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netcongfig_item_wifi_info, parent, false);
        view.setOnClickListener(this);
        return new WifiViewHolder(view);
    }

    public void setWifiList(List<WifiScanResult> wifiList) {
        this.wifiList = wifiList;
        notifyDataSetChanged();
    }

    public List<WifiScanResult> getWifiList(){
        // An unset list yields a new empty list, so callers never get null, but adding to it does
        // not reach the adapter.
        return wifiList == null ? new ArrayList<>() : wifiList;
    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout wifiLayout;
        private ImageView signalIcon, selectedIcon;
        private TextView ssidText;
        public WifiViewHolder(View view) {
            super(view);
            wifiLayout = (LinearLayout) view.findViewById(R.id.ll_wifi);
            signalIcon = (ImageView) view.findViewById(R.id.iv_wifi);
            ssidText = (TextView) view.findViewById(R.id.tv_wifi);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
        }
    }

    /**
     * Encryption text containing "OPEN" picks open icons and any other value picks lock icons.
     * Strength above -65 gives tier 3, -65 down to above -75 gives tier 2, and -75 or lower gives
     * tier 1; for example -70 gives tier 2.
     */
    private void setSignalIcon(String encryption, int strength, ImageView signalIcon) {
        if(encryption.contains("OPEN")) {
            if (strength > -65) {
                signalIcon.setImageResource(R.drawable.open_wifi_3);
            } else if (strength <= -65 && strength > -75) {
                signalIcon.setImageResource(R.drawable.open_wifi_2);
            } else {
                signalIcon.setImageResource(R.drawable.open_wifi_1);
            }
        } else {
            if (strength > -65) {
                signalIcon.setImageResource(R.drawable.lock_wifi_3);
            } else if (strength <= -65 && strength > -75) {
                signalIcon.setImageResource(R.drawable.lock_wifi_2);
            } else {
                signalIcon.setImageResource(R.drawable.lock_wifi_1);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The callback gets the whole list plus the tapped position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, List<WifiScanResult> wifiList, int position);
    }
}
