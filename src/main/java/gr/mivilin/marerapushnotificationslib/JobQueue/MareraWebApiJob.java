package gr.mivilin.marerapushnotificationslib.JobQueue;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

/**
 * Base of the jobs that send an event to the web api. Jobs are persisted, so they stay
 * Serializable.
 */
public abstract class MareraWebApiJob extends Job implements Serializable {

    protected MareraWebApiJob(Params params) {
        super(params);
    }
}
