package com.obrinex.robot.robot.module.robotshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.R;
import com.elnolor.lib_iot_client.share_device.ShareDevice;
import com.elnolor.lib_iot_client.share_device.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QrShareDialogTest {

    @Before
    public void setUpLanguage() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(RuntimeEnvironment.getApplication());
    }

    @Test
    public void robotShareOpensTheQrDialogUntilItIsDismissed() {
        RobotShareActivity activity = Robolectric.buildActivity(RobotShareActivity.class).setup().get();
        ShareInfo share = new ShareInfo();
        share.nickname = "friend";
        share.status = "sharing";
        ShareDevice device = new ShareDevice();
        device.did = "did-1";
        device.nick = "Kitchen robot";
        device.shares = new ArrayList<>(Collections.singletonList(share));
        activity.showDevices(Collections.singletonList(device));

        ViewGroup list = activity.findViewById(R.id.ll_share_devices);
        assertEquals(1, list.getChildCount());
        RecyclerView shares = list.getChildAt(0).findViewById(R.id.rv_device_shares);
        assertEquals(1, shares.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.tv_device_share).performClick();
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

    /** The owner's shares from the cloud: the invite shows a new share link; revoking a share reloads the list without it. */
    @Test
    public void inviteGetsAShareLinkAndARevokedShareLeavesTheList() throws Exception {
        CloudFixture cloud = new CloudFixture();
        try {
            cloud.start();
            cloud.signedIn();
            cloud.cloud.addRobot("R1", "dn720", "Hall");
            cloud.cloud.shares.put("R1", new ArrayList<>(Arrays.asList("friend@mail")));
            RobotShareActivity activity = Robolectric.buildActivity(RobotShareActivity.class).setup().get();
            ViewGroup list = activity.findViewById(R.id.ll_share_devices);
            CloudFixture.await(() -> list.getChildCount() == 1);

            list.getChildAt(0).findViewById(R.id.tv_device_share).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            QrShareDialog dialog = (QrShareDialog) activity.getSupportFragmentManager().findFragmentByTag("QrShareDialog");
            CloudFixture.await(() -> ReflectionHelpers.getField(dialog, "shareUrl") != null);
            assertEquals("R1", cloud.cloud.shareLinks.get(ReflectionHelpers.<String>getField(dialog, "shareUrl")));
            dialog.dismiss();

            RecyclerView shares = list.getChildAt(0).findViewById(R.id.rv_device_shares);
            shares.measure(0, 0);
            shares.layout(0, 0, 1000, 1000);
            shares.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
            CloudFixture.await(() -> cloud.cloud.shares.get("R1").isEmpty()
                    && ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv_device_shares)).getAdapter().getItemCount() == 0);
        } finally {
            cloud.stop();
        }
    }
}
