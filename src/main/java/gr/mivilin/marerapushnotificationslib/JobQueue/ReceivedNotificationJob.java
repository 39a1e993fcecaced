/*
 * A persistent, network-requiring job that posts a PushNotificationEvent to the
 * PushNotificationEventReceiver endpoint through the shared RestAdapter, with whatever type its
 * creator set. onAdded only logs. onRun sends the event and logs the Response's string form. A
 * throwable from onRun is not logged here; the job always asks the queue to rerun it.
 */
package gr.mivilin.marerapushnotificationslib.JobQueue;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import gr.mivilin.marerapushnotificationslib.LogUtils;
import gr.mivilin.marerapushnotificationslib.service.MareraService;
import gr.mivilin.marerapushnotificationslib.service.MareraServiceRestAdapter;
import gr.mivilin.marerapushnotificationslib.service.PushNotificationEvent;

import java.io.Serializable;

import retrofit.RestAdapter;
import retrofit.client.Response;

public class ReceivedNotificationJob extends Job implements Serializable {

    public static final int PRIORITY = 1;
    private static final String TAG = LogUtils.makeLogTag(ReceivedNotificationJob.class.getSimpleName());

    private PushNotificationEvent mPushNotificationEvent;

    public ReceivedNotificationJob(PushNotificationEvent pushNotificationEvent) {
        // persist() stores the job by serializing it, so the held event must be Serializable as
        // well.
        super(new Params(PRIORITY).requireNetwork().persist());
        mPushNotificationEvent = pushNotificationEvent;
    }

    @Override
    public void onAdded() {
        LogUtils.LOGD(TAG, "Received Job onAdded");
    }

    @Override
    public void onRun() throws Throwable {
        RestAdapter restAdapter = MareraServiceRestAdapter.getInstance();
        MareraService service = restAdapter.create(MareraService.class);
        Response response = service.pushNotificationEventReceiver(mPushNotificationEvent);
        LogUtils.LOGD(TAG, String.valueOf(response));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }


}
