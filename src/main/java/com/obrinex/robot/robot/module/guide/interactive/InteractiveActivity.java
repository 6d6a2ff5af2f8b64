/*
 * Hosts a two-page guide in a pager that cannot be swiped. BreakPointFragment sits at index 0 and
 * DndGuideFragment at index 1. Pages move the guide only through onGuideAction, which they reach
 * as the GuideActionListener they require in onAttach. onCreate runs initViews, initRobot and then
 * setupAdapter: the pager and the page list must both exist before the adapter is built.
 */
package com.obrinex.robot.robot.module.guide.interactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.view.SmoothViewPagerV2;

import java.util.ArrayList;

public class InteractiveActivity extends BaseRobotActivity implements GuideActionListener {
    private ArrayList<Fragment> fragments;
    private SmoothViewPagerV2 viewPager;

    /**
     * Rebuilds the page list from scratch. Clearing first keeps a repeated call from adding
     * duplicate pages.
     */
    private void initRobot() {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        fragments.clear();
        fragments.add(BreakPointFragment.newInstance("", ""));
        fragments.add(DndGuideFragment.newInstance("", ""));
    }

    private  void setupAdapter() {
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp);
        // Swiping is disabled, so pages change only through guide actions and the back key.
        viewPager.setCanScroll(false);
    }

    @Override
    public void onGuideAction(String action) {
        // "next" moves only from page 0 to page 1, "back" only from page 1 to page 0, and "end"
        // returns RESULT_OK without extras. Any other string is ignored.
        if ("next".equals(action)) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1);
            }
        }else if("end".equals(action)){
            setResult(Activity.RESULT_OK);
            finish();
        }else if("back".equals(action)){
            if(viewPager.getCurrentItem() == 1){
                viewPager.setCurrentItem(0);
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interactive);
        initViews();
        initRobot();
        setupAdapter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the second page returns to the first. On the first page it finishes with
        // RESULT_OK and BACK_KEY_PRESS set to true, so the caller can tell it apart from "end".
        // The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(viewPager.getCurrentItem() == 1){
                viewPager.setCurrentItem(0);
            }else{
                Intent intent = new Intent();
                intent.putExtra("BACK_KEY_PRESS",true);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean shouldResumeRobot() {
        return false;
    }
}
