package com.obrinex.robot.robot.more.lifespan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;

import java.util.ArrayList;

/**
 * Lists the consumables that LifeSpanActivity passes in "consumableInfos"; tapping one opens its
 * purchase page in the browser.
 */
public class LifeSpanBuyActivity extends BaseRobotActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_lifespan_buy);
        setTitleBarText(R.id.tbv_head, "robotlanid_10178");
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_consumables);
        ArrayList<ConsumableInfo> infos = (ArrayList<ConsumableInfo>) getIntent().getSerializableExtra("consumableInfos");
        if (infos == null) return;
        for (final ConsumableInfo info : infos) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.more_v1_listitem_consumable_buy, container, false);
            row.setText(info.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(info.url);
                }
            });
            container.addView(row);
        }
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void title_left(View v) {
        finish();
    }
}
