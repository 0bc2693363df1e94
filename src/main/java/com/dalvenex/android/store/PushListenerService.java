/*
 * Keeps the Firebase Cloud Messaging token in shared preferences, registers it with the app's
 * backend, and turns incoming notification messages into local notifications. A token reaches the
 * backend either through onNewToken, when the service is handed a new one, or through
 * fetchPushIdAndSendToServer, called from an activity; both store it with setPushId and then POST
 * it on a background AsyncTask. Both paths share one lazily created static OkHttpClient and write
 * back the device ID the server returns. The push setting from Settings does two things: when off,
 * registration sends "deactivate" instead of the token, and incoming pushes are dropped.
 */
package com.dalvenex.android.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.NotificationHelper;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;

import io.realm.Realm;
import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListenerService extends FirebaseMessagingService {

    /**
     * Shared by both registration paths and every service instance; created on the first send from
     * Api.getClient() and reused afterwards.
     */
    private static OkHttpClient httpClient = null;
    /**
     * Assigned only in onMessageReceived, freshly each time, so a change to the push setting
     * applies to the next message.
     */
    private Settings settings;

    /**
     * Stores the token before sending it, so getPushId returns the new value even if the network
     * call fails; any exception is reported to Sentry instead of escaping the callback.
     */
    @Override
    public void onNewToken(String token) {
        try {
            Log.d("Meindeal", "onNewToken called with " + token);
            setPushId(PushListenerService.this, token);
            sendRegistrationToServer(token, PushListenerService.this);
        } catch (Exception e) {
            SentryLogcatAdapter.e("Meindeal", "ERROR: " + e.toString());
        }
    }

    /**
     * Asks FCM for the current token asynchronously; on failure it logs and stores nothing, on
     * success it stores the token and sends it with noSession false.
     */
    public static void fetchPushIdAndSendToServer(Activity activity) {
        Log.i("Meindeal", "GMS Project-ID: " + FirebaseApp.getInstance().getOptions().getProjectId());

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            SentryLogcatAdapter.e("Meindeal", "getToken() task was not successful");
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        setPushId(activity, token);
                        sendRegistrationToServer(activity, token, false);
                    }
                });
    }

    public static String getPushId(Context ctx) {
        // Reads the "PUSH_ID" key of the private "mein-deal" preferences file; null until
        // setPushId has stored a value.
        SharedPreferences prefs = ctx.getSharedPreferences("mein-deal", Context.MODE_PRIVATE);
        return prefs.getString("PUSH_ID", null);
    }

    public static void setPushId(Context ctx, String pushId) {
        SharedPreferences prefs = ctx.getSharedPreferences("mein-deal", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when this returns.
        prefs.edit().putString("PUSH_ID", pushId).commit();
    }

    /**
     * Returns without doing anything when ctx is null. The send runs on THREAD_POOL_EXECUTOR, so
     * several sends can run at once instead of queuing on the serial default executor.
     */
    public static void sendRegistrationToServer(final Context ctx, final String token, final Boolean noSession) {
        Log.i("Meindeal", "Send registration to server " + token);

        if (ctx == null) {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {}

            @Override
            protected Boolean doInBackground(Void... params) {
                // Any exception becomes false, and onPostExecute ignores the result, so a failure
                // on this path leaves no trace.
                try {
                    return doSendRegistrationToServer(ctx, token, noSession);
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {}

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Boolean doSendRegistrationToServer(Context context, String token, Boolean noSession) throws IOException, JSONException {

        // With push disabled the server is sent "deactivate" instead of the token.
        Settings settings = new Settings(context);
        // With push disabled the device is still registered, but the server receives "deactivate"
        // in place of the token.
        if (!settings.getPushGen()) {
            token = "deactivate";
        }

        // These defaults remain if package lookup throws; deviceID is read after versionName, so a
        // failed package lookup also leaves it empty.
        String appVersion = "0";
        String deviceID = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            deviceID = Utils.getDeviceID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Realm instance is opened only to read the logged-in user's cookie and is closed as
        // soon as the form body is built.
        Realm realm = Realm.getDefaultInstance();
        RequestBody formBody = null;
        // The four branches amount to two rules: a cookie is added only when the user is logged
        // in, and dontLogSession=1 only when noSession is false. E.g. logged out with noSession
        // true sends neither field.
        if(!noSession && User.isLoggedIn(context, false)) {
            formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .add("dontLogSession", "1")
                    .add("cookie", User.getUser(context, realm).getCookie())
                    .build();
        }
        else if (noSession && User.isLoggedIn(context, false)) {
            formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .add("cookie", User.getUser(context, realm).getCookie())
                    .build();
        }
        else if(noSession){
            formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .build();
        }
        else {
            formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("dontLogSession", "1")
                    .add("premium", "1")
                    .build();
        }
        realm.close();

        Api api = new Api(context);
        Request httpRequest = new Request.Builder()
                .url(api.getPushRegisterApi())
                .post(formBody)
                .build();

        // Lazy creation; whichever path sends first creates the shared client.
        if (httpClient == null) {
            httpClient = Api.getClient();
        }

        Response httpResponse = httpClient.newCall(httpRequest).execute();
        // A non-2xx status closes the response and reports failure without reading the body.
        if (!httpResponse.isSuccessful()) {
            httpResponse.close();
            return false;
        }

        // Only status "ok" (any letter case) with data.app present updates the stored device ID,
        // from app.device, which optString turns into "" when that field is absent. Invalid JSON
        // returns false; a valid reply with another status still returns true.
        try {
            JSONObject response = new JSONObject(httpResponse.body().string());
            if (response.optString("status").equalsIgnoreCase("ok")) {
                JSONObject jsonData = response.optJSONObject("data");
                if (jsonData != null) {
                    JSONObject jsonApp = jsonData.optJSONObject("app");
                    if (jsonApp != null) {
                        User.setDevideID(context, jsonApp.optString("device"));
                    }
                }
            }
        }
        catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * Instance variant used by onNewToken; unlike the static one it reports an unsuccessful send
     * to Sentry in onPostExecute.
     */
    private void sendRegistrationToServer(final String token, final Context ctx) {
        if (ctx == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {}

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return doSendRegistrationToServer(token, ctx);
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    SentryLogcatAdapter.e("MEIN DEAL ERROR: " , "send Registration to Server not suceeded");
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike the static variant there is no noSession flag: the body never contains
     * dontLogSession, and the cookie is added whenever the user is logged in.
     */
    private Boolean doSendRegistrationToServer(String token, Context context) throws IOException, JSONException {
        Settings settings = new Settings(context);
        Api api = new Api(context);

        if (!settings.getPushGen()) {
            // push disabled: send "deactivate" instead of the token
            token = "deactivate";
        }

        String appVersion = "0";
        String deviceID = "";
        try {
            // Package info comes from the service itself rather than from the context argument; a
            // failure leaves appVersion "0" and deviceID empty.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            deviceID = Utils.getDeviceID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Realm realm = Realm.getDefaultInstance();
        RequestBody formBody = null;
        if(User.isLoggedIn(context, false)) {
            formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .add("cookie", User.getUser(context, realm).getCookie())
                    .build();
        }
        else {
            formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .build();
        }
        realm.close();

        Request httpRequest = new Request.Builder()
                .url(api.getPushRegisterApi())
                .post(formBody)
                .build();

        if (httpClient == null) {
            httpClient = Api.getClient();
        }
        Response httpResponse = httpClient.newCall(httpRequest).execute();
        if (!httpResponse.isSuccessful()) {
            httpResponse.close();
            return false;
        }

        try {
            JSONObject response = new JSONObject(httpResponse.body().string());
            if (response.optString("status").equalsIgnoreCase("ok")) {
                JSONObject jsonData = response.optJSONObject("data");
                if (jsonData != null) {
                    JSONObject jsonApp = jsonData.optJSONObject("app");
                    if (jsonApp != null) {
                        // The device ID is stored against the service itself rather than the
                        // passed context.
                        User.setDevideID(this, jsonApp.optString("device"));
                    }
                }
            }
        }
        catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it also
     * shows the library's error dialog, using 2404 as the request code; any other error returns
     * false without UI.
     */
    public static boolean isGooglePlayServicesAvailable(final Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Routes a notification message to an article or highlight notification, depending on the
     * "openBlog" data value.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("MD-Push", "onMessageReceived");
        RemoteMessage.Notification notificationPayload = message.getNotification();
        // Data-only messages carry no notification part and are dropped here.
        if (notificationPayload == null) return; // not relevant

        String body = notificationPayload.getBody();
        String articleId = message.getData().get("openBlog"); // String vs int!

        String attachment = message.getData().get("attachement");

        settings = new Settings(this);
        // The setting is checked only after the payload is read, so a disabled push still reaches
        // this point before being ignored.
        if (!settings.getPushGen()) return; // ignore push

        try{
            // A missing "openBlog" is null and, like non-numeric text, makes parseInt throw, which
            // the catch turns into a highlight notification.
            int blogId = Integer.parseInt(articleId);

            // E.g. "123" opens an article notification, passing on the original string; "0" or a
            // negative number gives a highlight. An exception thrown by the article call also
            // falls back to a highlight.
            if (blogId > 0) {
                NotificationHelper.Companion.showArticleNotification(this, "MeinDeal", body, articleId, attachment);
            } else {
                NotificationHelper.Companion.showHighlightNotification(this, "MeinDeal", body, attachment);
            }
        }catch(Exception e){
            // missing or non-numeric "openBlog": show as highlight
            NotificationHelper.Companion.showHighlightNotification(this, "MeinDeal", body, attachment);
        }
    }

    /**
     * Only defers to the base class; no resync is attempted when the server reports deleted
     * messages.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
