/*
 * Receives Firebase registration tokens, keeps the latest one in the app's private shared
 * preferences and posts it to the push-registration endpoint. onTokenRefresh stores the token
 * first, then hands it to an AsyncTask that runs the blocking OkHttp call on the thread pool. A
 * static variant lets callers outside the service start the same registration and choose whether
 * the server skips session logging. Both paths share one lazily created HTTP client and save the
 * device id the server returns. A helper also checks Google Play services availability from an
 * activity.
 */
package com.dalvenex.android.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Shared by the static and instance upload paths; created on first use from Api.getClient and
     * then reused for every request.
     */
    private static OkHttpClient httpClient;

    /**
     * Any exception here is logged and swallowed, so a failed refresh is not retried by this
     * method.
     */
    @Override
    public void onTokenRefresh() {
        try {
            //For registration of token
            String token = FirebaseInstanceId.getInstance().getToken();
            // Saved before the upload so the token is kept locally even if the network call fails.
            setPushId(this, token);
            sendRegistrationToServer(token, this);
        } catch (Exception e) {
            Log.e("MEINDEAL:", "ERROR: " + e.toString());
        }
    }

    /**
     * Returns null until setPushId has stored a token.
     */
    public static String getPushId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mein-deal", MODE_PRIVATE);
        return sp.getString("PUSH_ID", null);
    }

    public static void setPushId(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("mein-deal", MODE_PRIVATE);
        // commit writes synchronously and blocks until the value is on disk, unlike apply.
        sp.edit().putString("PUSH_ID", id).commit();
    }

    /**
     * Returns at once and reports nothing back, because onPostExecute ignores the result; the log
     * flag decides whether dontLogSession is sent.
     */
    @SuppressLint("StaticFieldLeak")
    public static void sendRegistrationToServer(final Context ctx, final String token, Boolean log) {
        // Without a context there are no settings or preferences to read, so no request is made.
        if (ctx == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Exceptions from the blocking call become false, so network errors do not
                    // escape the background thread.
                    return doSendRegistrationToServer(ctx, token, log);
                } catch (Exception e) {
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean status) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocking, so it must run off the main thread. Returns true whenever the server answered 2xx
     * with parseable JSON, even if status is not ok; returns false for non-2xx responses or
     * unparseable bodies.
     */
    private static Boolean doSendRegistrationToServer(Context context, String token, Boolean log)
            throws IOException, JSONException {
        Settings settings = new Settings(context);
        // With pushes turned off in settings, the server receives the literal token "deactivate"
        // instead of the real one, giving pushId=deactivate.
        if (!settings.getPushGen()) token = "deactivate";
        String version = "0";
        String deviceID = "";
        // If the package lookup throws, version stays "0" and deviceID stays "" because
        // getDeviceID is never reached.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            deviceID = Utils.getDeviceID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For notice mein-deal server about new registration token
        FormBody formBody;
        // When log is false, dontLogSession=1 is added, giving 7 form fields; when log is true,
        // the same first 6 are sent without it.
        if(log==false) {
         formBody = new FormBody.Builder()
                .add("appId", "2")
                .add("device", deviceID).add("appVersion", version)
                .add("language", Locale.getDefault().getLanguage())
                .add("pushId", token)
                .add("premium", "1").add("dontLogSession", "1")
                .build();

        }
        else {
          formBody = new FormBody.Builder()
                    .add("appId", "2")
                    .add("device", deviceID).add("appVersion", version)
                    .add("language", Locale.getDefault().getLanguage())
                    .add("pushId", token)
                    .add("premium", "1")
                    .build();
        }
        Api api = new Api(context);
        //build post request
        Request request = new Request.Builder()
                .url(api.getPushRegisterApi())
                .post(formBody)
                .build();
        //get synchronous call to sent async
        if (httpClient == null) {
            // Created once here and kept for later calls of either path.
            httpClient = Api.getClient();
        }
        Response response = httpClient.newCall(request).execute();

        if (response.isSuccessful()) {
            try {
                JSONObject root = new JSONObject(response.body().string());
                String status = root.optString("status");
                // Only an ok status leads to reading data.app.device; any other status still
                // reaches the return true below.
                if (status.equalsIgnoreCase("ok")) {
                     JSONObject data = root.optJSONObject("data");
                     if(data!=null) {
                         JSONObject dataApp = data.optJSONObject("app");
                         if (dataApp != null) {
                             // For {"status":"ok","data":{"app":{"device":"d1"}}} this stores d1;
                             // if app has no device key, optString stores an empty string.
                             User.setDevideID(context, dataApp.optString("device"));
                         }
                     }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // The body is released on failure responses so the connection is not held open.
            response.close();
            return false;
        }
    }

    /**
     * Used by onTokenRefresh; sends the same request as the static variant with log true, but a
     * failure is logged in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendRegistrationToServer(final String token, final Context ctx) {
        if (ctx == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    return doSendRegistrationToServer(token, ctx);
                } catch (Exception e) {
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (!status) {
                    Log.e("MEIN DEAL ERROR: ", "send Registration to Server not suceeded");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Mirrors the static doSendRegistrationToServer without the dontLogSession field, but looks up
     * the package through the service itself rather than through the passed context.
     */
    private Boolean doSendRegistrationToServer(String token, Context context)
            throws IOException, JSONException {
        Settings settings = new Settings(context);
        Api api = new Api(context);
        if (!settings.getPushGen()) token = "deactivate";
        String version = "0";
        String deviceID = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
            deviceID = Utils.getDeviceID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For notice mein-deal server about new registration token
        FormBody formBody = new FormBody.Builder()
                .add("appId", "2")
                .add("device", deviceID).add("appVersion", version)
                .add("language", Locale.getDefault().getLanguage())
                .add("pushId", token)
                .add("premium", "1")
                .build();

        //build post request
        Request request = new Request.Builder()
                .url(api.getPushRegisterApi())
                .post(formBody)
                .build();
        //get synchronous call to sent async
        if (httpClient == null) {
            httpClient = Api.getClient();
        }
        Response response = httpClient.newCall(request).execute();

        if (response.isSuccessful()) {
            try {
               JSONObject root = new JSONObject(response.body().string());
                String status = root.optString("status");
                if (status.equalsIgnoreCase("ok")) {
                    JSONObject data = root.optJSONObject("data");
                    if(data!=null) {
                        JSONObject dataApp = data.optJSONObject("app");
                        if (dataApp != null) {
                            User.setDevideID(this, dataApp.optString("device"));
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            response.close();
            return false;
        }
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise it shows the platform's
     * resolution dialog if the user can fix the error, and returns false either way.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // The third argument is the request code handed back to the activity when the
                // dialog's resolution finishes.
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }
}
