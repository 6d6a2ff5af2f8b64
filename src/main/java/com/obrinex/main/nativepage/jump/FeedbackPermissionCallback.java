/*
 * Turns the result of the feedback permission request into the next Zendesk step: a grant opens
 * the request list for the stored start response, and going to settings shows the default dialog
 * for the feedback permission set.
 */
package com.obrinex.main.nativepage.jump;

import android.app.Activity;

import com.obrinex.econetwork.bean.IntlFeedbackStartInfoResponse;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.permissions.callback.PermissionListenerAdapter;
import com.obrinex.utils.permission.PermissionCodes;

class FeedbackPermissionCallback extends PermissionListenerAdapter {
    final FeedbackStartCallback callback;
    final IntlFeedbackStartInfoResponse response;

    FeedbackPermissionCallback(FeedbackStartCallback callback, IntlFeedbackStartInfoResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onGranted() {
        // Uses the start callback's ZendeskJump and context, so the Activity that began the
        // request is the one that opens the list.
        this.callback.jump.jumpZendesk(this.response, this.callback.getContext());
    }

    @Override
    public void onGoSettings() {
        PermissionDialogs.showPermissionDialogDefault((Activity) this.callback.getContext(), PermissionCodes.FEEDBACK_PERMISSIONS);
    }
}
