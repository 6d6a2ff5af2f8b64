/*
 * Shows the details of one stored map and lets the user rename it or open a delete confirmation.
 * In onCreate the multi-map controller is taken from the robot session's "multi_map" feature
 * handler and the selected MultiMapInfo is read from the intent. initViews then binds the buttons
 * and the map layout, and initRobot draws the cached map for that map id into the layout.
 * initViews must run before initRobot, because initRobot builds BaseMapPresenter from mapLayout,
 * which only initViews assigns. A confirmed rename leaves this screen and goes to the controller
 * as a MultiMapInfo with act "mod".
 */
package com.obrinex.robot.robot.more.multimap;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.BaseMapReportListener;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.map.bean.MapMode;
import com.obrinex.robot.robot.module.map.presenter.BaseMapPresenter;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.view.TilteBarView;
import com.obrinex.robot.view.dialog.MessageDialog;

public class MapDetailActivity extends BaseRobotActivity implements View.OnClickListener, CompletionCallback {
    public static final String MAP_INFO_KEY = "map_info";

    protected BaseMapPresenter mapController;  // 用来解析地图数据，并调用地图相关绘图方法
    protected BaseMapReportListener mapManager;
    /**
     * Map selected on the previous screen, read from the MAP_INFO_KEY intent extra; its mid keys
     * both the map cache lookup and the rename request.
     */
    private MultiMapInfo mapInfo; // 地图信息
    private MultiMapController presenter;
    private MapBaseLayout mapLayout;
    private ImageView renameButton;
    private ImageView deleteButton;

    /**
     * Looks up the drawn map data for the selected map id and passes it to the presenter; if the
     * cache has no entry, the layout is left without map data.
     */
    private void   initRobot(){
        mapController = new BaseMapPresenter(mapLayout);

        mapManager = (MapManager) robotSession.getMapManager();
        // The local MapInfo shadows the field of the same name, so the field is reached through
        // this.mapInfo.
        MapInfo mapInfo = mapManager.getMapInfoCache().get(this.mapInfo.getMid());
        if (mapInfo != null) {
            mapController.handleMapData(mapInfo);
        }
        // Whenever the manager reports a clean map set, the view switches to area-select mode.
        if(mapManager.getCleanMapSet() != null){
            mapController.setMapMode(MapMode.AREA_SELECT);
        }
    }


    /**
     * If the title bar is not in the layout, the method returns before the buttons and map layout
     * are bound.
     */
    private void initViews() {
        TilteBarView head = (TilteBarView) findViewById(R.id.tbv_head);
        if (head == null) return;
        head.setTitle(MultiLangBuilder.getLoader().getString("robotlanid_10173"));

        renameButton = (ImageView) findViewById(R.id.rename_map);
        deleteButton = (ImageView) findViewById(R.id.delete_map);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        mapLayout = (MapBaseLayout) findViewById(R.id.deebot_map);
    }

    public void title_left(View view) {
        finish();
    }

    private void showDeleteDialog() {
        this.showMessageDialog(MultiLangBuilder.getLoader().getString("common_cancel"), MultiLangBuilder.getLoader().getString("common_confirm"),
                MultiLangBuilder.getLoader().getString("robotlanid_10046"), Gravity.CENTER, new MessageDialog.OnDialogButtonListener() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    /**
     * Builds a custom rename dialog: live error hiding, an input filter, and validation on confirm
     * that either keeps the dialog open or sends the new name to the controller.
     */
    private void showRenameDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.map_editing_name, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.name_edit_field);
        final TextView errorTips = (TextView) view.findViewById(R.id.error_tips);

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView positive = (TextView) view.findViewById(R.id.tv_positive);

        cancel.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        positive.setText(MultiLangBuilder.getLoader().getString("common_confirm"));

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(MultiLangBuilder.getLoader().getString("robotlanid_10006"));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the error as soon as any non-blank text is typed; clearing the field again
                // does not bring the error back.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    errorTips.setVisibility(View.GONE);
                }
            }
        });
        // rejects input containing surrogate pairs (emoji) or other symbols
        nameEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Under InputFilter's contract, returning "" drops the whole inserted chunk
                    // and returning null accepts it unchanged. Pasting "Room☆1" is therefore
                    // rejected entirely, not just the symbol.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            int type = java.lang.Character.getType(source.charAt(i));
                            if (type == java.lang.Character.SURROGATE || type == java.lang.Character.OTHER_SYMBOL) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
        nameEdit.setText("");
        final AlertDialog d = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        d.show();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed before both checks, so "  Kitchen  " becomes "Kitchen" (7
                // characters) and passes, while a name of only spaces counts as empty.
                String _name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(_name)) {
                    errorTips.setVisibility(View.VISIBLE);
                    errorTips.setText(MultiLangBuilder.getLoader().getString("rename_empty"));
                    return;
                }

                // A trimmed name longer than 32 characters shows the error area and keeps the
                // dialog open; no request is sent.
                if (_name.length() > 32) {
                    errorTips.setVisibility(View.VISIBLE);
                    return;
                }
                // The dialog is dismissed only after validation passes, so every early return
                // above leaves it on screen for another try.
                d.dismiss();
                // The request carries only mid, the new name and act "mod"; other fields of the
                // selected map are not copied.
                MultiMapInfo info = new MultiMapInfo();
                info.setMid(mapInfo.getMid());
                info.setName(_name);
                info.setAct("mod");
                presenter.saveMultiMap(info);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rename_map:
                showRenameDialog();
                break;
            case R.id.delete_map:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_detail_layout);
        // Without a robot session the activity shows the bare layout and binds nothing else.
        if (robotSession == null) {
            return;
        }
        // The controller is looked up by the "multi_map" key and cast, and this activity, as a
        // CompletionCallback, is handed to it through onEvent.
        presenter = (MultiMapController) robotSession.getFeature().getHandler("multi_map");
        presenter.onEvent(this);

        mapInfo = (MultiMapInfo) getIntent().getSerializableExtra(MAP_INFO_KEY);
        // A missing extra leaves views and map unbound, since both init steps depend on mapInfo.
        if (null == mapInfo) {
            return;
        }
        initViews();
        initRobot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onComplete() {
    }
}
