/*
 * Queues a persistent, network-requiring job that sends a push event typed from Config.OpenedKey
 * to the PushNotificationEventReceiver endpoint. The constructor sets the type on the passed event
 * itself, so the caller's object is changed too. onRun then posts the event through the shared
 * RestAdapter and logs the HTTP status. Every throwable asks the queue for a rerun.
 */
package gr.mivilin.marerapushnotificationslib.JobQueue;

import com.path.android.jobqueue.Params;

import gr.mivilin.marerapushnotificationslib.Config;
import gr.mivilin.marerapushnotificationslib.LogUtils;
import gr.mivilin.marerapushnotificationslib.service.MareraService;
import gr.mivilin.marerapushnotificationslib.service.MareraServiceRestAdapter;
import gr.mivilin.marerapushnotificationslib.service.PushNotificationEvent;

import retrofit.RestAdapter;
import retrofit.client.Response;

public class OpenedNotificationJob extends MareraWebApiJob {
    private static final String TAG = LogUtils.makeLogTag(OpenedNotificationJob.class.getSimpleName());
    public static final int PRIORITY = 1;

    private PushNotificationEvent mPushNotificationEvent;

      public OpenedNotificationJob(PushNotificationEvent ev) {
        super(new Params(PRIORITY).requireNetwork().persist());
        mPushNotificationEvent = ev;
        // valueOf needs Config.OpenedKey to match a PushNotificationEventType constant name
        // exactly, or construction throws IllegalArgumentException.
        mPushNotificationEvent.setPushNotificationEvent(Config.OpenedKey);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        RestAdapter restAdapter = MareraServiceRestAdapter.getInstance();
        MareraService service = restAdapter.create(MareraService.class);
        Response response = service.pushNotificationEventReceiver(mPushNotificationEvent);
        LogUtils.LOGD(TAG, String.valueOf(response.getStatus()));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
