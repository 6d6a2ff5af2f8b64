package com.obrinex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agreement list asks for consent again when an agreement was changed (forced). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class AgreementListActivityTest {

    private static Intent agreements(String userForce) {
        Gson gson = new Gson();
        return new Intent()
                .putExtra("USER", gson.fromJson("{\"type\":\"USER\",\"id\":\"u2\",\"force\":\"" + userForce + "\"}", AgreementResponse.class))
                .putExtra("PRIVACY", gson.fromJson("{\"type\":\"PRIVACY\",\"id\":\"p1\",\"force\":\"N\"}", AgreementResponse.class));
    }

    @Test
    public void changedAgreementIsSignedAgainOnConsent() throws Exception {
        try (LocalApi api = new LocalApi()) {
            AgreementListActivity list = Robolectric.buildActivity(AgreementListActivity.class, agreements("Y")).setup().get();
            assertEquals(View.VISIBLE, list.findViewById(R.id.vw_user_agreement_dot).getVisibility());
            AgreementDialog dialog = (AgreementDialog) list.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
            dialog.getView().findViewById(R.id.agreement_agree).performClick();

            LocalApi.await(() -> shadowOf(list).getResultCode() == Activity.RESULT_OK);
            assertTrue(api.requests.toString(), api.requests.toString().contains("agreementIds=u2,p1"));
            assertTrue(api.account.acceptedAgreements.contains("u2") && api.account.acceptedAgreements.contains("p1"));
            assertEquals(View.GONE, list.findViewById(R.id.vw_user_agreement_dot).getVisibility());
        }
    }

    @Test
    public void unchangedAgreementsAskNothing() {
        AgreementListActivity list = Robolectric.buildActivity(AgreementListActivity.class, agreements("N")).setup().get();
        assertNull(list.getSupportFragmentManager().findFragmentByTag("AgreementDialog"));
    }
}
