// Stand-in for the Aviary editor SDK's MegaPixels: the largest output size, in millions of pixels.
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
    Mp5(5);

    public final int millions;

    MegaPixels(int millions) {
        this.millions = millions;
    }
}
