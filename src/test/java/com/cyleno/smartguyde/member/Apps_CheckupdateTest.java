package com.cyleno.smartguyde.member;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.garrirel.pia_framework.API.PIA_Apps_Checkupdate;
import com.garrirel.pia_framework.CallBack.PIA_Apps_Checkupdate_CallBack;
import com.garrirel.pia_framework.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Apps_CheckupdateTest {

    private LocalServer server;
    /**
     * Read by the server's reply handler, which can run on another thread than the test that
     * writes it.
     */
    private volatile int answer;
    private String url;
    private Activity activity;
    /**
     * Incremented by goOn on each callback. Tests pass the count from before a check, so only a
     * new callback ends a wait.
     */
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
        // Opens home once, so the direct checks have an activity to show their dialogs on.
        activity = Screens.home();
    }

    @After
    public void stop() {
        server.close();
        // Cleared so a version set by homeAgainst does not carry over into later tests.
        System.clearProperty("smartguyde.server_version");
    }

    /** Waits until the check has called back or shown its dialog. */
    private AlertDialog await(int before) {
        // Returns null when the check only called back and showed no dialog. waitFor polls this
        // condition for at most 10 s, idling the main looper between polls.
        waitFor(() -> continued > before || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The home screen's check against the API stand-in, whose current version is set to the given one. */
    private AlertDialog homeAgainst(String serverVersion) {
        // Reset so that await cannot find a dialog left over from an earlier check.
        ShadowAlertDialog.reset();
        // The property is set before home is reopened, because opening home runs the check.
        System.setProperty("smartguyde.server_version", serverVersion);
        activity = Screens.home();
        return await(continued);
    }

    @Test
    public void homeOffersANewerVersionAndRequiresANewerMajorOne() {
        // Appending ".1" to the app's own version gives a slightly newer one. That produces the
        // optional offer, whose negative button reads Cancel.
        AlertDialog offer = homeAgainst(config.Version + ".1");
        Button cancel = offer.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // Idling lets the dismissal from the click run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertFalse(activity.isFinishing());

        // "99.0" is a newer major version, so the update is required and the negative button reads
        // Close instead.
        AlertDialog required = homeAgainst("99.0");
        assertEquals("Close", required.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void frameworkCheckGoesOnAtZeroOffersTheUpdateAtOneRequiresItAtTwo() {
        // Status 0 shows no dialog and calls back once.
        answer = 0;
        new PIA_Apps_Checkupdate(activity, url, goOn);
        assertNull(await(0));
        assertEquals(1, continued);

        ShadowAlertDialog.reset();
        answer = 1;
        new PIA_Apps_Checkupdate(activity, url, goOn);
        // Status 1 shows the offer. Pressing its negative button lets the check go on, so
        // continued rises to 2.
        AlertDialog offer = await(1);
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, continued);

        // required: its only way on is the update (Close ends the process, so it is not pressed here)
        ShadowAlertDialog.reset();
        answer = 2;
        new PIA_Apps_Checkupdate(activity, url, goOn);
        // Status 2 shows a dialog but makes no callback, so continued stays at 2.
        assertNotNull(await(2));
        assertEquals(2, continued);
    }
}
