package com.obrinex.robot.clean.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RelocationPresenterTest {
    private final List<String> toasts = new ArrayList<>();
    private int resets;
    private boolean recovered;
    private RelocationPresenter presenter;

    @Before
    public void setUp() {
        MultiLangBuilder.init("en", "US");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityView host = new ActivityView() {
            @Override
            public void showToast(String msg) {
                toasts.add(msg);
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void reset() {
                resets++;
            }

            @Override
            public View getContentView() {
                return null;
            }
        };
        presenter = new RelocationPresenter(null, host, null, () -> recovered = true);
    }

    private static RelocationState state(String mode, String state) {
        RelocationState relocation = new RelocationState();
        relocation.setMode(mode);
        relocation.setState(state);
        return relocation;
    }

    @Test
    public void mapRecoveryShowsLoadingUntilTheRobotReportsOk() {
        presenter.handleRelocationState(state("recover", "start"));
        assertTrue(presenter.loadingDialog.isShowing());
        assertEquals(1, resets);
        TextView tip = presenter.loadingDialog.findViewById(R.id.tip);
        assertEquals("map_recovering", tip.getText().toString());

        presenter.handleRelocationState(state("recover", "ok"));
        assertTrue(recovered);
        assertFalse(presenter.loadingDialog.isShowing());
        assertEquals("recovering_map_suc", toasts.get(0));
    }

    @Test
    public void manualRelocationTextsAndUnmatchedPairsChangeNothing() {
        presenter.handleRelocationState(state("manu", "start"));
        TextView tip = presenter.loadingDialog.findViewById(R.id.tip);
        assertEquals("robotlanid_10061", tip.getText().toString());
        presenter.handleRelocationState(state("manu", "ok"));
        assertEquals("robotlanid_10062", toasts.get(0));

        presenter.handleRelocationState(state("unknown", "ok"));
        assertEquals(1, toasts.size());
        assertEquals(0, resets);
        assertFalse(recovered);
    }
}
