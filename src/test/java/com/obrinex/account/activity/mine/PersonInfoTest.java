package com.obrinex.account.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.obrinex.account.AccountApiServer;
import com.obrinex.account.AccountTestApp;
import com.obrinex.account.R;
import com.obrinex.account.activity.details.EcoUserInfoDetailsActivity;
import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.account.activity.setnickname.EcoNickNameActivity;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal info: the account rows, logout, the nickname and the details with the region picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private AccountApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        UserSession.userId = "u1";
        UserSession.accessToken = "t1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        server.ok("user/getUserAccountInfo", "{\"nickname\":\"Robin\",\"userName\":\"robin\",\"mobile\":\"13800138000\","
                + "\"obfuscatedMobile\":\"138****8000\",\"hasPassword\":\"Y\"}");
        EcoPersonInfoActivity activity = Robolectric.buildActivity(EcoPersonInfoActivity.class).setup().get();
        PersonInfoStrip mobile = activity.findViewById(R.id.mobile_email_strip);
        AccountApiServer.await(() -> "138****8000".contentEquals(mobile.getContent()));
        assertEquals("Robin", ((PersonInfoStrip) activity.findViewById(R.id.nickname_strip)).getContent().toString());

        AccountApiServer.click(activity.findViewById(R.id.tv_logout));
        assertTrue(server.request("user/logout").contains("uid=u1"));
        AccountApiServer.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(TextUtils.isEmpty(UserSession.accessToken));
        assertEquals(1, ((AccountTestApp) RuntimeEnvironment.getApplication()).logouts);
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoQuickLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void overseasTheEmailIsShownAndCannotBeTapped() {
        AppCredentials.appKey = "US";
        server.ok("user/getUserAccountInfo", "{\"email\":\"me@example.org\",\"mobile\":\"13800138000\"}");
        EcoPersonInfoActivity activity = Robolectric.buildActivity(EcoPersonInfoActivity.class).setup().get();
        PersonInfoStrip row = activity.findViewById(R.id.mobile_email_strip);
        AccountApiServer.await(() -> "me@example.org".contentEquals(row.getContent()));
        assertFalse(row.isClickable());
    }

    @Test
    public void savesAChangedNicknameOnly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcoNickNameActivity.class).putExtra("nickname", "Robin");
        EcoNickNameActivity same = Robolectric.buildActivity(EcoNickNameActivity.class, intent).setup().get();
        ((EcoActionBar) same.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.RIGHT);
        assertTrue(same.isFinishing());

        EcoNickNameActivity activity = Robolectric.buildActivity(EcoNickNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.nickEt)).setText("Rob");
        ((EcoActionBar) activity.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.RIGHT);
        assertTrue(server.request("user/center/modifyUserNickname").contains("nickname=Rob"));
        AccountApiServer.await(activity::isFinishing);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void detailsPickTheRegionFromTheDownloadedAreaDataAndSaveIt() {
        String areaUrl = System.getProperty("eco.api.host") + "files/area.json";
        server.ok("user/getDetailInfo", "{\"name\":\"Robin\",\"provinceId\":\"0\",\"familyMembersDictionary\":[],\"hobbiesDictionary\":[]}")
                .ok("common/getAreaInfo", "{\"url\":\"" + areaUrl + "\"}")
                .ok("files/area.json", "{\"version\":2,\"areaData\":{\"areaId\":\"0\",\"areaName\":\"\",\"childrenList\":["
                        + "{\"areaId\":\"11\",\"areaName\":\"P1\",\"childrenList\":[{\"areaId\":\"1101\",\"areaName\":\"C1\","
                        + "\"childrenList\":[{\"areaId\":\"110101\",\"areaName\":\"D1\",\"childrenList\":[]}]}]}]}}");
        EcoUserInfoDetailsActivity activity = Robolectric.buildActivity(EcoUserInfoDetailsActivity.class).setup().get();
        server.request("user/getDetailInfo");
        server.request("files/area.json");

        AccountApiServer.click(activity.findViewById(R.id.locationStrip));
        AccountApiServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AccountApiServer.await(() -> true);
        assertEquals("P1 C1 D1", ((PersonInfoStrip) activity.findViewById(R.id.locationStrip)).getContent().toString());

        ((EcoActionBar) activity.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.RIGHT);
        String save = server.request("user/modifyDetailInfo");
        assertTrue(save, save.contains("provinceId=11") && save.contains("cityId=1101") && save.contains("areaId=110101"));
    }
}
