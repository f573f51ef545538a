/*
 * Each due job becomes a posted notice: onStartJob calls NoticeReceiver directly, passing the job
 * id as the int extra "tag", and the work is finished before the method returns.
 */
package org.cocos2dx.javascript;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Runs the job that Notice.openNotice schedules on API 26+. The job id is the notice's tag, and
 * the notice is shown just as NoticeReceiver shows it for an alarm below API 26.
 */
public class AlarmService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new NoticeReceiver().onReceive(this, new Intent(this, NoticeReceiver.class).putExtra("tag", params.getJobId()));
        // Returning false tells the scheduler the job is already done, because onReceive has run
        // to completion on this thread.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to retry a job it stopped.
        return false;
    }
}
