package com.obrinex.robot.robot.module.robotshare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QrShareDialogTest {

    @Test
    public void dialogShowsInviteTextsAndGoesAwayWhenDismissed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrShareDialog.show(activity, "Robot", "did-1", "mid", "icon");
        activity.getSupportFragmentManager().executePendingTransactions();
        QrShareDialog dialog = (QrShareDialog) activity.getSupportFragmentManager().findFragmentByTag("QrShareDialog");
        assertNotNull(dialog);
        TextView shareTo = dialog.getView().findViewById(R.id.share_qr_shareto);
        assertTrue(shareTo.getText().toString().startsWith("----- "));
        ShadowLooper.idleMainLooper();

        dialog.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("QrShareDialog"));
    }
}
