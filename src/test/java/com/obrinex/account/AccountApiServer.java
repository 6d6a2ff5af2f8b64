package com.obrinex.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrinex.configuration.UserSession;
import com.obrinex.standin.api.EcoApiStandIn;
import com.obrinex.utils.encrypt.PasswordEncryptor;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The API stand-in (stubs/com/obrinex/standin/api/EcoApiStandIn) started for a test and set as
 * the API host, with what the account tests need around it: accounts that exist, a signed-in
 * session, the codes it sent, the requests it got.
 */
public class AccountApiServer {
    public final EcoApiStandIn api = new EcoApiStandIn();
    /** Each request: "path?query". */
    public final List<String> requests = api.requests;

    public AccountApiServer() throws IOException {
        api.start(0);
        System.setProperty("eco.api.host", api.base());
    }

    /** A registered account with the mobile number (area 86), e-mail and password. */
    public EcoApiStandIn.Account account(String mobile, String email, String password) {
        return api.addAccount(mobile.isEmpty() ? "" : "86", mobile, email, password.isEmpty() ? "" : PasswordEncryptor.encrypt(password));
    }

    /** The app signed in with the account, as a login leaves it. */
    public EcoApiStandIn.Account signIn(EcoApiStandIn.Account account) {
        UserSession.userId = account.uid;
        UserSession.accessToken = api.session(account);
        return account;
    }

    /** The last code sent by SMS or e-mail, waiting for it while the main looper runs. */
    public String lastCode() {
        await(() -> !api.codes.isEmpty());
        synchronized (api) {
            String[] code = null;
            for (String[] sent : api.codes.values()) {
                code = sent;
            }
            return code[1];
        }
    }

    /** The first recorded request for the path, waiting for it while the main looper runs. */
    public String request(String path) {
        await(() -> find(path) != null);
        return find(path);
    }

    private String find(String path) {
        for (String r : requests) {
            if (r.startsWith(path + "?")) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view; ButterKnife's debouncing takes the next tap only after the looper ran. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        api.stop();
        System.clearProperty("eco.api.host");
    }
}
