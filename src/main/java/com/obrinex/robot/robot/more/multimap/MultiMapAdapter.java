/*
 * Lists a robot's stored maps in a RecyclerView, one card per MultiMapInfo, and sends card actions
 * back to MultiMapManageActivity. Binding picks the name, shows either a map preview or a spinner,
 * switches the save and edit buttons by status, shows a checkbox in select mode, and colours the
 * name of the map in use. Previews are drawn through MapLayoutController instances cached by map
 * id, and a new one is built when a recycled row brings a different layout. Checkbox changes keep
 * a single selection in checkedPositions and selectedPosition, while isBinding stops the checks
 * made during binding from triggering another full refresh.
 */
package com.obrinex.robot.robot.more.multimap;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.map.control.MapLayoutController;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  MultiMapAdapter
 *  多地图适配器
 */
public class MultiMapAdapter extends RecyclerView.Adapter<MultiMapAdapter.MultiMapViewHolder> {


    public static final int MODE_DEFAULT = 0;                 //默认模式
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * In this mode rows show the checkbox instead of the save and edit buttons, and binding builds
     * a fresh map controller for every row that has map data.
     */
    public static final int MODE_SELECT = 3;                  //选择模式


    private MultiMapManageActivity activity;                  //Activity

    private int mode = MODE_DEFAULT;                          //当前操作 默认模式
    private List<MultiMapInfo> items;                         //地图集合
    /**
     * Keys are adapter positions, not map ids; because a new check clears the map first, it holds
     * at most one entry.
     */
    private Map<Integer, Boolean> checkedPositions  = new HashMap<>();      //选中地图集合
    /**
     * Index into items of the checked row, or -1 when none is checked; getSelectedInfo turns -1
     * into null.
     */
    private int selectedPosition = -1;                                //选中地图位置
    /**
     * True only while onBindViewHolder runs, so the setChecked calls it makes are not answered
     * with notifyDataSetChanged from inside a bind.
     */
    private boolean isBinding;


    /**
     * Keyed by map id; getMapViews hands out this same map, and setMapViews replaces it, after
     * which the adapter no longer looks at the old entries.
     */
    private HashMap<String, MapLayoutController> mapViewCache = new HashMap<String, MapLayoutController>();    //已缓存过的地图




