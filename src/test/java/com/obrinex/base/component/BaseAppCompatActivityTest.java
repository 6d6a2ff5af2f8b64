package com.obrinex.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.utils.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseAppCompatActivityTest {

    public static class ScreenActivity extends BaseAppCompatActivity {
        final StringBuilder steps = new StringBuilder();
        TextView title;

        @Override
        public View createContentView() {
            title = new TextView(this);
            return title;
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initExtras(Bundle extras) {
            steps.append("extras,");
        }

        @Override
        public void initView(View view) {
            steps.append("view,");
        }

        @Override
        public void doBusiness(Context activity) {
            steps.append("business,");
        }

        @Override
        public void initListeners() {
            steps.append("listeners,");
        }

        @Override
        public void refreshLanguage() {
            title.setText(getLocalizedText("splash_skip"));
        }

        @Override
        public void refreshData() {
            steps.append("data,");
        }

        @Override
        public void destroy() {
        }
    }

    @Test
    public void screenRunsItsStepsInOrderAndLeavesTheStackOnDestroy() {
        LanguageManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();

        assertEquals("extras,view,business,listeners,data,", activity.steps.toString());
        assertEquals("splash_skip", activity.title.getText().toString());
        assertTrue(ActivityStack.getInstance().containsActivity(ScreenActivity.class));

        controller.pause().stop().destroy();
        assertFalse(ActivityStack.getInstance().containsActivity(ScreenActivity.class));
    }
}
