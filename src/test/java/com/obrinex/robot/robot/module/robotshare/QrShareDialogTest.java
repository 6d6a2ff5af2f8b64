package com.obrinex.robot.robot.module.robotshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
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
}