    public MultiMapAdapter(MultiMapManageActivity activity, List<MultiMapInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Shown instead of saving once three or more maps exist; confirming calls activity.initRobot,
     * cancelling does nothing, and a touch outside does not close it.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContentText(MultiLangBuilder.getInstance().getString("robotlanid_10043"), Gravity.CENTER);
        dialog.setCancelButton(MultiLangBuilder.getInstance().getString("common_cancel"), () -> {});
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getString("robotlanid_10044"),
                () -> activity.initRobot());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return  items == null ?  0 : items.size();
    }

    public HashMap<String, MapLayoutController> getMapViews() {
        return mapViewCache;
    }

    public int getMode() {
        return mode;
    }


    public List<MultiMapInfo> getItems() {
        return items;
    }

    public MultiMapInfo getSelectedInfo() {
        return selectedPosition == -1 ? null : items.get(selectedPosition);
    }

    @Override
    public MultiMapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiMapViewHolder(LayoutInflater.from(activity).inflate(R.layout.map_manage_item_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(MultiMapViewHolder holder, int position) {
        MultiMapInfo multiMapInfo = items.get(position);
        Logger.log("multiadpter", "refresh view=" + multiMapInfo.getMid() + " status=" + multiMapInfo.getStatus() + " display=" + multiMapInfo.getDisplayName()
        +" basicmap viewid=" + holder.mapView.hashCode());

        // 初始化地图名字
        String name = multiMapInfo.getName();
        // A map with a null or empty name shows its temporary name instead.
        if (TextUtils.isEmpty(multiMapInfo.getName()))
            name = multiMapInfo.getTemporaryName();
        holder.nameText.setText(name);

        // 初始化地图数据
        isBinding = true;                                                 //设置选中不刷新
        if (multiMapInfo.getMapInfo() != null && multiMapInfo.getMapInfo().hasMapData()) {
            holder.loadingBar.setVisibility(View.GONE);
            holder.mapView.setVisibility(View.VISIBLE);

                MapLayoutController ldsMap;
                // A cached controller is reused only outside select mode; in select mode, or for a
                // map seen for the first time, a new one is built on this row's view with display
                // off and scale 0, then stored under the map id.
                if(mapViewCache.get(multiMapInfo.getMid())==null || mode == MODE_SELECT) {
                    Logger.log("multiadpter", "ldsHashMap getmapid = null"+multiMapInfo.getMid());
                    ldsMap = new MapLayoutController(holder.mapView);
                    ldsMap.setMapDisplay(false);
                    ldsMap.setMapScale(0);
                    mapViewCache.put(multiMapInfo.getMid(), ldsMap);
                }else{
                    Logger.log("multiadpter", "ldsHashMap getmapid not null"+multiMapInfo.getMid());
                    ldsMap = mapViewCache.get(multiMapInfo.getMid());
                    // Rows are recycled, so the cached controller may be drawing into another
                    // row's view; when its layout is not this holder's mapView, it is replaced by
                    // one built on this view.
                    if(!ldsMap.getMapLayout().equals(holder.mapView)){
                        ldsMap = new MapLayoutController(holder.mapView );
                        ldsMap.setMapDisplay(false);
                        ldsMap.setMapScale(0);
                        mapViewCache.put(multiMapInfo.getMid(), ldsMap);
                    }
                }

                // Reached from both branches above, so the row always draws this item's current
                // map data.
                ldsMap.handleMapData(multiMapInfo.getMapInfo());

        } else {
            Logger.log("multiadpter", "multiMapInfo.getMapInfo() = null");
            holder.loadingBar.setVisibility(View.VISIBLE);
            holder.mapView.setVisibility(View.GONE);
        }
        //保存、编辑按钮
        if (multiMapInfo.getStatus().intValue() == 1) {
            holder.saveButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.GONE);
        }
        if (mode == MODE_SELECT) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.saveButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            isBinding = true;
            // The checked state comes from the position key, so a recycled checkbox is reset to
            // unchecked for rows that are not selected.
            if (checkedPositions != null && checkedPositions.containsKey(position)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        // A using value of 1 marks the map in use and gives its name the highlight colour.
        if (multiMapInfo.getUsing().intValue() == 1) {
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_005eb8));
        } else {
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.color_253746));
        }
        isBinding = false;
    }

    /**
     * Only swaps the list; the caller has to notify the adapter for rows to redraw.
     */
    public void setItems(List<MultiMapInfo> items) {
        this.items = items;
    }

    public void setMapViews(HashMap<String, MapLayoutController> mapViews) {
        this.mapViewCache = mapViews;
    }

    /**
     * Takes effect on the next bind; nothing is redrawn here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Binds one card's views and handles its clicks and checkbox changes, reading and writing the
     * adapter's selection state.
     */
    class MultiMapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private TextView nameText;
        private CheckBox selectBox;
        private ImageView saveButton;
        private ImageView editButton;
        private ProgressBar loadingBar;
        private MapBaseLayout mapView;

        public MultiMapViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.map_name);
            selectBox = itemView.findViewById(R.id.map_selector);
            mapView = itemView.findViewById(R.id.basic_map);
            saveButton = itemView.findViewById(R.id.save_map_btn);
            editButton = itemView.findViewById(R.id.edit_map_btn);
            loadingBar = itemView.findViewById(R.id.loading_bar);
            itemView.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            selectBox.setOnCheckedChangeListener(this);
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                activity.setDeleteEnabled(true);  //是否可删除
                checkedPositions.clear();
                checkedPositions.put(getAdapterPosition(), true);
                selectedPosition = getAdapterPosition();
            } else {
                checkedPositions.remove(getAdapterPosition());
                if (checkedPositions.size() == 0) {
                    selectedPosition = -1;
                    activity.setDeleteEnabled(false);
                }
            }
            // Outside binding, the whole list is redrawn so the previously checked row shows as
            // unchecked.
            if(!isBinding)
                notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back when the holder has no adapter position, and items.get would
            // fail on it.
            if (position == RecyclerView.NO_POSITION)
                return;
            MultiMapInfo info = items.get(position);
            int id = v.getId();
            // Clicks from a view with the card_view id are ignored; only the save and edit buttons
            // act.
            if (id != R.id.card_view) {
                if (id == R.id.save_map_btn) {
                    // With 3 or more maps a save tap opens the delete dialog instead of saving;
                    // with 2 it calls saveMap directly. The analytics event is sent in both cases.
                    if(items.size()>=3)
                        showDeleteDialog();
                    else
                        activity.saveMap(info);
                    RobotEventReporter.getInstance().sendEventNamed("ROBOT_MULTIPLEMAP_SAVE");
                } else if (id == R.id.edit_map_btn) {

                    // Opens the detail screen with the robot model, the app logic id and this
                    // map's info, started for a result with request code 0.
                    Intent toDetail = new Intent(activity, MapDetailActivity.class);
                    toDetail.putExtra("robotModel", activity.robotModel);
                    toDetail.putExtra("appLogicId", activity.appLogicId);
                    toDetail.putExtra("map_info", info);
                    activity.startActivityForResult(toDetail, 0);
                }
            }
        }
    }
}
