package com.obrinex.globalapp.multilang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.core.LoadCallback;
import com.obrinex.globalapp.multilang.language.LanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    private final StringBuilder calls = new StringBuilder();

    private LanguageManager start() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageManager manager = LanguageManager.getInstance();
        manager.init(context);
        manager.getCallbacks().clear();
        manager.addCallback("test", new LoadCallback() {
            @Override
            public void onSuccess() {
                calls.append("ok");
            }

            @Override
            public void onFailure() {
                calls.append("fail");
            }
        });
        return manager;
    }

    @Test
    public void bundledTextsLoadAndLanguageSwitches() {
        LanguageManager manager = start();
        assertEquals("splash_skip", manager.getTranslations().get("splash_skip"));

        assertTrue(manager.switchLanguage("en"));
        assertEquals("ok", calls.toString());
        assertEquals("splash_skip", LanguageHelper.getTranslation("splash_skip"));
    }

    @Test
    public void unknownLanguageFailsAndMissingKeyFallsBack() {
        LanguageManager manager = start();

        assertFalse(manager.switchLanguage("xx"));
        assertEquals("fail", calls.toString());
        assertEquals("Back", LanguageHelper.getTranslationOrDefault("no_such_key", "Back"));
    }
}
