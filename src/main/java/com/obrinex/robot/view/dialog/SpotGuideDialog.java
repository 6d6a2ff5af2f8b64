/*
 * Shows a guide dialog where the user picks one of three spot-cleaning area sizes while a Lottie
 * border animation plays. initViews binds the views, fills the labels from MultiLangBuilder,
 * highlights selectedArea and applies the tip texts. As a result, updateArea, setHoriTipText and
 * setVerticalTipText only affect the display when called before the view is created. Taps on the
 * area rows, the replay icon and the confirm button all go to this fragment's onClick, which
 * forwards to the optional listeners, moves the highlight and dismisses on confirm. Once the
 * animation frame reports its size, the animation view is made square and the two tip labels are
 * positioned around it.
 */
package com.obrinex.robot.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.VerticalWidgetView;
import com.elnolor.lib_iot_client.robot.Area;

public class SpotGuideDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Used as the log tag in the size callback.
     */
    public static final String TAG = SpotGuideDialog.class.getSimpleName();
    // Views
    protected LottieAnimationView borderAnimView;
    private ImageView ivReplay;
    private TextView tvBorder1Plus1, tvBorder2Plus2, tvBorder3Plus2, tvHoriTip, tvIknow;
    private VerticalWidgetView tvVerticalTip;
    private RelativeLayout rlBorder1Plus1, rlBorder2Plus2, rlBorder3Plus2, rlAnimFrame;

    // Data and listeners
    private View.OnClickListener area1ClickListener, area2ClickListener, area3ClickListener, confirmClickListener;
    private String horiTipText, verticalTipText;
    /**
     * Starts at TwoPlusTwo and is changed only by updateArea; it is read once, in initViews, and
     * clicks move the highlight without changing this field.
     */
    private SpotArea selectedArea = SpotArea.TwoPlusTwo;
    protected TextView tvSpotContent1;
    protected TextView tvSpotContent2;

    public static SpotGuideDialog newInstance() {
        return new SpotGuideDialog();
    }

    /**
     * No arguments are used; all configuration comes through the setters before showing.
     */
    @Override
    protected void onArgumentsReady(Bundle data) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_spot_guide;
    }

    /**
     * Does nothing while the animation is still running, so repeated taps do not restart it.
     */
    private void replayAnimation() {
        if (!borderAnimView.isAnimating()) {
            borderAnimView.playAnimation();
        }
    }

    /**
     * A running animation is cancelled after the base dismiss; borderAnimView is assigned in
     * initViews.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (borderAnimView.isAnimating()) {
            borderAnimView.cancelAnimation();
        }
    }

    @Override
    protected void initViews(View root) {
        borderAnimView = (LottieAnimationView) root.findViewById(R.id.lav_border_anim);
        borderAnimView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivReplay = (ImageView) root.findViewById(R.id.iv_replay);
        tvBorder1Plus1 = (TextView) root.findViewById(R.id.tv_border_1plus1);
        tvBorder2Plus2 = (TextView) root.findViewById(R.id.tv_border_2plus2);
        tvBorder3Plus2 = (TextView) root.findViewById(R.id.tv_border_3plus2);
        rlBorder1Plus1 = (RelativeLayout) root.findViewById(R.id.rl_border_1plus1);
        rlBorder2Plus2 = (RelativeLayout) root.findViewById(R.id.rl_border_2plus2);
        rlBorder3Plus2 = (RelativeLayout) root.findViewById(R.id.rl_border_3plus2);
        rlAnimFrame = (RelativeLayout) root.findViewById(R.id.rl_anim_frame);
        tvHoriTip = (TextView) root.findViewById(R.id.tv_hori_tip);
        tvVerticalTip = (VerticalWidgetView) root.findViewById(R.id.tv_vertical_tip);

        ViewUtils.observeViewSize(rlAnimFrame, new ViewUtils.OnViewSizeListener() {
            @Override
            public void onGetSize(View v) {
                final int frameHeight = rlAnimFrame.getHeight();
                final int frameWidth = rlAnimFrame.getWidth();
                Logger.log(TAG, "animFrameRl onGetSize: height " + frameHeight + " width " + frameWidth);

                // Resize the anim view
                int animBound = Math.min(borderAnimView.getWidth(), borderAnimView.getHeight());
                // animBound is the shorter side of the animation view, which then becomes a square
                // of that size; for example, a 500 by 400 view becomes 400 by 400.
                ViewGroup.LayoutParams animLp = borderAnimView.getLayoutParams();
                animLp.width = animBound;
                animLp.height = animBound;
                borderAnimView.setLayoutParams(animLp);

                // Calculate tvHoriTip margin end
                int margEnd = (frameWidth - animBound) / 2 + 20;
                // margEnd is half the horizontal space left beside the square plus 20 pixels. For
                // example, a frame width of 600 and an animBound of 400 give (600 - 400) / 2 + 20
                // = 120.
                RelativeLayout.LayoutParams horiTipLp = (RelativeLayout.LayoutParams) tvHoriTip.getLayoutParams();
                // API above 17 use setMarginEnd
                horiTipLp.rightMargin = margEnd;
                // rightMargin is always set, while setMarginEnd is called only on API 17
                // (JELLY_BEAN_MR1) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    horiTipLp.setMarginEnd(margEnd);
                }
                tvHoriTip.setLayoutParams(horiTipLp);

                // Calculate tvVerticalTip top margin
                int margTop = (frameHeight - animBound) / 2;
                // The top margin is half the vertical space beside the square plus 20 pixels. For
                // example, a frame height of 500 and an animBound of 400 give (500 - 400) / 2 + 20
                // = 70.
                RelativeLayout.LayoutParams verTipLp = (RelativeLayout.LayoutParams) tvVerticalTip.getLayoutParams();
                verTipLp.topMargin = margTop + 20;
                tvVerticalTip.setLayoutParams(verTipLp);
            }
        });

        tvIknow = (TextView) root.findViewById(R.id.tv_iknow);
        tvSpotContent1 = (TextView)root.findViewById(R.id.tv_spot_content1);
        tvSpotContent2 = (TextView)root.findViewById(R.id.tv_spot_content2);
        tvSpotContent1.setText(MultiLangBuilder.getInstance().getString("set_spot_area"));
        tvSpotContent2.setText(MultiLangBuilder.getInstance().getString("set_spot_start_point"));
        // Applies whatever selectedArea updateArea stored beforehand, or TwoPlusTwo if it was
        // never called.
        highlightArea(selectedArea);
        tvBorder1Plus1.setText(MultiLangBuilder.getInstance().getString("controller_area_1plus1"));
        tvBorder2Plus2.setText(MultiLangBuilder.getInstance().getString("controller_area_2plus2"));
        tvBorder3Plus2.setText(MultiLangBuilder.getInstance().getString("controller_area_3plus2"));
        tvIknow.setText(MultiLangBuilder.getInstance().getString("common_confirm"));

        // Anim view action
        ivReplay.setOnClickListener(this);

        // Area option clicks
        rlBorder1Plus1.setOnClickListener(this);
        rlBorder2Plus2.setOnClickListener(this);
        rlBorder3Plus2.setOnClickListener(this);

        // Iknow button click
        tvIknow.setOnClickListener(this);

        // Show replay button after anim ends
        borderAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The replay icon appears whenever a play of the animation ends.
                ivReplay.setVisibility(View.VISIBLE);
            }
        });

        // The tip fields are read only here, so their setters must be called before the view is
        // created.
        tvHoriTip.setText(horiTipText);
        tvVerticalTip.setText(verticalTipText);
    }

    @Override
    public void onClick(View v) {
        // Area rows call the caller's listener first and then move the highlight. The confirm
        // button calls its listener and then dismisses only if the dialog is still showing, so a
        // listener that already dismissed it does not cause a second dismiss.
        int id = v.getId();
        if (id == R.id.iv_replay) {
            replayAnimation();
        } else if (id == R.id.rl_border_1plus1) {
            if (area1ClickListener != null) {
                area1ClickListener.onClick(v);
            }
            highlightArea(SpotArea.OnePulsOne);
        } else if (id == R.id.rl_border_2plus2) {
            if (area2ClickListener != null) {
                area2ClickListener.onClick(v);
            }
            highlightArea(SpotArea.TwoPlusTwo);
        } else if (id == R.id.rl_border_3plus2) {
            if (area3ClickListener != null) {
                area3ClickListener.onClick(v);
            }
            highlightArea(SpotArea.ThreePlusTwo);
        } else if (id == R.id.tv_iknow) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
            if (isDialogShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Runs in onStart, when the dialog window exists. The width is the display's pixel width minus
     * 120, with height left at WRAP_CONTENT; for example, 1080 becomes 960.
     */
    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        final int screenWidth = dm.widthPixels;
        setDialogWidth(screenWidth - 120);
    }

    /**
     * Any value other than the three constants, including null, falls back to the 2+2 button.
     */
    private TextView getAreaButton(SpotArea area) {
        if (area == SpotArea.OnePulsOne) {
            return tvBorder1Plus1;
        } else if (area == SpotArea.TwoPlusTwo) {
            return tvBorder2Plus2;
        } else if (area == SpotArea.ThreePlusTwo) {
            return tvBorder3Plus2;
        } else {
            return tvBorder2Plus2;
        }
    }

    /**
     * Resets all three buttons to no background and color_253746 text, then gives the chosen one
     * the border background and white text, so exactly one button is highlighted. It reads
     * resources, so the fragment must be attached.
     */
    private void highlightArea(SpotArea spotArea) {
        // Clear all highlights
        tvBorder1Plus1.setBackgroundDrawable(null);
        tvBorder1Plus1.setTextColor(getResources().getColor(R.color.color_253746));

        tvBorder2Plus2.setBackgroundDrawable(null);
        tvBorder2Plus2.setTextColor(getResources().getColor(R.color.color_253746));

        tvBorder3Plus2.setBackgroundDrawable(null);
        tvBorder3Plus2.setTextColor(getResources().getColor(R.color.color_253746));

        // Highlight selected spot area
        final TextView areaButton = getAreaButton(spotArea);
        areaButton.setBackgroundResource(R.drawable.dialog_border_button_bg);
        areaButton.setTextColor(getResources().getColor(R.color.white));
    }


    public void setArea1ClickListener(View.OnClickListener area1ClickListener) {
        this.area1ClickListener = area1ClickListener;
    }

    public void setArea2ClickListener(View.OnClickListener area2ClickListener) {
        this.area2ClickListener = area2ClickListener;
    }

    public void setArea3ClickListener(View.OnClickListener area3ClickListener) {
        this.area3ClickListener = area3ClickListener;
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setHoriTipText(String text) {
        horiTipText = text;
    }

    public void setVerticalTipText(String text) {
        verticalTipText = text;
    }

    /**
     * An x of 1, 2 or 3 picks the matching area. Any other value, or a null Area, leaves
     * selectedArea unchanged, and a change reaches the screen only through the next initViews.
     */
    public void updateArea(Area areaObj) {
        if (areaObj == null) {
            return;
        }

        if (areaObj.x == 1) {
            selectedArea = SpotArea.OnePulsOne;
        } else if (areaObj.x == 2) {
            selectedArea = SpotArea.TwoPlusTwo;
        } else if (areaObj.x == 3) {
            selectedArea = SpotArea.ThreePlusTwo;
        }
    }

    public enum SpotArea {
        OnePulsOne,
        TwoPlusTwo,
        ThreePlusTwo
    }
}
