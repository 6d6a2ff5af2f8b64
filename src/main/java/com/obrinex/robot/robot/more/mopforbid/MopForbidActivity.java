/*
 * Runs the mop-forbid screen. It takes the MopForbidViewModel stored under "mop_forbid" on the
 * robot session, registers itself as that model's completion callback and builds a
 * MopForbidMapPresenter on the same session. The first onResume shows a loading dialog, attaches
 * the presenter to the map layout and asks the model to refresh, and the model's onComplete closes
 * the dialog. A guide overlay opens on the first visit or through title_right, and shrinks into
 * the title bar's right text when dismissed.
 */
package com.obrinex.robot.robot.more.mopforbid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.robot.module.map.view.MapBaseLayout;
import com.obrinex.robot.view.TilteBarView;

public class MopForbidActivity extends BaseRobotActivity implements MopForbidView,View.OnClickListener{

    /**
     * Stays null until the guide is first dismissed; onClick checks it together with animating.
     */
    private AnimationSet animationSet;

    private MopForbidViewModel viewModel;
    /**
     * True between the animation's start and end callbacks; onClick ignores the guide button while
     * it is set.
     */
    private boolean animating = false;
    private Button guideButton;
    private RelativeLayout guideLayout;
    private TilteBarView titleBar;
    /**
     * Makes onResume attach the map layout and refresh the model only on the first resume.
     */
    private boolean initialized = false;
    private RelativeLayout noMapLayout;
    private MopForbidMapPresenter mapPresenter;

    private void initViews() {
        guideButton = findViewById(R.id.guide_button);
        guideLayout = findViewById(R.id.guide);
        titleBar = findViewById(R.id.tbv_head);
        noMapLayout = findViewById(R.id.no_map_ui);

        guideButton.setOnClickListener(this);
        // The flag is read and written with robotModel and is set as soon as the guide is shown,
        // so the overlay opens by itself only on the first visit; later visits start with it
        // hidden and not clickable.
        if (!GuidePrefs.getFlagOrDefault(this, robotModel, "KEY_SP_MOPFORBID", false)) {
            guideLayout.setClickable(true);
            guideLayout.setVisibility(View.VISIBLE);
            GuidePrefs.setFlag(this, robotModel, "KEY_SP_MOPFORBID", true);
        } else {
            guideLayout.setClickable(false);
            guideLayout.setVisibility(View.INVISIBLE);
        }


        // Reads viewModel, so this must run after onCreate sets it. A null or empty state and
        // "none" show the no-map panel; any other value hides it.
        String state=viewModel.getMapStateValue();
        if(TextUtils.isEmpty(state)){
            noMapLayout.setVisibility(View.VISIBLE);
        }else if(state.equals("none")){
            noMapLayout.setVisibility(View.VISIBLE);
        }else {
            noMapLayout.setVisibility(View.GONE);
        }
    }

    private void startGuideAnimation() {
        animationSet = new AnimationSet(true);
        int[] posTitle = new int[2];
        int[] posButton = new int[2];
        titleBar.getTitleRightTv().getLocationOnScreen(posTitle);
        guideLayout.getLocationOnScreen(posButton);

        // TranslateAnimation works in offsets from the view's own position; e.g. overlay at (0, 0)
        // and right title text at (900, 40) with width 100 moves it to (950, 40), the text's
        // horizontal center.
        TranslateAnimation translateAnimation = new TranslateAnimation(posButton[0], posTitle[0] +
                titleBar.getTitleRightTv().getWidth() / 2, posButton[1], posTitle[1]);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Scale, move and fade share one 500 ms run; hiding the overlay on end keeps it from
        // showing again once the animation is done.
        animationSet.setDuration(500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                guideLayout.setClickable(false);
                guideLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        guideLayout.startAnimation(animationSet);
    }

    @Override
    public void onComplete() {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.guide_button){
            if(animationSet !=null && animating){
                return;
            }
            startGuideAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mop_forbid);
        // Without a session, views are never bound and mapPresenter stays null, so onResume skips
        // its setup.
        if(robotSession==null){
            return;
        }
        if(robotSession!=null){
            viewModel= (MopForbidViewModel) robotSession.getFeature().getHandler("mop_forbid");
            viewModel.onEvent(this);

            mapPresenter=new MopForbidMapPresenter(robotSession,viewModel);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!initialized && mapPresenter!=null){
            showLoadingDialogSafely();
            initialized=true;
            mapPresenter.initLayout(this, (MapBaseLayout) findViewById(R.id.deebot_map));

            viewModel.refresh();
        }
    }

    public void title_left(View v) {
        finish();
    }

    public void title_right(View v) {
        guideLayout.setClickable(true);
        guideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
