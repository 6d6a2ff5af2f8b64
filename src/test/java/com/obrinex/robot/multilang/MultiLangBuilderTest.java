package com.obrinex.robot.multilang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
        loader.reset();
        MultiLangBuilder.loadLanguage(context);

        assertEquals("robotlanid_10044", MultiLangBuilder.getInstance().getString("robotlanid_10044"));
        assertEquals("atomlanid_10007", MultiLangBuilder.getLoader().getString("atomlanid_10007"));
        assertArrayEquals(new String[]{"common_cancel", "common_confirm"},
                MultiLangBuilder.getLoader().getTexts("common_cancel", "common_confirm"));
    }

    @Test
    public void missingFileKeepsLoadedTextsAndUnknownKeysFallBackToTheKey() {
        Context context = RuntimeEnvironment.getApplication();
        LangLoader loader = MultiLangBuilder.init("en", "US");
        assertEquals(MultiLangLoadResult.SUCCESS, loader.loadCommonLanguage(context, Language.EN));
        assertEquals(MultiLangLoadResult.NOT_FOUND, loader.loadCommonLanguageByName(context, "XX.json"));

        assertEquals("common_known", loader.getCommonString("common_known"));
        assertEquals("no_such_key", loader.getString("no_such_key"));
    }
}
