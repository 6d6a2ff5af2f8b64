package com.obrinex.account.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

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
import com.obrinex.standin.api.EcoApiStandIn;
import com.obrinex.main.ViewTexts;
import com.elnolor.rxgallery.RxGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Personal info: the account rows, logout, the nickname, the avatar and the details with the region picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private AccountApiServer server;
    private EcoApiStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        server = new AccountApiServer();
        account = server.signIn(server.account("13800138000", "", "secret1"));
        account.nickname = "Robin";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        EcoPersonInfoActivity activity = Robolectric.buildActivity(EcoPersonInfoActivity.class).setup().visible().get();
        int[] bar = new int[2];
        activity.findViewById(R.id.actionbar).getLocationInWindow(bar);
        assertEquals(0, bar[1]); // the title bar at the top, above the rows
        PersonInfoStrip mobile = activity.findViewById(R.id.mobile_email_strip);
        AccountApiServer.await(() -> "138****8000".contentEquals(mobile.getContent()));
        assertEquals("Robin", ((PersonInfoStrip) activity.findViewById(R.id.nickname_strip)).getContent().toString());

        ViewTexts.tap(activity.findViewById(R.id.tv_logout));
        assertTrue(server.request("user/logout").contains("uid=" + account.uid));
        AccountApiServer.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(TextUtils.isEmpty(UserSession.accessToken));
        assertTrue(server.api.sessions.isEmpty());
        assertEquals(1, ((AccountTestApp) RuntimeEnvironment.getApplication()).logouts);
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EcoQuickLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void overseasTheEmailIsShownAndCannotBeTapped() {
        AppCredentials.appKey = "US";
        account.email = "me@example.org";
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
        assertEquals("Rob", account.nickname);
    }

    @Test
    public void detailsPickTheRegionFromTheDownloadedAreaDataAndSaveIt() {
        account.details.put("name", "Robin");
        EcoUserInfoDetailsActivity activity = Robolectric.buildActivity(EcoUserInfoDetailsActivity.class).setup().get();
        server.request("user/getDetailInfo");
        server.request("files/area.json");

        AccountApiServer.click(activity.findViewById(R.id.locationStrip));
        AccountApiServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AccountApiServer.await(() -> true);
        assertEquals("Beijing Beijing City Dongcheng", ((PersonInfoStrip) activity.findViewById(R.id.locationStrip)).getContent().toString());

        ((EcoActionBar) activity.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.RIGHT);
        String save = server.request("user/modifyDetailInfo");
        assertTrue(save, save.contains("provinceId=11") && save.contains("cityId=1101") && save.contains("areaId=110101"));
        AccountApiServer.await(() -> "110101".equals(account.details.get("areaId")));
        assertEquals("Robin", account.details.get("name"));
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EcoPersonInfoActivity activity = Robolectric.buildActivity(EcoPersonInfoActivity.class).setup().get();
        ViewTexts.tap(activity.findViewById(R.id.avatarRl));
        RxGallery.GalleryPickActivity picker = Robolectric.buildActivity(RxGallery.GalleryPickActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(picker).receiveResult(Shadows.shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        String changed = server.request("user/center/modifyUserHeadImg");
        AccountApiServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String fileId = account.headIco.substring(account.headIco.lastIndexOf('/') + 1);
        assertTrue(changed, changed.contains("fileId=" + fileId) && server.api.files.get(fileId).length > 0);
        assertEquals("PUBLIC", server.api.fileStrategies.get(fileId));
        assertEquals("head_photo_success", ShadowToast.getTextOfLatestToast());
        AccountApiServer.await(() -> server.requests.toString().contains("files/" + fileId + "?")); // the new avatar is fetched to show
        assertTrue(server.requests.toString(), server.requests.toString().contains("files/" + fileId + "?"));
    }

    @Test
    public void detailsSaveThePickedGenderAndShowItsName() {
        account.details.put("name", "Robin");
        EcoUserInfoDetailsActivity activity = Robolectric.buildActivity(EcoUserInfoDetailsActivity.class).setup().visible().get();
        PersonInfoStrip name = activity.findViewById(R.id.nameStrip);
        AccountApiServer.await(() -> "Robin".contentEquals(name.getContent()));
        ViewTexts.tap(activity.findViewById(R.id.genderStrip));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        firstWheel(picker.getWindow().getDecorView()).setValue(1); // the second row: female
        AccountApiServer.click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        // the hobbies below the rows: scrolled up as a finger does, then ticked
        ViewGroup hobbies = activity.findViewById(R.id.hobbiesGl);
        hobbies.requestRectangleOnScreen(new android.graphics.Rect(0, 0, hobbies.getWidth(), hobbies.getHeight()), true);
        ViewTexts.tap(hobbies.getChildAt(1));
        ((EcoActionBar) activity.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.RIGHT);
        String saved = server.request("user/modifyDetailInfo");
        assertTrue(saved, saved.contains("gender=FEMALE") && saved.contains("hobbies=2"));

        AccountApiServer.await(() -> "FEMALE".equals(account.details.get("gender")));
        EcoUserInfoDetailsActivity again = Robolectric.buildActivity(EcoUserInfoDetailsActivity.class).setup().get();
        PersonInfoStrip gender = again.findViewById(R.id.genderStrip);
        AccountApiServer.await(() -> "Female".contentEquals(gender.getContent()));
        assertEquals("Female", gender.getContent().toString());
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker wheel = firstWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    @Test
    public void detailsShowTheSavedGenderAndTheWholeRegion() {
        account.details.put("gender", "FEMALE");
        account.details.put("provinceId", "32");
        account.details.put("cityId", "3205");
        account.details.put("areaId", "320508");
        EcoUserInfoDetailsActivity activity = Robolectric.buildActivity(EcoUserInfoDetailsActivity.class).setup().get();
        PersonInfoStrip gender = activity.findViewById(R.id.genderStrip);
        AccountApiServer.await(() -> "Female".contentEquals(gender.getContent()));
        assertEquals("Female", gender.getContent().toString());
        assertEquals("Jiangsu Suzhou Gusu", ((PersonInfoStrip) activity.findViewById(R.id.locationStrip)).getContent().toString());
        // nothing edited (no name, birthday or other hobbies on the server): back closes at once
        ((EcoActionBar) activity.findViewById(R.id.actionBar)).performPositionClick(EcoActionBar.Position.LEFT);
        assertTrue(activity.isFinishing());
    }
}
