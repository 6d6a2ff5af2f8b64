package com.obrinex.robot.robot.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.R;
import com.obrinex.robot.robot.module.ui.presenter.CenterViewPresenter;
import com.obrinex.robot.robot.module.ui.presenter.CleanModeMapper;
import com.obrinex.robot.robot.module.viewmodel.impl.models.ModelRegistryImpl;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UICenterViewTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    @Test
    public void centerShowsModeWhenIdleAndAnimationWhileCleaning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UICenterView centerView = new UICenterView(activity);
        centerView.setModes(new int[]{R.drawable.static_random, R.drawable.static_auto},
                new String[]{"Random", "Auto"}, new String[]{"random path", "planned path"}, 0, false);
        centerView.setWorkCleanRawIds(new int[]{R.raw.clean_to_idle, R.raw.idle_to_clean});
        CenterViewPresenter presenter = new CenterViewPresenter();
        presenter.attachView(centerView);
        ModelRegistryImpl models = new ModelRegistryImpl();
        models.createModels(new CleanModeMapper() {
            @Override
            public CleanMode fromIndex(int index) {
                return index == 1 ? CleanMode.AUTO : CleanMode.BORDER;
            }

            @Override
            public int toIndex(CleanMode mode) {
                return CleanMode.AUTO.equals(mode) ? 1 : 0;
            }
        });
        models.addListener(presenter);

        models.getStateModel().changeData(RobotState.IDLE, CleanMode.BORDER);
        assertEquals(View.VISIBLE, centerView.findViewById(R.id.rl_home).getVisibility());
        // Idle always shows the default mode, whatever mode was reported.
        assertEquals("Auto", ((TextView) centerView.findViewById(R.id.tv_mode_name)).getText().toString());

        models.getSleepAnimModel().changeData(true, CleanMode.AUTO);
        assertEquals(View.VISIBLE, centerView.findViewById(R.id.lav_sleep_anim).getVisibility());

        models.getStateModel().changeData(RobotState.CLEAN, CleanMode.BORDER);
        ViewGroup work = centerView.findViewById(R.id.rl_work);
        assertEquals(View.VISIBLE, work.getVisibility());
        assertEquals(View.GONE, centerView.findViewById(R.id.rl_home).getVisibility());
        assertTrue(work.getChildAt(0) instanceof LottieAnimationView);

        // An out-of-range work mode leaves the work area empty.
        centerView.showWorkMode(5);
        assertEquals(0, work.getChildCount());
    }
}
