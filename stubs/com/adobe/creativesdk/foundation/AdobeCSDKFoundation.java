// Stand-in for the Adobe Creative SDK foundation (the editor SDK's sign-in and set-up service):
// a plain stand-in; the editor stand-in (FeatherActivity) needs no set-up.
package com.adobe.creativesdk.foundation;

import android.content.Context;

public final class AdobeCSDKFoundation {
    private AdobeCSDKFoundation() {
    }

    public static void initializeCSDKFoundation(Context context) {
    }
}
