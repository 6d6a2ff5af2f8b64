package com.obrinex.main.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Commerce messages: the first page from the server; a tap marks it read and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoCommerceMessageActivityTest {

    @Test
    public void messagesAreListedAndATapMarksReadAndOpensIt() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.api.addMessage(api.account.uid, "New X1", "Now in the store");
            EcoCommerceMessageActivity screen = Robolectric.buildActivity(EcoCommerceMessageActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            LocalApi.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
            assertEquals(View.GONE, screen.findViewById(R.id.no_message).getVisibility());
            assertFalse(screen.findViewById(R.id.tv_no_message).isShown());

            list.getChildAt(0).findViewById(R.id.ll_message).performClick();
            LocalApi.await(() -> api.requests.toString().contains("msgOperate"));
            assertTrue(api.requests.toString(), api.requests.toString().contains("MARK_READ"));
            LocalApi.await(() -> "READ".equals(api.account.messages.get(0).get("readFlag")));
            assertEquals("READ", api.account.messages.get(0).get("readFlag"));
            Intent shown = shadowOf(screen).getNextStartedActivity();
            assertEquals(TextMessageActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals("Now in the store", shown.getStringExtra("content"));
        }
    }

    @Test
    public void deletingTheOnlyMessageShowsTheEmptyList() throws Exception {
        try (LocalApi api = new LocalApi()) {
            assertEquals(1, api.account.messages.size()); // the welcome message
            EcoCommerceMessageActivity screen = Robolectric.buildActivity(EcoCommerceMessageActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            LocalApi.await(() -> list.getChildCount() > 0);

            list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
            LocalApi.await(() -> screen.findViewById(R.id.no_message).getVisibility() == View.VISIBLE);
            assertTrue(api.requests.toString(), api.account.messages.isEmpty());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_message).getVisibility());
        }
    }
}
