/*
 * Checks that application start schedules exactly one periodic "NetWorkJob" that needs a connected
 * network. The test then runs that job the way the platform job service would, and checks that it
 * succeeds and starts MessageService.
 */
package com.cyleno.smartguyde.application;

import android.app.Application;
import android.content.Intent;

import com.cyleno.smartguyde.chat.service.MessageService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetWorkCreatorTest {

    @Test
    public void periodicJobStartsTheMessageService() {
        Application app = RuntimeEnvironment.getApplication();
        // MainApplication has scheduled the job at start
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("NetWorkJob");
        // Exactly one request, so scheduling at start must not add duplicates.
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertTrue(request.isPeriodic());
        assertEquals(JobRequest.NetworkType.CONNECTED, request.requiredNetworkType());

        // what the platform's job service does when the job is due
        shadowOf(app).clearStartedServices();
        PlatformJobService host = Robolectric.setupService(PlatformJobService.class);
        JobProxy.Common common = new JobProxy.Common(host, new JobCat("NetWorkCreatorTest"), request.getJobId());
        // Runs the pending request for this job id with PlatformJobService as host and expects
        // SUCCESS.
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true)));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
    }
}
