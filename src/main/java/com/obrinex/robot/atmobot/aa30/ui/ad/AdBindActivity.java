package com.obrinex.robot.atmobot.aa30.ui.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.adbind.AdBindManager;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.ui.BaseAa30Activity;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.multilang.MultiLangBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs an air detector with a purify point: the user picks one of the detectors of the account
 * and one of the map's purify points, and the title's right button binds them (AdBindManager:
 * the server binding, then the point's code on the purifier).
 */
public class AdBindActivity extends BaseAa30Activity {
    private ListView detectorList;
    private ListView pointList;
    private List<AdBind> detectors;
    private ArrayList<AirCleanPointInfo> points;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_ad_bind);
        ThinnerDeebotTilteView titleView = (ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView);
        titleView.setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10313"));
        titleView.getTvRight().setText(MultiLangBuilder.getLoader().getString("atomlanid_10087"));
        detectorList = (ListView) findViewById(R.id.ad_list);
        pointList = (ListView) findViewById(R.id.point_list);
        detectors = PublicModel.getInstance().getAdBinds();
        points = PublicModel.getInstance().getCleanPoints();
        List<String> detectorNames = new ArrayList<>();
        for (AdBind ad : detectors) {
            detectorNames.add(ad.getDid());
        }
        List<String> pointNames = new ArrayList<>();
        for (AirCleanPointInfo point : points) {
            pointNames.add(point.name);
        }
        detectorList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, detectorNames));
        pointList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, pointNames));
        if (!detectors.isEmpty()) {
            detectorList.setItemChecked(0, true);
        }
    }

    public void back(View view) {
        finish();
    }

    /**
     * Binds the checked detector to the checked point; without both nothing is sent.
     */
    public void title_right(View view) {
        int ad = detectorList.getCheckedItemPosition();
        int point = pointList.getCheckedItemPosition();
        if (ad == ListView.INVALID_POSITION || point == ListView.INVALID_POSITION) {
            return;
        }
        showLoading();
        new AdBindManager(this).bindAdAndPurifyPoint(detectors.get(ad), points.get(point).id, new AdBindManager.BindCallback() {
            @Override
            public void onBound(String bindId) {
                hideLoading();
                finish();
            }

            @Override
            public void onFail(int err, String errInfo) {
                hideLoading();
                showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10237"),
                        MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
            }
        });
    }
}
