/*
 * Checks that PIA_Func.Get_Color with an alpha of 0 keeps the RGB value of "#ff0000" and clears
 * the alpha byte.
 */
package com.garrirel.pia_framework.Static;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PIA_FuncTest {

    @Test
    public void colorTakesAnyAlpha() {
        assertEquals(0x00ff0000, PIA_Func.Get_Color("#ff0000", 0f));
    }
}
