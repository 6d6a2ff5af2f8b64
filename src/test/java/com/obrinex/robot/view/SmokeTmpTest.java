package com.obrinex.robot.view;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.RecoverMapDialog;
import com.obrinex.robot.view.dialog.SpotGuideDialog;
import com.obrinex.robot.view.dialog.ConfirmDialog;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @Test
    public void all() throws Exception {
        MultiLangBuilder.init("en", "US");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] names = {"MoreItemView","WarningTitleView","PopPicker","CleanRecordPopView","CleanRecordPopViewV2","TopStatusView","TopStatusViewDN58","CleanTimesPickerDn58","DownLoadProgress","ClearEditText","MaxHeightScrollView","ShadowLayout2","ShadowButton","RoundLayout","NoPaddingTextView","SwipeMenuLayout","ProgressWebView","ShadowLayout","slidescroller.TextScrollerV3","slidescroller.TextScrollerV3DN58","slidescroller.TextScrollerV2","warningtitleview.MavelRoundBgView"};
        for (String n : names) {
            try {
                Class<?> c = Class.forName("com.obrinex.robot.view." + n);
                Object v;
                try { v = c.getConstructor(android.content.Context.class, android.util.AttributeSet.class).newInstance(a, null); }
                catch (NoSuchMethodException e) { v = c.getConstructor(android.content.Context.class).newInstance(a); }
                System.out.println("OKV " + n);
            } catch (Throwable t) { Throwable r = t; while (r.getCause()!=null) r=r.getCause(); System.out.println("FAIL " + n + " " + r); }
        }
        try { new MapBuildTipDialog(a).show(); System.out.println("OK MapBuildTipDialog"); } catch (Throwable t) { System.out.println("FAIL MapBuildTipDialog " + t); t.printStackTrace(System.out);}
        try { new LoadingDialog(a).show(); System.out.println("OK LoadingDialog"); } catch (Throwable t) { System.out.println("FAIL LoadingDialog " + t); t.printStackTrace(System.out);}
        try { new RecoverMapDialog(a).show(); System.out.println("OK RecoverMapDialog"); } catch (Throwable t) { System.out.println("FAIL Recover " + t);}
        try { SpotGuideDialog d = new SpotGuideDialog(); d.showDialog(a, "y"); a.getSupportFragmentManager().executePendingTransactions(); ShadowLooper.idleMainLooper(); System.out.println("OK Spot"); } catch (Throwable t) { System.out.println("FAIL Spot " + t); t.printStackTrace(System.out);}
        try { new ConfirmDialog(a).show(); System.out.println("OK Confirm"); } catch (Throwable t) { System.out.println("FAIL Confirm " + t);}
    }
}
