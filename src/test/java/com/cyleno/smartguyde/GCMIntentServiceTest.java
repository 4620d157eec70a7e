/*
 * A Robolectric test that checks the first launch of the home screen starts the push registration
 * service and that the service stores the registration id it receives. The test sets up
 * permissions, an installed framework package and inline AsyncTasks, then launches the activity.
 * It pulls the matching service intent out of the started services, runs that service, and
 * compares the stored token with the intent's id.
 */
package com.cyleno.smartguyde;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void firstLaunchRegistersWithGcmAndStoresTheToken() {
        Application app = RuntimeEnvironment.getApplication();
        // The camera and storage permissions are granted before launch, so permission checks made
        // while the home screen starts succeed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This bare package entry is installed so the device looks as if it has the services
        // framework. The registration service that the loop below searches for is expected only
        // then.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
        // Paused AsyncTasks run inline on the calling thread, so background work finishes without
        // extra looper or executor stepping.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Robolectric.buildActivity(HomeActivity.class).setup();
        // getNextStartedService hands out started services in order, one per call. If none of them
        // is the GCM service, it returns null and the loop stops with an exception.
        Intent registration = shadowOf(app).getNextStartedService();
        while (!GCMIntentService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = shadowOf(app).getNextStartedService(); // the job library's services start too
        }
        // The service is created and then sent one start command, with flags 0 and start id 1,
        // carrying the captured registration intent.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);

        String id = registration.getStringExtra("registration_id");
        // This waits until the service has written the token, which can happen after startCommand
        // returns.
        waitFor(() -> id.equals(PIA_LocalValue.get("token_string")));
        // This guards against an empty id matching an empty stored value.
        assertTrue(id.length() > 0);
        assertEquals(id, PIA_LocalValue.get("token_string"));
    }
}
