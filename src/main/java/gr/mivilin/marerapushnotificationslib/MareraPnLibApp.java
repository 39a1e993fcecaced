package gr.mivilin.marerapushnotificationslib;

import android.app.Application;

import com.path.android.jobqueue.JobManager;

/**
 * The application object. It owns the one JobManager through which the library's web api events
 * are queued and sent.
 */
public class MareraPnLibApp extends Application {

    private JobManager mJobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mJobManager = new JobManager(this);
    }

    public JobManager getJobManager() {
        return mJobManager;
    }
}
