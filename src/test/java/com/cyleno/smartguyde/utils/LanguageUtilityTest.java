/*
 * Checks that `LanguageUtility.setupLanguage` sets the application resources' locale from a
 * language index: 2 gives "zh" and 0 gives "en".
 */
package com.cyleno.smartguyde.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilityTest {

    @Test
    public void setupLanguageSetsTheResourcesLocale() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtility.setupLanguage(context, 2);
        assertEquals("zh", context.getResources().getConfiguration().locale.getLanguage());
        // Switching back to index 0 checks that the locale changes again and is not left on the
        // first choice.
        LanguageUtility.setupLanguage(context, 0);
        assertEquals("en", context.getResources().getConfiguration().locale.getLanguage());
    }
}
