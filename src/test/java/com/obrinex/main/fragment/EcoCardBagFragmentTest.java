package com.obrinex.main.fragment;

import static com.obrinex.main.ViewTexts.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;
import com.obrinex.main.activity.EcoCardBagActivity;
import com.obrinex.main.webview.EcoUrlActivity;
import com.obrinex.standin.api.EcoApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Coupon cards: each card type with its count; a tap opens the card's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EcoCardBagFragmentTest {

    @Test
    public void cardsShowTheirCountsAndOpenTheirPage() throws Exception {
        try (LocalApi api = new LocalApi()) {
            api.account.cards.add(EcoApiStandIn.map("cardType", "COUPON", "cardName", "Coupons", "cardIconUrl", "",
                    "clickAction", "1", "clickUri", "http://127.0.0.1/coupons", "count", 3));
            EcoCardBagActivity screen = Robolectric.buildActivity(EcoCardBagActivity.class).setup().get();
            RecyclerView cards = screen.findViewById(R.id.cardsRv);
            LocalApi.await(() -> texts(cards).contains("3|"));

            assertTrue(texts(cards), texts(cards).contains("Coupons"));
            assertTrue(api.requests.toString(), api.requests.toString().contains("cardTypes=COUPON"));
            cards.getChildAt(0).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(EcoUrlActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1/coupons", page.getStringExtra("url"));
        }
    }
}
