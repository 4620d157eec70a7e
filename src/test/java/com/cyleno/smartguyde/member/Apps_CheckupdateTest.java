package com.cyleno.smartguyde.member;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.stub.StubServers;
import com.garrirel.pia_framework.API.PIA_Apps_Checkupdate;
import com.garrirel.pia_framework.CallBack.PIA_Apps_Checkupdate_CallBack;
import com.garrirel.pia_framework.LocalServer;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Apps_CheckupdateTest {

    private LocalServer server;
    private volatile int answer;
    private String url;
    private Activity activity;
    private int continued;
    private final PIA_Apps_Checkupdate_CallBack goOn = new PIA_Apps_Checkupdate_CallBack() {
        @Override
        public void PIA_Apps_Checkupdate_CallBack() {
            continued++;
        }
    };

    @Before
    public void start() throws Exception {
        // Answers the framework's version/check, which sends no version, with the status the test sets.
        server = new LocalServer(exchange -> LocalServer.reply(exchange, "{\"status\":" + answer + "}"));
        url = server.url("/api/api.php?p=version/check");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StubServers.start(0, 0);
    }

    @After
    public void stop() {
        server.close();
        System.clearProperty("smartguyde.server_version");
    }

    /** Waits until the check has called back or shown its dialog. */
    private AlertDialog await(int before) {
        waitFor(() -> continued > before || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The app's check against the API stand-in, whose current version is set to the given one. */
    private AlertDialog check(String serverVersion) {
        ShadowAlertDialog.reset();
        System.setProperty("smartguyde.server_version", serverVersion);
        int before = continued;
        PIA_KeyValue post = new PIA_KeyValue();
        post.set("version", config.Version);
        new Apps_Checkupdate(activity, "http://127.0.0.1:" + StubServers.api.port + "/api/api.php?p=version/check", post, goOn);
        return await(before);
    }

    @Test
    public void statusZeroGoesOnOneOffersTheUpdateTwoRequiresIt() {
        assertNull(check(config.Version));
        assertEquals(1, continued);

        AlertDialog offer = check(config.Version + ".1");
        assertNotNull(offer);
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, continued);

        AlertDialog required = check("99.0");
        assertNotNull(required);
        required.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, continued);
    }

    @Test
    public void frameworkCheckGoesOnAtZeroOffersTheUpdateAtOneRequiresItAtTwo() {
        answer = 0;
        new PIA_Apps_Checkupdate(activity, url, goOn);
        assertNull(await(0));
        assertEquals(1, continued);

        ShadowAlertDialog.reset();
        answer = 1;
        new PIA_Apps_Checkupdate(activity, url, goOn);
        AlertDialog offer = await(1);
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, continued);

        // required: its only way on is the update (Close ends the process, so it is not pressed here)
        ShadowAlertDialog.reset();
        answer = 2;
        new PIA_Apps_Checkupdate(activity, url, goOn);
        assertNotNull(await(2));
        assertEquals(2, continued);
    }
}
