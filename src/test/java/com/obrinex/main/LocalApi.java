package com.obrinex.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.SharedConfiger;
import com.obrinex.configuration.HostSettings;
import com.obrinex.configuration.UserSession;
import com.obrinex.standin.api.EcoApiStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The API stand-in (stubs/com/obrinex/standin/api/EcoApiStandIn) for a test, set as the API host
 * (eco.api.host), with the app signed in to a new account. requests holds each request as
 * "path?query".
 */
public class LocalApi implements AutoCloseable {
    public final EcoApiStandIn api = new EcoApiStandIn();
    public final List<String> requests = api.requests;
    public final EcoApiStandIn.Account account;

    public LocalApi() throws Exception {
        api.start(0);
        System.setProperty("eco.api.host", api.base());
        account = api.addAccount("86", "13800138000", "", "");
        UserSession.userId = account.uid;
        UserSession.accessToken = api.session(account);
    }

    /**
     * The app signs in with another account, then the IoT client with it, as a login does
     * (GlobalApplication.login): the IoT cloud takes the open API's auth code for the account's own user.
     */
    public void signInToIot(CloudFixture cloud, EcoApiStandIn.Account account) {
        UserSession.userId = account.uid;
        UserSession.accessToken = api.session(account);
        cloud.cloud.authCodes = (uid, code) -> uid.equals(api.authCodes.remove(code));
        System.setProperty(HostSettings.OPEN_HOST, api.base());
        ((GlobalApplication) RuntimeEnvironment.getApplication()).login(RuntimeEnvironment.getApplication(), false);
        await(() -> account.uid.equals(cloud.cloud.userId)
                && SharedConfiger.getString(cloud.context, ParamKey.USERTOKENKEY, "").equals(cloud.cloud.token));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        api.stop();
        System.clearProperty("eco.api.host");
        System.clearProperty(HostSettings.OPEN_HOST);
    }
}
