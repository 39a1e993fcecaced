/*
 * A persistent, network-requiring job that posts its PushNotificationEvent to the
 * PushNotificationEventReceiver endpoint. The job queue calls onAdded when the job is queued, then
 * onRun once the network is available. onRun builds the service from the shared RestAdapter and
 * sends the event with whatever type the caller set. Any throwable is logged and the job asks the
 * queue to rerun it.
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

public class CreateOrUpdateRegistrationJob extends Job implements Serializable {
    private static final String TAG = LogUtils.makeLogTag(CreateOrUpdateRegistrationJob.class.getSimpleName());
    public static final int PRIORITY = 1;
    private PushNotificationEvent mPushNotificationEvent;


    public CreateOrUpdateRegistrationJob(PushNotificationEvent ev) {
        // persist() makes the queue store the job by serializing it, so the event it holds must be
        // Serializable too.
        super(new Params(PRIORITY).requireNetwork().persist());
        mPushNotificationEvent = ev;
    }

    @Override
    public void onAdded() {
        LogUtils.LOGD(TAG, "onAdded");
    }

    @Override
    public void onRun() throws Throwable {
        RestAdapter restAdapter = MareraServiceRestAdapter.getInstance();
        MareraService service = restAdapter.create(MareraService.class);
        // The call is synchronous, so a network or HTTP failure throws out of onRun and reaches
        // shouldReRunOnThrowable.
        Response response = service.pushNotificationEventReceiver(mPushNotificationEvent);
        LogUtils.LOGD(TAG, response.getReason());
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        LogUtils.LOGD(TAG, throwable.getLocalizedMessage());
        return true;
    }
}
