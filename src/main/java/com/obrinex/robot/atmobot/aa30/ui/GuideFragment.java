/*
 * Shows an overlay tutorial whose layout and sequence of screens depend on an integer kind passed
 * through newInstance. The current step index is stored as an Integer tag on know0Button, starting
 * at 0 in initView. Each tap on the click area, or a back action routed through the BaseView
 * registered in onStart, goes through onClickArea and nextStep to updateGuideStep, which
 * re-renders the views for that step. A step can also end the guide: dismissGuide pops the
 * fragment and reports RESULT_OK to any target fragment. When the view is destroyed, kinds other
 * than 0 and 1 write a preference entry keyed by their kind.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ViewUtils;
import com.obrinex.utils.PreferenceUtils;
import com.elnolor.lib_iot_client.IOTDeviceType;

public class GuideFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the guide kind; it also serves as the log tag in onDestroyView.
     */
    private static final String KEY_KIND = "F_KEY_KIND";

    private View clickArea;
    private View guide0Layout;
    private View guide1Layout;
    private View guide3Layout;

    private View tip4View;
    private View tip5View;

    private View mainFunView;

    private Button know0Button;
    private Button know1Button;

    private TextView tip1Text;
    private TextView tip2Text;
    private TextView tip3Text;

    private ImageView btn1Image;
    private ImageView btn2Image;
    private ImageView bgImage;

    private ImageView single1Image;
    private TextView single1Text;
    /**
     * Set in onAttach; used to start MoreActivity from the kind 0 sequence.
     */
    private Context context;

    /**
     * Stays 0 until onActivityCreated reads the arguments, so nothing may render a step before
     * then.
     */
    private int guideKind = 0;

    private TextView titleText;
    private TextView msgText;
    private ImageView timeSwitchImage;
    private TextView timeSwitchTip;
    private FrameLayout titleFrame;
    private TextView modeSingle1Text;
    private RelativeLayout modelSingleLayout;

    /**
     * Last height seen for clickArea by the global layout listener, used to request a re-layout
     * only when the height changes.
     */
    private int lastHeight = 0;
    /**
     * Computed in onActivityCreated before the first step is shown, because the kind 0 steps 1 and
     * 2 branch on it.
     */
    private boolean isDeviceA680 = false;

    private void initView(View viewInflate) {
        clickArea = viewInflate.findViewById(R.id.rl_click);
        guide0Layout = viewInflate.findViewById(R.id.rl_guide0);
        guide1Layout = viewInflate.findViewById(R.id.ll_guide1);
        guide3Layout = viewInflate.findViewById(R.id.rl_guide3);
        tip4View = viewInflate.findViewById(R.id.tv_tip4);
        btn1Image = viewInflate.findViewById(R.id.iv_btn1);
        tip1Text = viewInflate.findViewById(R.id.tv_tip1);
        btn2Image = viewInflate.findViewById(R.id.iv_btn2);
        bgImage = viewInflate.findViewById(R.id.iv_bg);
        tip2Text = viewInflate.findViewById(R.id.tv_tip2);
        tip3Text = viewInflate.findViewById(R.id.tv_tip3);
        single1Image = viewInflate.findViewById(R.id.iv_single1);
        single1Text = viewInflate.findViewById(R.id.tv_single1);
        titleText = viewInflate.findViewById(R.id.tv_title);
        msgText = viewInflate.findViewById(R.id.tv_msg);
        know0Button = viewInflate.findViewById(R.id.know0);
        know1Button = viewInflate.findViewById(R.id.know1);
        mainFunView = viewInflate.findViewById(R.id.main_fun);
        tip5View = viewInflate.findViewById(R.id.tv_tip5);
        timeSwitchImage = viewInflate.findViewById(R.id.iv_time_switch);
        timeSwitchTip = viewInflate.findViewById(R.id.tv_time_switch_tip);
        titleFrame = viewInflate.findViewById(R.id.fl_titleview);
        modeSingle1Text = viewInflate.findViewById(R.id.tv_mode_single1);
        modelSingleLayout = viewInflate.findViewById(R.id.ll_model_single);
        // Runs after the layout pass so getWidth returns the measured width. It centres the layout
        // 40 dp to the right of the screen centre. Example: a 1080 px screen, 40 dp = 120 px at
        // density 3, and a 300 px wide layout give 540 + 120 - 150 = 510 px.
        modelSingleLayout.post(() -> {
            int lefMargin = ViewUtils.getScreenWidth(getContext()) / 2 + ViewUtils.dpToPx(getContext(), 40) - modelSingleLayout.getWidth() / 2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) modelSingleLayout.getLayoutParams();
            params.leftMargin = lefMargin;
            modelSingleLayout.setLayoutParams(params);
        });
        know1Button.setOnClickListener(this);
        clickArea.setOnClickListener(this);
        know0Button.setOnClickListener(this);
        // Step counter stored on the button. It must be set before showGuideStep reads it, because
        // the Integer cast in updateGuideStep would fail on a null tag.
        know0Button.setTag(0);
    }

    public static GuideFragment newInstance(int guideKind) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_KIND, guideKind);
        fragment.setArguments(args);
        return fragment;
    }

    private void dismissGuide() {
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView((BaseView) null);
        }
        // Pops synchronously, so the fragment is already off the back stack when the target
        // fragment receives the result.
        getFragmentManager().popBackStackImmediate();
        if (getTargetFragment() != null) {
            // The target receives its own request code, RESULT_OK and an empty Intent.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
    }

    private void onClickArea() {
        // Kinds 0, 2, 4 and 6 advance one step per tap, and kind 3 closes on the first tap. Taps
        // for kinds 1 and 5, or any other kind, do nothing, so those guides close only through the
        // know buttons.
        if (guideKind == 0 || guideKind == 2 || guideKind == 6) {
            nextStep();
        } else if (guideKind == 4) {
            nextStep();
        } else if (guideKind == 3) {
            dismissGuide();
        }
    }

    private void showGuideStep() {
        // Kinds 0, 2 and 6 share guide0Layout, kinds 1 and 5 share guide1Layout, and kind 4 uses
        // guide3Layout. Kind 3 and unknown kinds show no layout and render no step.
        if (guideKind == 0 || guideKind == 2 || guideKind == 6) {
            guide0Layout.setVisibility(View.VISIBLE);
            updateGuideStep();
        } else if (guideKind == 1 || guideKind == 5) {
            guide1Layout.setVisibility(View.VISIBLE);
            updateGuideStep();
        } else if (guideKind == 4) {
            guide3Layout.setVisibility(View.VISIBLE);
            updateGuideStep();
        }
    }

    private void updateGuideStep() {
        int step = (Integer) know0Button.getTag();
        // Kinds 4 and 6 have two screens, steps 0 and 1. The tap that moves the counter to 2
        // closes the guide instead of rendering.
        if ((4 == guideKind || 6 == guideKind) && step >= 2) {
            dismissGuide();
            return;
        }
        if ((0 == guideKind)) {
            if (step == 0) {
                // 图一
                btn1Image.setVisibility(View.VISIBLE);
                tip1Text.setVisibility(View.VISIBLE);
                btn2Image.setVisibility(View.GONE);
                tip2Text.setVisibility(View.GONE);
                know0Button.setVisibility(View.GONE);

                timeSwitchImage.setVisibility(View.GONE);
                timeSwitchTip.setVisibility(View.GONE);

                btn1Image.setImageResource(R.drawable.a680_map_guide0);
                tip1Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10001"));

            } else if (step == 1) {
                if (isDeviceA680) {
                    // 图二
                    btn1Image.setVisibility(View.GONE);
                    tip1Text.setVisibility(View.GONE);

                    mainFunView.setVisibility(View.VISIBLE);
                    tip5View.setVisibility(View.VISIBLE);

                    btn2Image.setVisibility(View.GONE);
                    tip2Text.setVisibility(View.GONE);
                    know0Button.setVisibility(View.GONE);
                } else {
                    // 图二
                    btn1Image.setVisibility(View.GONE);
                    tip1Text.setVisibility(View.GONE);

                    timeSwitchImage.setVisibility(View.GONE);
                    timeSwitchTip.setVisibility(View.GONE);

                    btn2Image.setVisibility(View.VISIBLE);
                    tip2Text.setVisibility(View.VISIBLE);
                    btn2Image.setImageResource(R.drawable.com_more);
                    tip2Text.setBackgroundResource(R.drawable.a680_guide0_bg);
                    tip2Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10002"));
                }
            } else if (step == 2) {
                if (isDeviceA680) {
                    btn1Image.setVisibility(View.GONE);
                    tip1Text.setVisibility(View.GONE);

                    mainFunView.setVisibility(View.GONE);
                    tip5View.setVisibility(View.GONE);

                    btn2Image.setVisibility(View.VISIBLE);
                    tip2Text.setVisibility(View.VISIBLE);
                    know0Button.setVisibility(View.VISIBLE);
                    know0Button.setText(MultiLangBuilder.getLoader().getText("atomlanid_10003"));

                    btn2Image.setImageResource(R.drawable.com_more);
                    tip2Text.setBackgroundResource(R.drawable.a680_guide0_bg);
                    tip2Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10002"));
                } else {
                    btn1Image.setVisibility(View.GONE);
                    tip1Text.setVisibility(View.GONE);
                    btn2Image.setVisibility(View.GONE);
                    tip2Text.setVisibility(View.GONE);
                    // 跳个多功能页
                    Intent intent = new Intent(context, MoreActivity.class);
                    context.startActivity(intent);
                    dismissGuide();
                }
            }

        } else if (2 == guideKind) {
            String prodcutId = DeviceSession.getInstance().getProductId();
            // True when the product id matches the AA30 class or one of the two listed ids; it
            // picks the texts and images for the kind 2 steps.
            boolean normal = (IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(prodcutId) || "m7lqzi".equalsIgnoreCase(prodcutId) || "2q15j8".equalsIgnoreCase(prodcutId));

            if (step == 0) {
                // 图一
                btn1Image.setVisibility(View.VISIBLE);
                tip1Text.setVisibility(View.VISIBLE);
                btn2Image.setVisibility(View.GONE);
                tip2Text.setVisibility(View.GONE);
                know0Button.setVisibility(View.GONE);

                single1Image.setVisibility(View.GONE);
                single1Text.setVisibility(View.GONE);

                titleFrame.setVisibility(View.GONE);
                modelSingleLayout.setVisibility(View.INVISIBLE);

                btn1Image.setImageResource(R.drawable.a680_map_guide0);
                tip1Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10004"));

            } else if (step == 1) {
                // On normal devices step 1 shows the title and the single-point layout with no
                // know button. Otherwise it already shows the map-clear hint with the know button.
                if (normal) {
                    btn1Image.setVisibility(View.GONE);
                    tip1Text.setVisibility(View.GONE);
                    btn2Image.setVisibility(View.GONE);
                    tip2Text.setVisibility(View.GONE);
                    know0Button.setVisibility(View.GONE);

                    single1Image.setVisibility(View.GONE);
                    single1Text.setVisibility(View.GONE);

                    titleFrame.setVisibility(View.VISIBLE);
                    modelSingleLayout.setVisibility(View.VISIBLE);

                    single1Image.setImageResource(R.drawable.aa30_map_singlepoint_guide);
                    tip1Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10005"));
                } else {
                    // 图二
                    btn1Image.setVisibility(View.GONE);
                    tip1Text.setVisibility(View.GONE);

                    single1Image.setVisibility(View.GONE);
                    single1Text.setVisibility(View.GONE);

                    btn2Image.setVisibility(View.VISIBLE);
                    tip2Text.setVisibility(View.VISIBLE);
                    know0Button.setVisibility(View.VISIBLE);

                    single1Image.setVisibility(View.GONE);
                    single1Text.setVisibility(View.GONE);

                    titleFrame.setVisibility(View.VISIBLE);
                    modelSingleLayout.setVisibility(View.VISIBLE);

                    // Inside this branch normal is false, so these conditions pick aa30_reset and
                    // the a680 map-clear string.
                    btn2Image.setImageResource(normal ? R.drawable.a680_map_edit_normal : R.drawable.aa30_reset);
                    tip2Text.setBackgroundResource(R.drawable.a680_guide_map_clear);
                    know0Button.setText(MultiLangBuilder.getLoader().getText("atomlanid_10007"));
                    tip2Text.setText(normal ? MultiLangBuilder.getLoader().getText("atomlanid_10006") : getString(R.string.a680_guide0_map_clear));
                }
            } else if (step == 2) {
                // 图三
                btn1Image.setVisibility(View.GONE);
                tip1Text.setVisibility(View.GONE);

                single1Image.setVisibility(View.GONE);
                single1Text.setVisibility(View.GONE);

                titleFrame.setVisibility(View.GONE);
                modeSingle1Text.setVisibility(View.GONE);

                btn2Image.setVisibility(View.VISIBLE);
                tip2Text.setVisibility(View.VISIBLE);
                know0Button.setVisibility(View.VISIBLE);

                // Step 2 removes the single-point layout completely (GONE), whereas step 0 only
                // hid it (INVISIBLE) and kept its space.
                modelSingleLayout.setVisibility(View.GONE);

                btn2Image.setImageResource(normal ? R.drawable.a680_map_edit_normal : R.drawable.aa30_reset);
                tip2Text.setBackgroundResource(R.drawable.a680_guide_map_clear);
                know0Button.setText(MultiLangBuilder.getLoader().getText("atomlanid_10007"));
                tip2Text.setText(normal ? MultiLangBuilder.getLoader().getText("atomlanid_10006") : getString(R.string.a680_guide0_map_clear));
            }
        } else if (1 == guideKind || 5 == guideKind) {
            // Kinds 1 and 5 have a single screen whose title and message depend on the same
            // product id check as normal in kind 2. They render no further steps.
            if (IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(DeviceSession.getInstance().getProductId()) || "m7lqzi".equalsIgnoreCase(DeviceSession.getInstance().getProductId()) || "2q15j8".equalsIgnoreCase(DeviceSession.getInstance().getProductId())) {
                titleText.setText(MultiLangBuilder.getLoader().getText("atomlanid_10153"));
                msgText.setText(MultiLangBuilder.getLoader().getText("atomlanid_10154"));
            } else {
                titleText.setText(R.string.a680_warning_yaokong);
                msgText.setText(MultiLangBuilder.getLoader().getText("atomlanid_10161"));
            }
        } else if (4 == guideKind) {
            if (step == 0) {
                // 图三
                tip4View.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.VISIBLE);
                tip3Text.setVisibility(View.GONE);
            } else if (step == 1) {
                // 图四
                tip4View.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
                tip3Text.setVisibility(View.VISIBLE);
            }
        } else if (6 == guideKind) {
            if (step == 0) {
                // 图六
                btn1Image.setVisibility(View.GONE);
                tip1Text.setVisibility(View.GONE);
                btn2Image.setVisibility(View.GONE);
                tip2Text.setVisibility(View.GONE);
                know0Button.setVisibility(View.GONE);

                single1Image.setVisibility(View.VISIBLE);
                single1Text.setVisibility(View.VISIBLE);

                single1Image.setImageResource(R.drawable.aa30_map_singlepoint_set);
                single1Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10008"));

            } else if (step == 1) {
                // 图七
                btn1Image.setVisibility(View.VISIBLE);
                tip1Text.setVisibility(View.VISIBLE);
                btn2Image.setVisibility(View.GONE);
                tip2Text.setVisibility(View.GONE);
                know0Button.setVisibility(View.GONE);

                single1Image.setVisibility(View.VISIBLE);
                single1Text.setVisibility(View.GONE);

                single1Image.setImageResource(R.drawable.a680_point_normal);

                btn1Image.setImageResource(R.drawable.a680_map_guide0);
                tip1Text.setText(MultiLangBuilder.getLoader().getText("atomlanid_10009"));
            }
        }
    }

    private void setupKnowButton() {
        know1Button.setText(MultiLangBuilder.getLoader().getText("atomlanid_10007"));
    }

    private void nextStep() {
        // Example: a tag of 1 becomes 2, and then updateGuideStep either renders step 2 or, for
        // kinds 4 and 6, closes the guide.
        int step = (Integer) know0Button.getTag();
        step++;
        know0Button.setTag(step);
        updateGuideStep();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is non-null only when the fragment was created through newInstance; a
        // missing key falls back to kind 0.
        guideKind = getArguments().getInt(KEY_KIND, 0);
        GuideHelper dialogHelper = new GuideHelper(getActivity());
        // The cast requires a BaseAa30Activity host; the status bar margin is applied to the click
        // area.
        dialogHelper.applyStatusBarMargin((BaseAa30Activity) getActivity(), clickArea);

        isDeviceA680 = IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(DeviceSession.getInstance().getProductId());

        // Renders the first step only now, after guideKind and isDeviceA680 are known.
        showGuideStep();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Either know button closes the guide at once, whatever step is showing.
        if (v.getId() == R.id.know0 || v.getId() == R.id.know1) {
            dismissGuide();
        } else if (v.getId() == R.id.rl_click) {
            onClickArea();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewInflate = inflater.inflate(R.layout.a680_fragment_guide, null);
        initView(viewInflate);
        setupKnowButton();
        observeLayout();
        return viewInflate;
    }

    private void observeLayout() {
        ViewTreeObserver viewTreeObserver = clickArea.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Requests another layout only when the height differs from the last one seen. The
                // following callback then sees the same height and stops, so the listener does not
                // loop.
                if (lastHeight != clickArea.getHeight()) {
                    lastHeight = clickArea.getHeight();
                    clickArea.requestLayout();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Kinds 0 and 1 never write the entry. Every other kind, including 3 and 5, writes it
        // whenever the view is destroyed, not only after finishing the last step.
        if (1 != guideKind && guideKind != 0) {
            PreferenceUtils.save(getActivity(), GuideHelper.getSpKey(guideKind), "AA30_SP_GUIDE_");
        }
        Logger.log(KEY_KIND, "save mGuideKind=" + guideKind);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof AA30MainActivity) {
            ((AA30MainActivity) getActivity()).setBaseView(new BaseView() {
                @Override
                public void onBaseAction() {
                    onClickArea();
                }
            });
        }
    }
}
