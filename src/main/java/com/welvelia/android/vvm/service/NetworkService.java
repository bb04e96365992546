/*
 * Runs a background message sync when the system starts this job, then schedules a token job and
 * ends the run. onStartJob hands the work to ExecutorPool.SINGLE_EXECUTOR and returns at once. The
 * pooled task polls through StorageFacade.pollSync(false). Whatever that poll returns, and even if
 * it throws, the task reaches the same step: it schedules the job built by
 * TokenManager.buildTokenJob and calls jobFinished.
 */
package com.welvelia.android.vvm.service;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import app.util.exec.ExecutorPool;
import app.greeting.sound.StorageFacade;
import app.greeting.sound.TokenManager;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

public class NetworkService extends JobService {

  static {
    LoggerFactory.getLogger(NetworkService.class);
  }

  @Override public boolean onStartJob(final JobParameters params) {
    final VVMApplication application = (VVMApplication) getApplicationContext();
    ExecutorPool.SINGLE_EXECUTOR.execute(new Runnable() {
      @Override public void run() {
        JobScheduler jobScheduler =
          (JobScheduler) application.getSystemService(JOB_SCHEDULER_SERVICE);
        try {
          // Whether the poll returns true or false, or throws, the task goes on to the same
          // schedule-and-finish step.
          if (new StorageFacade(application).pollSync(false)) {
            if (jobScheduler != null) {
              jobScheduler.schedule(((TokenManager) null).buildTokenJob(NetworkService.this, 0));
              // The false argument to jobFinished tells the scheduler not to retry this run.
              jobFinished(params, false);
            }
            return;
          }
        } catch (Exception ignored) {
        }
        if (jobScheduler != null) {
          jobScheduler.schedule(((TokenManager) null).buildTokenJob(NetworkService.this, 0));
          jobFinished(params, false);
        }
      }
    });
    // Returning true tells JobService that the work goes on off the main thread, so the job stays
    // active until jobFinished is called.
    return true;
  }

  @Override public boolean onStopJob(JobParameters params) {
    // Returning true asks the scheduler to run the job again if the system stops it early.
    return true;
  }

}
