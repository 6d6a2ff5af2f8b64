package com.obrinex.robot.multilang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiLangBuilderTest {

    @Test
    public void loadsTheShippedLanguageFilesAndResolvesKeys() {
        Context context = RuntimeEnvironment.getApplication();
        LangLoader loader = MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadLanguage(context);

        assertSame(loader, MultiLangBuilder.getInstance());
        assertEquals(MultiLangLoadResult.SUCCESS, loader.loadCommonLanguage(context, Language.EN));
        assertEquals(MultiLangLoadResult.SUCCESS, loader.loadAtomLanguage(context, Language.EN));
        assertEquals("robotlanid_10044", MultiLangBuilder.getInstance().getString("robotlanid_10044"));
        assertArrayEquals(new String[]{"common_cancel", "atomlanid_10007"},
                MultiLangBuilder.getLoader().getTexts("common_cancel", "atomlanid_10007"));
    }

    @Test
    public void missingFilesAndUnknownKeysFallBack() {
        Context context = RuntimeEnvironment.getApplication();
        LangLoader loader = MultiLangBuilder.init("en", "US");
        assertEquals(MultiLangLoadResult.NOT_FOUND, loader.loadCommonLanguage(context, Language.JA));
        assertEquals(MultiLangLoadResult.NOT_FOUND, loader.loadAtomLanguageByName(context, "XX.json"));
        assertEquals("no_such_key", loader.getString("no_such_key"));

        MultiLangBuilder.loadForSupported(context, new Language[]{Language.JA});
        assertEquals(MultiLangLoadResult.SUCCESS, loader.loadCommonLanguage(context, Language.EN));
    }

    @Test(expected = IllegalStateException.class)
    public void supportedLanguagesAreRequired() {
        MultiLangBuilder.init("en", "US");
        MultiLangBuilder.loadForSupported(RuntimeEnvironment.getApplication(), null);
    }
}
