/*
 * Shows a non-cancelable consent dialog whose body text comes from the translation table, with two
 * inline tapped links and agree/disagree buttons. onViewCreated fills the text through
 * applyLinkSpans, which strips bracket tags and puts clickable spans on the text they enclosed. It
 * falls back to the raw translated text if the tags are missing. Span taps and button taps go to
 * the optional AgreementListener. Disagreeing also dismisses the dialog and exits the process
 * shortly after. The fromLauncher argument, read in onCreate, stops span taps from opening the web
 * page route.
 */
package com.obrinex.common_ui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obrinex.common_utils.utils.StringUtils;
import com.obrinex.global_common_tools.ui.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;
import com.obrinex.utils.ActivityStack;
import com.obrinex.utils.log.Logger;

public class AgreementDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated and written again by applyLinkSpans, so it must be assigned before that
     * method runs.
     */
    TextView contentView;
    private AgreementListener listener;
    private boolean fromLauncher;

    public interface AgreementListener {

        void onUserAgreementClicked();

        void onPrivacyClicked();

        /**
         * Receives the dialog itself, so the listener decides when to dismiss it; agreeing never
         * dismisses on its own while a listener is set.
         */
        void onAgreed(DialogFragment dialogFragment);

        void onDisagreed();

    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when built through newInstance or create; otherwise fromLauncher
        // stays false.
        if (getArguments() != null) {
            fromLauncher = getArguments().getBoolean("fromLauncher");
        }
        // setStyle has to run before the Dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_No_Frame);
        // Back presses and outside touches can't close the dialog, so the user has to press one of
        // the two buttons.
        this.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_agreement, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView agree = view.findViewById(R.id.agreement_agree);
        TextView disagree = view.findViewById(R.id.agreement_disagree);
        contentView = view.findViewById(R.id.agreement_content);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        if (!applyLinkSpans()) {
            // This fallback shows the text as translated, with its tags and any "<br>" left in
            // place.
            contentView.setText(getLocalizedText("privatePolicy_protocol_content"));
        }
        agree.setText(getLocalizedText("privatePolicy_update_confirm_accept"));
        disagree.setText(getLocalizedText("privatePolicy_update_confirm_refuse"));
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    /**
     * Returns false only when the first pair of protocol or policy tags is incomplete. Each index
     * is read after the tags before it are removed, so it lines up with the final text when the
     * tags appear in this order. Example: "Read [url_protocol]Terms[/url_protocol] and
     * [url_policy]Privacy[/url_policy]." gives spans 5–10 and 15–22 over "Read Terms and
     * Privacy.".
     */
    private boolean applyLinkSpans() {
        // replaceAll takes a regex, but "<br>" has no special characters, so each one is replaced
        // as a literal line break.
        final String protocol = getLocalizedText("privatePolicy_protocol_content").replaceAll("<br>", "\r\n");
        final int userAgreementStartIndex, userAgreementEndIndex;
        final int privacyStartIndex, privacyEndIndex;

        String content = protocol;
        userAgreementStartIndex = content.indexOf("[url_protocol]");
        content = removeSubstring(content, "[url_protocol]");
        userAgreementEndIndex = content.indexOf("[/url_protocol]");
        content = removeSubstring(content, "[/url_protocol]");

        if (userAgreementStartIndex < 0 || userAgreementEndIndex < 0) {
            return false;
        }

        privacyStartIndex = content.indexOf("[url_policy]");
        content = removeSubstring(content, "[url_policy]");
        privacyEndIndex = content.indexOf("[/url_policy]");
        content = removeSubstring(content, "[/url_policy]");

        if (privacyStartIndex < 0 || privacyEndIndex < 0) {
            return false;
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing when text is inserted at their
        // edges.
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new UserAgreementSpan(), userAgreementStartIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacySpan(), privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);

        // A second pass looks for one more occurrence of each tag pair in the already-stripped
        // text. If both pairs are found, the text is rebuilt with four spans; otherwise the first
        // result is kept.
        int userAgreementStartIndex2, userAgreementEndIndex2;
        final int privacyStartIndex2, privacyEndIndex2;
        content = spannableString.toString();
        userAgreementStartIndex2 = content.indexOf("[url_protocol]");
        content = removeSubstring(content, "[url_protocol]");
        userAgreementEndIndex2 = content.indexOf("[/url_protocol]");
        content = removeSubstring(content, "[/url_protocol]");

        // The first spans are already applied here, so a missing second pair still counts as
        // success.
        if (userAgreementStartIndex2 < 0 || userAgreementEndIndex2 < 0) {
            return true;
        }

        privacyStartIndex2 = content.indexOf("[url_policy]");
        content = removeSubstring(content, "[url_policy]");
        privacyEndIndex2 = content.indexOf("[/url_policy]");
        content = removeSubstring(content, "[/url_policy]");
        if (privacyStartIndex2 < 0 || privacyEndIndex2 < 0) {
            return true;
        }
        // The first-pass indices are reused against the newly stripped text.
        spannableString = new SpannableString(content);
        spannableString.setSpan(new UserAgreementSpan(), userAgreementStartIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UserAgreementSpan(), userAgreementStartIndex2, userAgreementEndIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacySpan(), privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacySpan(), privacyStartIndex2, privacyEndIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);

        return true;
    }

    /**
     * Equivalent to newInstance(false), so span taps will also open the web page route.
     */
    public static AgreementDialog create() {
        return newInstance(false);
    }

    public static AgreementDialog newInstance(boolean fromLauncher) {
        AgreementDialog dialog = new AgreementDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLauncher", fromLauncher);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Removes only the first match and returns src unchanged when sub is absent. For example,
     * ("a[x]b[x]", "[x]") gives "ab[x]".
     */
    private String removeSubstring(String src, String sub) {
        int index = src.indexOf(sub);
        if (index < 0) {
            return src;
        }
        return src.substring(0, index) + src.substring(index + sub.length());
    }

    public String getLocalizedText(String key) {
        // Looks up the key in LanguageManager's current translations map and passes the value
        // through StringUtils.toDisplayText.
        return StringUtils.toDisplayText(LanguageManager.getInstance().getTranslations().get(key));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agreement_agree) {
            if (listener != null) {
                listener.onAgreed(this);
            } else {
                this.dismiss();
            }
        } else if (id == R.id.agreement_disagree) {
            if (listener != null) {
                listener.onDisagreed();
            }
            // Runs whether or not a listener is set, unlike the agree path.
            this.dismiss();
            // Waits 200 ms on the main looper before exiting. getContext() is read when the
            // delayed task runs, not when it is posted.
            new Handler(Looper.getMainLooper()).postDelayed(() -> exitApp(getContext()), 200L);
        }
    }

    public void exitApp(Context context2) {
        try {
            // finishAll runs before System.exit(0); an exception from either is only logged and
            // the app keeps running.
            ActivityStack.getInstance().finishAll(context2);
            System.exit(0);
        } catch (Exception e) {
            Logger.error("app", "failed to exit, " + e.toString());
        }
    }

    /**
     * Inner class, so it reads the dialog's listener and fromLauncher fields directly.
     */
    private class UserAgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onUserAgreementClicked();
            }
            // Launch-time dialogs only notify the listener; other dialogs also navigate with TYPE
            // "USER".
            if (!fromLauncher) {
                Router.INSTANCE.build(getContext(), "app/webViewWithUserPrivacy")
                        .withString("TYPE", "USER").navigate();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the default link styling, then the color is replaced.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#1579db"));
        }
    }

    private class PrivacySpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onPrivacyClicked();
            }
            if (!fromLauncher) {
                Router.INSTANCE.build(getContext(), "app/webViewWithUserPrivacy")
                        .withString("TYPE", "PRIVACY").navigate();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#1579db"));
            // Unlike the user agreement link, the privacy link also gets a white background.
            ds.bgColor = Color.parseColor("#ffffff");
        }
    }

}
