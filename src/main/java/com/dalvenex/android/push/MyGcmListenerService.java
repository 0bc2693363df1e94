/*
 * Receives Firebase Cloud Messaging token updates and data messages, and shows them as
 * notifications. A new token is saved in SharedPreferences and then posted in a background task to
 * the push-register endpoint. The post carries the app version, device id, language and, when a
 * user is logged in, that user's cookie, and the server's reply may replace the stored device id.
 * Incoming messages are dropped while push is off in Settings; otherwise they become notifications
 * that open ActivityMain, either on an article or plainly. Both registration paths share one
 * lazily created OkHttpClient, and onMessageReceived must set the settings field before notify
 * reads it.
 */
package com.dalvenex.android.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvenex.android.ActivityMain;
import com.dalvenex.android.R;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;

import io.realm.Realm;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * Assigned on each onMessageReceived and read later by notify to choose the notification id,
     * so it is null until the first message arrives.
     */
    private Settings settings;
    /**
     * Static so both registration paths reuse one client; it is created from Api.getClient() on
     * first use, not at class load.
     */
    private static OkHttpClient httpClient;


    @Override
    public void onNewToken(String token) {
        // The token is persisted before the network call, so getPushId returns it even if the
        // upload fails; any exception is logged and not rethrown to the messaging service.
        try {
            Log.d("DBG", "onNewToken called");
            MyGcmListenerService.setPushId(this,token);
            sendRegistrationToServer(token, this);
        } catch (Exception e) {
            Log.e("MEINDEAL:", "ERROR: "+e.toString());
        }
    }


    /**
     * Returns null until setPushId has stored a token in the "mein-deal" preferences.
     */
    public static String getPushId(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("mein-deal", MODE_PRIVATE);
        return sharedPreferences.getString("PUSH_ID",null);
    }

    public static void setPushId(Context ctx, String id) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("mein-deal",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously, so the value is on disk before onNewToken starts the
        // upload.
        editor.putString("PUSH_ID", id).commit();
    }


    /**
     * A null context returns at once and nothing is sent. The work runs on the shared thread pool,
     * so several registrations can run in parallel; the result is discarded.
     */
    public static void sendRegistrationToServer(Context ctx,String token, Boolean log) {
        if(ctx == null)
            return;

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Any exception, including IOException from the HTTP call, turns into false
                    // instead of crashing the worker thread.
                    return doSendRegistrationToServer(ctx,token, log);
                } catch (Exception e) {
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean sent) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Builds the form body, posts it synchronously and reports success; it must run off the main
     * thread because execute() blocks on the network.
     */
    private static Boolean doSendRegistrationToServer(Context context,String token, Boolean log) throws IOException,JSONException {


        Settings settings = new Settings(context);
        // With push generally disabled, the literal "deactivate" is sent in place of the real
        // token.
        if(!settings.getPushGen()) {
            token = "deactivate";
        }
        // These defaults survive if the lookup below throws: a failing getPackageInfo leaves "0"
        // and an empty device, while a failing getDeviceID keeps the real version and an empty
        // device.
        String appVersion = "0";
        String device= "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            device = Utils.getDeviceID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The Realm instance is opened only so User.getUser can read the cookie, and it is closed
        // once the body is built.
        Realm realm = Realm.getDefaultInstance();
        FormBody body = null;
        // Four bodies from two flags. Logged in adds the cookie, and log == false adds
        // dontLogSession. For example, log = true with no user gives only the six common fields,
        // while log = false with a user gives all eight.
        if(!log && User.isLoggedIn(context,false))
            body = new FormBody.Builder()
                    .add("appId","2")
                    .add("device",device)
                    .add("appVersion",appVersion)
                    .add("language",Locale.getDefault().getLanguage())
                    .add("pushId",token)
                    .add("premium","1")
                    .add("dontLogSession","1")
                    .add("cookie", User.getUser(context, realm).getCookie())
                    .build();
        else if(log && User.isLoggedIn(context,false))
            body = new FormBody.Builder()
                    .add("appId","2")
                    .add("device",device)
                    .add("appVersion",appVersion)
                    .add("language",Locale.getDefault().getLanguage())
                    .add("pushId",token)
                    .add("premium","1")
                    .add("cookie", User.getUser(context, realm).getCookie())
                    .build();
        else if(log) {

            body = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", device)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .build();
        } else {
            body = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", device)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("dontLogSession", "1")
                    .add("premium", "1")
                    .build();
        }
        realm.close();


        Api api = new Api(context);
        // The body is never null here because the else branch covers the last case.
        Request request = new Request.Builder().url(api.getPushRegisterApi()).post(body)
                .build();
        if (MyGcmListenerService.httpClient == null) {
            MyGcmListenerService.httpClient = Api.getClient();
        }
        Response httpResponse = MyGcmListenerService.httpClient.newCall(request).execute();
        // A 2xx reply returns true whenever the body parses as JSON, even if status is not "ok". A
        // parse failure returns false, and a non-2xx reply is closed and returns false.
        if (httpResponse.isSuccessful()) {

            JSONObject res;

            try {
                res = new JSONObject(httpResponse.body().string());
                // The status comparison ignores case. The device id is stored only when data.app
                // exists, and optString yields an empty string if "device" is absent.
                if(res.optString("status").equalsIgnoreCase("ok")) {
                    JSONObject data = res.optJSONObject("data");
                    if(data != null) {
                        JSONObject app = data.optJSONObject("app");
                        if(app != null) {
                            User.setDevideID(context,app.optString("device"));
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        httpResponse.close();
        return false;
    }


    /**
     * Instance variant used by onNewToken. Unlike the static one it has no log flag and logs an
     * error on the main thread when sending fails.
     */
    private void sendRegistrationToServer(String token,Context ctx) {
        if(ctx == null)
            return;

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                try {
                    return doSendRegistrationToServer(token,ctx);
                } catch (Exception e) {
                    return false;
                }


            }

            @Override
            protected void onPostExecute(Boolean sent) {
                if (!sent) {
                    Log.e("MEIN DEAL ERROR: ", "send Registration to Server not suceeded");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Same flow as the static version, but the body never carries dontLogSession: a logged-in user
     * gets the cookie, and everyone else gets the six common fields.
     */
    private Boolean doSendRegistrationToServer(String token,Context context) throws IOException,JSONException {


        Settings settings = new Settings(context);
        Api api = new Api(context);
        Request request;
        Response httpResponse;
        if(!settings.getPushGen()) {
            token = "deactivate";
        }
        String appVersion = "0";
        String device= "";

        try {
            // Uses the service's own package manager instead of the passed context; for this
            // service both name the same package.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            device = Utils.getDeviceID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Realm realm = Realm.getDefaultInstance();
        FormBody body = null;
        if(User.isLoggedIn(context,false))
            body = new FormBody.Builder()
                    .add("appId","2")
                    .add("device",device)
                    .add("appVersion",appVersion)
                    .add("language",Locale.getDefault().getLanguage())
                    .add("pushId",token)
                    .add("premium","1")
                    .add("cookie", User.getUser(context, realm).getCookie())
                    .build();
        else {

            body = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", device)
                    .add("appVersion", appVersion)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .build();
        }
        realm.close();



        request = new Request.Builder().url(api.getPushRegisterApi()).post(body)
                .build();
        if (MyGcmListenerService.httpClient == null) {
            MyGcmListenerService.httpClient = Api.getClient();
        }
        httpResponse = MyGcmListenerService.httpClient.newCall(request).execute();
        if (httpResponse.isSuccessful()) {

            JSONObject res;

            try {
                res = new JSONObject(httpResponse.body().string());
                if(res.optString("status").equalsIgnoreCase("ok")) {
                    JSONObject data = res.optJSONObject("data");
                    if(data != null) {
                        JSONObject app = data.optJSONObject("app");
                        if(app != null) {
                            // Stores the returned device id through the service itself as context.
                            User.setDevideID(this,app.optString("device"));
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        httpResponse.close();



        return false;
    }



    /**
     * Returns true only for SUCCESS. Any other status returns false, and when the user can fix it,
     * an error dialog is shown first.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        // The request code is handed to the resolution dialog, so the activity can recognise the
        // result when the user comes back from it.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 2404;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the data payload is read; a missing key yields null for that field.
        Map<String, String> data = message.getData();
        String text = data.get("text");
        String title = data.get("title");
        String openBlog = data.get("openBlog");
        String imageUrl = data.get("image");


        // Must run before any notification is built, because notify reads this field.
        settings = new Settings(this);
        if(!settings.getPushGen())
            return;


        // The openBlog value picks the layout: "42" parses to a positive id and opens that
        // article, while "0", a negative number, null or text such as "abc"
        // (NumberFormatException) fall back to the highlight notification.
        try {
            int articleId = Integer.parseInt(openBlog);
            if(articleId > 0) {
                sendNotificationNormal(title,text,imageUrl,openBlog);
            } else {
                sendNotificationHighlight(title,text,imageUrl);
            }
        } catch (Exception e) {
            sendNotificationHighlight(title,text,imageUrl);
        }


    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotificationHighlight(String title, String text, String imageUrl) {
        PendingIntent contentIntent;
        Intent intent;
        {
            // NEW_TASK and CLEAR_TOP start or reuse the main activity from outside an activity
            // context, and NO_HISTORY keeps it off the back stack once left.
            intent = new Intent(this, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The current time cast to int is the request code, so successive highlight
            // notifications get separate PendingIntents instead of overwriting one another.
            contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
            notifyWithoutIcon(title,text,contentIntent);
        }
    }


    private void sendNotificationNormal(String title, String text, String imageUrl, String openBlog) {
        PendingIntent contentIntent;
        Intent intent;
        {
            intent = new Intent(this, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ARTICLEID",openBlog);
            // The article id is the request code, so a second notification for the same article
            // maps to the same PendingIntent. FLAG_ONE_SHOT lets it fire only once; Android 12 and
            // later require FLAG_IMMUTABLE or FLAG_MUTABLE.
            contentIntent = PendingIntent.getActivity(this, Integer.parseInt(openBlog), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // openBlog already parsed as a positive int in onMessageReceived, so the parse in the
            // request code cannot fail here.
            notifyWithoutIcon(title, text, contentIntent);
        }
    }


    /**
     * Uses the default notification sound and a BigTextStyle so long text can be expanded;
     * auto-cancel removes the notification when tapped.
     */
    private void notifyWithoutIcon(String title, String text, PendingIntent contentIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setSound(defaultSoundUri);

        notify(builder);
    }


    /**
     * Same as notifyWithoutIcon, but also sets the given bitmap as the large icon.
     */
    private void notifyWithIcon(String title, String text, PendingIntent contentIntent,Bitmap bitmap) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(bitmap)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setSound(defaultSoundUri);


        notify(builder);
    }


    private void notify(NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With grouping on, every notification reuses id 0 and replaces the one shown before. With
        // grouping off, the current time truncated to int gives each notification its own id, so
        // they stack.
        int notificationId = 0;

        if(!settings.getPushGroup()) {
            Calendar cal = Calendar.getInstance();
            notificationId = (int) cal.getTimeInMillis();
        }

        // From Android 8.0 a notification needs a channel. Creating a channel that already exists
        // with the same id does not add a second one, so calling this on every notification is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "meindeal_channel_default_notification";
            NotificationChannel channel = new NotificationChannel(channelId,"MEIN DEAL",NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        try {
            // A failed post is tried once more with the same id and builder; a second failure
            // propagates to the caller.
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception e) {
            notificationManager.notify(notificationId, builder.build());
        }
    }

    private static int getNotificationIcon() {
        // From Lollipop on, the system draws small icons from their alpha channel only, so a
        // silhouette icon is used there and the launcher icon on older versions.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_silhouette : R.mipmap.ic_launcher;
    }
}
