// Stand-in for the Aviary editor SDK's ToolLoaderFactory: only its Tools enum, the editor's tool names.
package com.aviary.android.feather.sdk.internal.filters;

public final class ToolLoaderFactory {
    private ToolLoaderFactory() {
    }

    public enum Tools {
        ENHANCE, EFFECTS, FRAMES, OVERLAYS, STICKERS, ORIENTATION, CROP, LIGHTING, COLOR, SHARPNESS,
        FOCUS, VIGNETTE, BLEMISH, BLUR, WHITEN, REDEYE, DRAW, SPLASH, TEXT, MEME
    }
}
