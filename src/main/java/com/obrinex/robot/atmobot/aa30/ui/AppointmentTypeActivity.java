/*
 * Lets the user pick one of six appointment types, two purify options and four wind options, and
 * hands the pick back to the caller. The starting type arrives as the int extra "data": 1–2 show
 * the purify panel, 3–6 show the wind panel, and 0 leaves the screen unbuilt. Each click stores a
 * new chooseType and setState redraws the check marks. Leaving by the back view or the back key
 * returns chooseType in a result intent under the same "data" key. The second purify option can
 * only be picked when PublicModel reports clean points.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AppointmentTypeActivity extends BaseAa30Activity implements View.OnClickListener {

    private View ll_clean_type, ll_wind_type;
    private TextView tv_move_purify;
    /**
     * Result code sent to setResult; the caller sees 1, not the platform's RESULT_OK (-1), and
     * must compare against 1.
     */
    private final int resultOk = 1;
    private ImageView iv_sele1, iv_sele2, iv_sele3, iv_sele4, iv_sele5, iv_sele6;
    // 1-2: purify types, 3-6: wind types
    private int chooseType = 0;
    /**
     * Set only by setPotStatus, which runs only in purify mode, so in wind mode it stays false; it
     * gates the second purify row in onClick.
     */
    private boolean isPotPur = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_appointment_type);
        initData();
    }

    private void initData() {
        chooseType = getIntent().getIntExtra("data", 0);
        // A missing extra gives 0: no views are bound and no listeners set, but leaving still
        // returns 0 because setStateAndFinish touches no views.
        if(chooseType == 0){
            return;
        }
        // Must run before initView and initText, which read fields it assigns, such as
        // tv_move_purify.
        initClickView();
        initView();
        initText();
    }

    /**
     * The title uses one of two strings: one for chooseType 1–2, the other for 3–6.
     */
    private void initText() {
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle((chooseType <= 2)?MultiLangBuilder.getInstance().getString("atomlanid_10088"):MultiLangBuilder.getInstance().getString("atomlanid_10089"));
        ((TextView) findViewById(R.id.tv_name1)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10039"));
        tv_move_purify.setText(MultiLangBuilder.getInstance().getString("atomlanid_10040"));
        ((TextView) findViewById(R.id.tv_wind1)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10017"));
        ((TextView) findViewById(R.id.tv_wind2)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10020"));
        ((TextView) findViewById(R.id.tv_wind3)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10019"));
        ((TextView) findViewById(R.id.tv_wind4)).setText(MultiLangBuilder.getInstance().getString("atomlanid_10018"));
    }

    private void initClickView() {
        ll_clean_type = findViewById(R.id.ll_clean_type);
        ll_wind_type = findViewById(R.id.ll_wind_type);
        findViewById(R.id.ll_pot_purify).setOnClickListener(this);
        findViewById(R.id.ll_move_purify).setOnClickListener(this);
        findViewById(R.id.ll_wind1).setOnClickListener(this);
        findViewById(R.id.ll_wind2).setOnClickListener(this);
        findViewById(R.id.ll_wind3).setOnClickListener(this);
        findViewById(R.id.ll_wind4).setOnClickListener(this);
        iv_sele1 = (ImageView) findViewById(R.id.iv_sele1);
        iv_sele2 = (ImageView) findViewById(R.id.iv_sele2);
        iv_sele3 = (ImageView) findViewById(R.id.iv_sele3);
        iv_sele4 = (ImageView) findViewById(R.id.iv_sele4);
        iv_sele5 = (ImageView) findViewById(R.id.iv_sele5);
        iv_sele6 = (ImageView) findViewById(R.id.iv_sele6);
        tv_move_purify = (TextView) findViewById(R.id.tv_move_purify);

    }

    private void initView() {
        // Example: an incoming 4 shows the wind panel and hides the purify panel, and setState
        // then shows only iv_sele4.
        if (chooseType <= 2) {
            ll_clean_type.setVisibility(View.VISIBLE);
            ll_wind_type.setVisibility(View.GONE);
            setPotStatus();
        } else {
            ll_clean_type.setVisibility(View.GONE);
            ll_wind_type.setVisibility(View.VISIBLE);
        }
        setState();
    }

    private void setPotStatus() {
        boolean isEmpty = PublicModel.getInstance().getCleanPoints().isEmpty();
        // Without clean points the row text turns light grey and isPotPur stays false, so taps on
        // it are ignored.
        tv_move_purify.setTextColor(isEmpty?Color.rgb(192,192,192) :getResources().getColor(R.color.black_233745));
        isPotPur = !isEmpty;
    }

    private void setState() {
        if (chooseType <= 2) {
            // Only the marks of the visible group are updated. Clicks can only come from the
            // visible panel, so chooseType never moves to the other group.
            iv_sele1.setVisibility((chooseType == 1) ? View.VISIBLE : View.INVISIBLE);
            iv_sele2.setVisibility((chooseType == 2) ? View.VISIBLE : View.INVISIBLE);
        } else {
            iv_sele3.setVisibility((chooseType == 3) ? View.VISIBLE : View.INVISIBLE);
            iv_sele4.setVisibility((chooseType == 4) ? View.VISIBLE : View.INVISIBLE);
            iv_sele5.setVisibility((chooseType == 5) ? View.VISIBLE : View.INVISIBLE);
            iv_sele6.setVisibility((chooseType == 6) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void back(View view) {
        setStateAndFinish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        setStateAndFinish();
    }

    /**
     * Returns the current chooseType even if the user changed nothing.
     */
    private void setStateAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("data", chooseType);
        setResult(resultOk, intent);
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_pot_purify) {
            chooseType = 1;
        } else if (id == R.id.ll_move_purify) {
            // With no clean points the tap returns before setState, so the old selection and its
            // mark stay.
            if(!isPotPur){
                return;
            }
            chooseType = 2;
        } else if (id == R.id.ll_wind1) {
            chooseType = 3;
        } else if (id == R.id.ll_wind2) {
            chooseType = 4;
        } else if (id == R.id.ll_wind3) {
            chooseType = 5;
        } else if (id == R.id.ll_wind4) {
            chooseType = 6;
        }
        setState();
    }
}
