package com.obrinex.robot.clean.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obrinex.robot.base.DialogCreator;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHintPresenterTest {

    @Test
    public void eventCodesBecomeToastsOrASingleDialog() {
        MultiLangBuilder.init("en", "US");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> toasts = new ArrayList<>();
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
            }

            @Override
            public View getContentView() {
                return null;
            }
        };
        DialogCreator screen = (DialogCreator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DialogCreator.class}, (proxy, method, args) -> null);
        BaseHintPresenter presenter = new BaseHintPresenter(null, host, screen);

        presenter.showEventHint(1001);
        presenter.showEventHint(9999);
        assertEquals(1, toasts.size());
        assertEquals("hint_changed_into_rag_mode", toasts.get(0));

        presenter.showEventHint(1027);
        MessageDialog first = presenter.dialog;
        assertTrue(first.isShowing());
        assertEquals("robotlanid_10055", first.getContentText());
        presenter.showEventHint(1027);
        assertFalse(first.isShowing());
        assertTrue(presenter.dialog.isShowing());

        MessageDialog shown = presenter.dialog;
        presenter.setDeviceInfo(null);
        presenter.showEventHint(1028);
        assertSame(shown, presenter.dialog);
    }
}
