/*
 * Receives the parsed feedback start response and decides whether the Zendesk path can run. When
 * it can, the Zendesk SDK is set up from the response and the feedback permissions are requested.
 * FeedbackPermissionCallback carries both this callback and the response, so the list screen can
 * open once the permissions are granted. Any other response ends with a short localized toast, and
 * errors go to AlertErrorSubscriber's handling.
 */
package com.obrinex.main.nativepage.jump;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obrinex.econetwork.bean.IntlFeedbackStartInfoResponse;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.utils.permission.PermissionCodes;
import com.obrinex.utils.StringUtils;

class FeedbackStartCallback extends AlertErrorSubscriber<IntlFeedbackStartInfoResponse> {
    final ZendeskJump jump;

    FeedbackStartCallback(ZendeskJump jump, Context context, boolean showDialog) {
        super(context, showDialog);
        this.jump = jump;
    }

    /** The Activity the request was started from. */
    Context getContext() {
        return context;
    }

    @Override
    public void onSuccess(IntlFeedbackStartInfoResponse feedbackStartInfo) {
        // All three checks must pass. A null response, a feedbackType other than exactly
        // "ZENDESK", or missing start info each fall through to the toast; the literal-first
        // equals also copes with a null type.
        if (feedbackStartInfo != null && "ZENDESK".equals(feedbackStartInfo.getFeedbackType()) && feedbackStartInfo.getZendeskStartInfo() != null) {
            jump.initZendesk(context, feedbackStartInfo.getZendeskStartInfo());
            // Zendesk is set up before the permission request, whatever the user later answers.
            // The Activity cast relies on ZendeskJump.jump starting this flow only from an
            // Activity.
            PermissionDialogHelper.requestWithCallback((Activity) context, PermissionCodes.FEEDBACK_PERMISSIONS, new FeedbackPermissionCallback(this, feedbackStartInfo));
            return;
        }
        // The text for this key passes through StringUtils.normalize before it is shown.
        String translations = LanguageManager.getInstance().getTranslations().get("messageCenter_unsupport_feedback");
        String normalize = StringUtils.normalize(translations);
        Toast.makeText(this.context,normalize,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(ApiError apiError) {
        super.showError(apiError);
    }
}
