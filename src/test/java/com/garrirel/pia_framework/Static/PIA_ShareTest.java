package com.garrirel.pia_framework.Static;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garrirel.pia_framework.Android.PIA_init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIA_ShareTest {

    @Test
    public void sharesSendTheFileToEachAppAndAMissingAppIsNoCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(RuntimeEnvironment.getApplication());
        Runnable[] shares = {() -> PIA_Share.weibo(activity, "/photo.jpg"), () -> PIA_Share.installgam(activity, "/photo.jpg"),
                () -> PIA_Share.wechat(activity, "/photo.jpg"), () -> PIA_Share.to_whatsapp(activity, "/photo.jpg"),
                () -> PIA_Share.to_facebook("/photo.jpg")};
        String[] apps = {"com.sina.weibo", "com.instagram.android", "com.tencent.mm", "com.whatsapp", "com.facebook.katana"};
        for (int n = 0; n < shares.length; n++) {
            shares[n].run();
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[n], sent.getPackage());
            assertEquals(Uri.parse("file:///photo.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PIA_Share.to_whatsapp(activity, "/photo.jpg");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
