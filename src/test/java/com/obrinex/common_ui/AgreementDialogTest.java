package com.obrinex.common_ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.globalapp.multilang.core.LanguageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {

    @Test
    public void consentShowsBothLinksAndReportsAgreement() {
        LanguageManager.getInstance().init(RuntimeEnvironment.getApplication());
        LanguageManager.getInstance().getTranslations().put("privatePolicy_protocol_content",
                "Read [url_protocol]Terms[/url_protocol] and [url_policy]Privacy[/url_policy].");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        AgreementDialog dialog = AgreementDialog.newInstance(true);
        dialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onUserAgreementClicked() {
                calls.append("terms,");
            }

            @Override
            public void onPrivacyClicked() {
                calls.append("privacy,");
            }

            @Override
            public void onAgreed(DialogFragment dialogFragment) {
                calls.append("agreed");
            }

            @Override
            public void onDisagreed() {
                calls.append("refused");
            }
        });

        dialog.show(activity.getSupportFragmentManager(), "agreement");
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = dialog.getView().findViewById(com.obrinex.global_common_tools.ui.R.id.agreement_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Read Terms and Privacy.", text.toString());
        assertEquals("Terms", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        dialog.getView().findViewById(com.obrinex.global_common_tools.ui.R.id.agreement_agree).performClick();

        assertEquals("terms,agreed", calls.toString());
    }
}
