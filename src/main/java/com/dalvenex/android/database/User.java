/*
 * Keeps the signed-in user's profile as a single Realm record with id "0" and runs the account
 * requests around it: login, the Facebook registration check, registration, profile load and
 * update, password reset and the session post. Whether someone is logged in is decided separately,
 * by a non-empty USER_ID in SharedPreferences. The cookie saved on the Realm record after login or
 * registration is sent back with later profile, update and upload requests. Each request runs as
 * an AsyncTask on the thread pool; those that touch the record open and close their own Realm
 * instance on the worker thread. Successful logins post EventLoginState and call loadUserDetails,
 * which refills the record and posts EventUserChanged. The Facebook path runs
 * startCheckFBRegister, then checkFBRegister, which either stores the user id or opens the
 * registration screen.
 */
package com.dalvenex.android.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.dalvenex.android.ActivityLogin;
import com.dalvenex.android.ActivityRegister;
import com.dalvenex.android.R;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventLoginState;
import com.dalvenex.android.bus.EventUserChanged;
import com.dalvenex.android.store.Crashlytics;
import com.dalvenex.android.utils.Utils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Realm entity for the current user; all account operations are static helpers that fetch or
 * create the managed record through getUser.
 */
public class User extends RealmObject {

    /**
     * Within this class the record is only looked up by id "0"; the server-side user id is stored
     * in SharedPreferences, not here.
     */
    @PrimaryKey
    private String id;

    private String name;
    private String email;
    private String image;
    /**
     * Sent by postSession as deviceTokenPush, where a null value is replaced by an empty string.
     */
    private String pushId;
    /**
     * Session cookie taken from the login or register response and sent as data[cookie] with
     * profile, update and image-upload requests.
     */
    private String cookie;
    /**
     * Stored from the response's cookie_name field next to the cookie.
     */
    private String cookieName;
    private String chatName;
    private int postCount;
    /**
     * Filled from comments_count by loadUserDetails; a missing field gives 0.
     */
    private int comments_count;
    /**
     * Filled by loadUserDetails with a default of -1 when the response has no score, so -1 means
     * "not reported" rather than zero points.
     */
    private int score;
    /**
     * Set from the profile's registered string through setUserSince(String).
     */
    private Date userSince;


    /**
     * No-argument constructor required by Realm; getUser uses it to build the empty record with id
     * "0".
     */
    public User() {
    }

    /**
     * Arguments come in a different order from the field declarations: pushId, cookie, cookieName
     * and chatName follow userSince, so callers must match this order, not the field order.
     */
    public User(String id, String name, String email, String image, int postCount, int comments_count, int score, Date userSince, String pushId, String cookie, String cookieName, String chatName) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.image = image;
        this.postCount = postCount;
        this.comments_count = comments_count;
        this.score = score;
        this.userSince = userSince;
        this.pushId = pushId;
        this.cookie = cookie;
        this.cookieName = cookieName;
        this.chatName = chatName;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Returns the managed record, creating an empty one with id "0" on first use. The object is
     * tied to the given Realm and its thread, so callers change it only inside a transaction on
     * that same Realm.
     */
    public static User getUser(Context ctx, Realm realm) {
        User usr = realm.where(User.class).equalTo("id", "0").findFirst();
        if (usr == null) {
            usr = new User();
            usr.setId("0");

            // Realm writes must run inside a transaction; the new record carries only its id and
            // default values.
            realm.beginTransaction();
            realm.insertOrUpdate(usr);
            realm.commitTransaction();
        }
        // Queries again because the User built above is unmanaged; insertOrUpdate copies it into
        // Realm but returns nothing, so this query yields the live object.
        return realm.where(User.class).equalTo("id", "0").findFirst();
    }

    /**
     * With redirect true and no stored user id, this opens ActivityLogin and still returns false.
     * redirect is unboxed, so it must not be null.
     */
    public static boolean isLoggedIn(Context ctx, Boolean redirect) {
        boolean loggedIn = isLoggedIn(ctx);

        if (redirect && !loggedIn) ctx.startActivity(new Intent(ctx, ActivityLogin.class));

        return loggedIn;
    }

    // logged in when a user id is stored in the shared preferences
    private static boolean isLoggedIn(Context ctx) {
        // A missing context counts as logged out rather than throwing.
        if (ctx == null) {
            return false;
        }
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // logout writes an empty string, so "" and an absent key both mean logged out, while any
        // non-empty id means logged in.
        return settings.getString("USER_ID", "").length() > 0;
    }

    /**
     * Independent of USER_ID: a Facebook token alone is enough for loadUserDetails to run.
     */
    public static boolean isLoggedInWithFacebook() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * commit writes synchronously and is called from background threads by the login paths; logout
     * passes "" to clear the login.
     */
    public static void setUserId(Context ctx, String userid) {
        // shared Preferences
        SharedPreferences.Editor editor = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString("USER_ID", userid).commit();
    }

    public static String getUserId(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return settings.getString("USER_ID", "");
    }

    /**
     * Stores an explicit device id that getDeviceID returns in place of the system id.
     */
    public static void setDevideID(Context ctx, String deviceid) {
        // shared Preferences
        SharedPreferences.Editor editor = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString("DEVICE_ID", deviceid).commit();
    }

    public static String getDeviceID(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // Without a stored DEVICE_ID this falls back to ANDROID_ID; the fallback is not written
        // back.
        return settings.getString("DEVICE_ID", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
    }


    @SuppressLint("StaticFieldLeak")
    public static void loadUserDetails(final Context ctx) {
        // Does nothing unless USER_ID is set or a Facebook token exists.
        if (!(User.isLoggedIn(ctx, false) || User.isLoggedInWithFacebook())) {
            return;
        }

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // A new Realm instance is opened on the worker thread because Realm instances
                // cannot cross threads; it is closed on both the success and the exception paths.
                Realm realm = Realm.getDefaultInstance();
                final User usr = User.getUser(ctx, realm);
                try {
                    HttpUrl.Builder urlBuilder = HttpUrl.parse(Api.getProfile()).newBuilder();
                    urlBuilder.addQueryParameter("data[userID]", User.getUserId(ctx));
                    urlBuilder.addQueryParameter("data[cookie]", usr.getCookie());

                    Request request = new Request.Builder().url(urlBuilder.build()).build();
                    Response response = Api.getClient().newCall(request).execute();
                    JSONObject json = new JSONObject(response.body().string());

                    // Only a status of "ok", compared ignoring case, updates the record; any other
                    // status leaves it unchanged yet still returns null, so EventUserChanged is
                    // posted anyway.
                    if (json.optString("status").equalsIgnoreCase("ok")) {
                        json = json.optJSONObject("data");
                        // All fields are written in one transaction, so readers see the new
                        // profile at once. This also replaces any local image path set by
                        // registerUser or updateUser with the server's avatar value.
                        realm.beginTransaction();
                        usr.setName(json.optString("username"));
                        usr.setEmail(json.optString("email"));
                        usr.setImage(json.optString("avatar"));
                        usr.setPostCount(json.optInt("posts_count"));
                        usr.setComments_count(json.optInt("comments_count"));
                        usr.setScore(json.optInt("score", -1));
                        // Goes through the String overload; an unparseable date keeps the previous
                        // value.
                        usr.setUserSince(json.optString("registered"));
                        realm.commitTransaction();
                    }

                } catch (Exception ex) {
                    realm.close();
                    return ex.toString();
                }
                realm.close();
                return null;
            }

            @Override
            protected void onPostExecute(String er) {
                // Failures stay silent; no dialog is shown for a background refresh.
                if (er != null) {
                    return;
                }
                BusProvider.getInstance().post(new EventUserChanged());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // ***********************************************************************************************
    // POST SESSION
    // ***********************************************************************************************

    @SuppressLint("StaticFieldLeak")
    public static void postSession(final Context ctx) {
        // Reports the current device and app build to the session endpoint. The result string goes
        // nowhere because there is no onPostExecute, so errors are dropped.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                PackageInfo pInfo = null;
                try {
                    pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

                    String deviceToken = "";
                    // Realm is opened only to read the push id and is closed before the network
                    // call.
                    Realm realm = Realm.getDefaultInstance();
                    User usr = User.getUser(ctx, realm);
                    deviceToken = usr.getPushId();
                    if (deviceToken == null) {
                        deviceToken = "";
                    }
                    realm.close();
                    RequestBody formBody = new FormBody.Builder()
                            .add("deviceTokenPush", deviceToken)
                            .build();

                    // The device id header uses ANDROID_ID directly, not getDeviceID. Manufacturer
                    // and model go out empty, and the application id "2" and language "de" are
                    // fixed.
                    Request request = new Request.Builder()
                            .url(Api.postSession())
                            .addHeader("X-OPERATING-SYSTEM-VERSION", "" + android.os.Build.VERSION.SDK_INT)
                            .addHeader("X-DEVICE-MANUFACTURER", "")
                            .addHeader("X-DEVICE-MODEL", "")
                            .addHeader("X-DEVICE-ID", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID))
                            .addHeader("X-OPERATING-SYSTEM", "android")
                            .addHeader("X-APPLICATION-VERSION", "" + pInfo.versionCode)
                            .addHeader("X-APPLICATION-BUILD", pInfo.versionName)
                            .addHeader("X-APPLICATION-ID", "2")
                            .addHeader("Accept-Language", "de")
                            .post(formBody)
                            .build();

                    final okhttp3.Response response = Api.getClient().newCall(request).execute();
                    // Parsing makes a non-JSON body throw into the catch; the parsed object is not
                    // kept.
                    new JSONObject(response.body().string());
                } catch (Exception ex) {
                    return ex.toString();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // ***********************************************************************************************
    // FACEBOOK
    // ***********************************************************************************************

    public static void startCheckFBRegister(final Context ctx, AccessToken token, final Profile profile) {
        // Asks the Graph API for id, name and email. If the response has no email, or object is
        // null, getString throws and the check continues with an empty email.
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    String mail = object.getString("email");
                    User.checkFBRegister(ctx, profile, mail);
                } catch (Exception ex) {
                    User.checkFBRegister(ctx, profile, "");
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @SuppressLint("StaticFieldLeak")
    private static void checkFBRegister(final Context ctx, final Profile profile, final String mail) {

        new AsyncTask<Void, Void, Boolean>() {
            // Shared by onPreExecute and onPostExecute, which both run on the main thread.
            SweetAlertDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
                loadingDialog.getProgressHelper().setBarColor(ctx.getResources().getColor(R.color.main_color));
                loadingDialog.setTitleText("Prüfe Login...");
                // Not cancelable, so the user cannot dismiss the progress dialog while the request
                // is running.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {

                    RequestBody formBody = new FormBody.Builder()
                            .add("data[fbUserID]", profile.getId())
                            .add("data[email]", mail)
                            .build();
                    Request request = new Request.Builder().url(Api.getCheckFB()).post(formBody).build();
                    final okhttp3.Response response = Api.getClient().newCall(request).execute();
                    JSONObject json = new JSONObject(response.body().string());

                    if (json.optString("status").equalsIgnoreCase("ok")) {
                        json = json.optJSONObject("data");
                        // A missing registered field or any value other than 1 falls through to
                        // false and leads to the registration screen.
                        if (json.optInt("registered") == 1) {
                            json = json.optJSONObject("user");

                            User.setUserId(ctx, json.optString("id"));

                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Network or parse errors also return false, so a failed check opens
                    // registration instead of showing an error.
                    return false;
                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                loadingDialog.cancel();
                // On success the details are reloaded and the logged-in event is posted; otherwise
                // the Facebook profile is handed to ActivityRegister.
                if (success) {

                    loadUserDetails(ctx);
                    BusProvider.getInstance().post(new EventLoginState(true));
                } else {
                    // not registered yet: open the registration screen with the Facebook data
                    Intent regIntent = new Intent(ctx, ActivityRegister.class);
                    regIntent.putExtra("MODE", ActivityRegister.MODE_REGISTER);
                    regIntent.putExtra("FB_ID", profile.getId());
                    regIntent.putExtra("NAME", profile.getName());
                    regIntent.putExtra("MAIL", mail);
                    // Asks the profile for a 512 by 512 picture URI and passes it on as a string.
                    regIntent.putExtra("AVATAR", profile.getProfilePictureUri(512,512).toString());
                    ctx.startActivity(regIntent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Clears USER_ID before posting events, so listeners already see isLoggedIn as false.
     * mainRealm must belong to the calling thread and have no open transaction.
     */
    public static void logout(final Context ctx, Realm mainRealm) {
        // Logout
        User.setUserId(ctx, "");
        LoginManager.getInstance().logOut();

        mainRealm.beginTransaction();
        // Deletes every User row, not only "0"; the next getUser call recreates an empty record.
        mainRealm.where(User.class).findAll().deleteAllFromRealm();
        mainRealm.commitTransaction();

        BusProvider.getInstance().post(new EventUserChanged());
        BusProvider.getInstance().post(new EventLoginState(false));
    }


    @SuppressLint("StaticFieldLeak")
    public static void loginUser(final Context ctx, final String email, final String pw) {
        // Logs in with email sent as data[username]; the cookie is read from data while the id is
        // read from data.user.
        new AsyncTask<Void, Void, String>() {
            SweetAlertDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
                loadingDialog.getProgressHelper().setBarColor(ctx.getResources().getColor(R.color.main_color));
                loadingDialog.setTitleText("Prüfe Login...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                PackageInfo pInfo = null;
                // Holds the HTTP code and message once a response arrives, for example "200 OK",
                // and stays "" if the failure comes earlier; it is attached to each Crashlytics
                // report.
                String errStatus = "";
                // Opened before the try so that both exit paths can close it.
                Realm realm = Realm.getDefaultInstance();
                try {
                    pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

                    RequestBody formBody = new FormBody.Builder()
                            .add("data[username]", email)
                            .add("data[password]", pw)
                            .build();

                    Request request = new Request.Builder()
                            .url(Api.getLogin())
                            .addHeader("X-OPERATING-SYSTEM-VERSION", "" + android.os.Build.VERSION.SDK_INT)
                            .addHeader("X-DEVICE-MANUFACTURER", "")
                            .addHeader("X-DEVICE-MODEL", "")
                            .addHeader("X-DEVICE-ID", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID))
                            .addHeader("X-OPERATING-SYSTEM", "android")
                            .addHeader("X-APPLICATION-VERSION", "" + pInfo.versionCode)
                            .addHeader("X-APPLICATION-BUILD", pInfo.versionName)
                            .addHeader("X-APPLICATION-ID", "2")
                            .addHeader("Accept-Language", "de")
                            .post(formBody)
                            .build();

                    final okhttp3.Response response = Api.getClient().newCall(request).execute();
                    errStatus = response.code() + " " + response.message();
                    JSONObject json = new JSONObject(response.body().string());

                    // A non-ok status returns the server's msg as the error text; even an empty
                    // msg is non-null, so onPostExecute still shows the error dialog.
                    if (!json.optString("status").equalsIgnoreCase("ok")) {
                        Crashlytics.recordException(new Exception("status = " + json.optString("status")), errStatus);
                        return json.optString("msg");
                    } else {
                        json = json.optJSONObject("data");
                        JSONObject userJson = json.optJSONObject("user");

                        // Storing the id first makes isLoggedIn true before the cookie is saved.
                        User.setUserId(ctx, userJson.optString("id"));

                        // Only cookie and cookie_name are written here; the remaining profile
                        // fields come from loadUserDetails after onPostExecute.
                        User usr = User.getUser(ctx, realm);
                        realm.beginTransaction();
                        usr.setCookie(json.optString("cookie"));
                        usr.setCookieName(json.optString("cookie_name"));
                        realm.commitTransaction();
                    }


                } catch (Exception ex) {
                    realm.close();
                    Log.d("DBG", "Exception", ex);
                    Crashlytics.recordException(ex, errStatus);
                    return ex.toString();
                }
                realm.close();
                return null;
            }

            @Override
            protected void onPostExecute(String er) {
                loadingDialog.cancel();

                // Any error string shows the dialog with er as the last argument and ends the
                // Facebook session, since this path can follow a Facebook login.
                if (er != null) {
                    Api.showDialog(ctx, SweetAlertDialog.ERROR_TYPE, "Fehler", "Fehler beim Einloggen:\n !!error!!", er);
                    LoginManager.getInstance().logOut();
                    return;
                }
                // loadUserDetails is started before EventLoginState(true) is posted.
                loadUserDetails(ctx);
                BusProvider.getInstance().post(new EventLoginState(true));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @SuppressLint("StaticFieldLeak")
    public static void registerUser(final Context ctx, final String email, final String fbName, final String fbUserID, final String pw, final String image) {
        // Runs in two phases: creating the account, which can fail with an error, and then an
        // optional avatar upload whose failure is ignored, so registration still counts as
        // successful.
        new AsyncTask<Void, Void, String>() {
            SweetAlertDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
                loadingDialog.getProgressHelper().setBarColor(ctx.getResources().getColor(R.color.main_color));
                loadingDialog.setTitleText("Registriere...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                Realm realm = Realm.getDefaultInstance();
                try {
                    RequestBody formBody = new FormBody.Builder()
                            .add("data[email]", email)
                            .add("data[username]", fbName)
                            .add("data[fbUserID]", fbUserID)
                            .add("data[password]", pw)
                            .build();
                    Request request = new Request.Builder().url(Api.getRegister()).post(formBody).build();
                    final okhttp3.Response response = Api.getClient().newCall(request).execute();
                    JSONObject json = new JSONObject(response.body().string());

                    if (!json.optString("status").equalsIgnoreCase("ok")) {
                        // This path returns before the catch, so it closes the Realm itself.
                        realm.close();
                        return json.optString("msg");
                    } else {
                        json = json.optJSONObject("data");
                        JSONObject userJson = json.optJSONObject("user");
                        // The id must be stored first because the avatar upload below reads it
                        // back through getUserId.
                        User.setUserId(ctx, userJson.optString("id"));

                        User usr = User.getUser(ctx, realm);
                        realm.beginTransaction();

                        usr.setCookie(json.optString("cookie"));
                        usr.setCookieName(json.optString("cookie_name"));

                        realm.commitTransaction();
                    }

                } catch (Exception ex) {
                    realm.close();
                    return ex.toString();
                }

                try {
                    // Runs only for a non-empty image path; the photo is resized with a target of
                    // 500 and sent as multipart with the new id and cookie.
                    if (image != null && image.length() > 0) {
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM);
                        File sourceFile = new File(Utils.resizePhoto(image, 500));

                        builder.addFormDataPart("file", sourceFile.getName(), RequestBody.create(MediaType.parse("image/*"), sourceFile));
                        builder.addFormDataPart("data[userID]", User.getUserId(ctx));
                        builder.addFormDataPart("data[cookie]", User.getUser(ctx, realm).getCookie());
                        Request request = new Request.Builder().url(Api.getUploadImage()).post(builder.build()).build();
                        final okhttp3.Response response = Api.getClient().newCall(request).execute();
                        JSONObject json = new JSONObject(response.body().string());

                        if (json.optString("status").equalsIgnoreCase("ok")) {
                            User usr = User.getUser(ctx, realm);
                            realm.beginTransaction();
                            // Stores the local path; loadUserDetails, started after success,
                            // overwrites it with the server avatar when the profile load succeeds.
                            usr.setImage(image);
                            realm.commitTransaction();
                        }
                    }
                } catch (Exception ignored) {
                }
                realm.close();
                return null;
            }

            @Override
            protected void onPostExecute(String er) {
                loadingDialog.cancel();
                if (er != null) {
                    Api.showDialog(ctx, SweetAlertDialog.ERROR_TYPE, "Fehler", "Fehler beim Registrieren:\n !!error!!", er);
                    LoginManager.getInstance().logOut();
                    return;
                }
                loadUserDetails(ctx);
                BusProvider.getInstance().post(new EventLoginState(true));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // ***********************************************************************************************
    // UPDATE User
    // ***********************************************************************************************


    @SuppressLint("StaticFieldLeak")
    public static void updateUser(final Context ctx, final String id, final String email, final String name, final String file) {

        // Sends the new email and name with the stored cookie, then uploads an optional image.
        // Unlike registerUser, the upload runs inside the same try, so an upload failure returns
        // an error even though the name and email were already saved.
        new AsyncTask<Void, Void, String>() {
            SweetAlertDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
                loadingDialog.getProgressHelper().setBarColor(ctx.getResources().getColor(R.color.main_color));
                loadingDialog.setTitleText("Update...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                Realm realm = Realm.getDefaultInstance();
                try {
                    // first_name, last_name, birthday and website are always sent empty.
                    RequestBody formBody = new FormBody.Builder()
                            .add("data[email]", email)
                            .add("data[username]", name)
                            .add("data[first_name]", "")
                            .add("data[last_name]", "")
                            .add("data[birthday]", "")
                            .add("data[website]", "")
                            .add("data[cookie]", User.getUser(ctx, realm).getCookie())
                            .build();

                    Request request = new Request.Builder().url(Api.getUpdateUser()).post(formBody).build();
                    final okhttp3.Response response = Api.getClient().newCall(request).execute();
                    JSONObject json = new JSONObject(response.body().string());

                    if (!json.optString("status").equalsIgnoreCase("ok")) {
                        realm.close();
                        return json.optString("msg");
                    } else {
                        json = json.optJSONObject("data");
                        // USER_ID is replaced with data.id; if data has no id, optString gives "",
                        // which isLoggedIn treats as logged out.
                        User.setUserId(ctx, json.optString("id"));

                        User usr = User.getUser(ctx, realm);
                        realm.beginTransaction();
                        usr.setName(name);
                        usr.setEmail(email);
                        realm.commitTransaction();
                    }


                    if (file != null && file.length() > 0) {
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM);
                        File sourceFile = new File(Utils.resizePhoto(file, 500));

                        builder.addFormDataPart("file", sourceFile.getName(), RequestBody.create(MediaType.parse("image/*"), sourceFile));
                        // Uses the id argument for data[userID], not the stored USER_ID.
                        builder.addFormDataPart("data[userID]", id);
                        builder.addFormDataPart("data[cookie]", User.getUser(ctx, realm).getCookie());
                        Request imageRequest = new Request.Builder().url(Api.getUploadImage()).post(builder.build()).build();
                        final okhttp3.Response imageResponse = Api.getClient().newCall(imageRequest).execute();
                        JSONObject imageJson = new JSONObject(imageResponse.body().string());

                        if (imageJson.optString("status").equalsIgnoreCase("ok")) {
                            User usr = User.getUser(ctx, realm);
                            realm.beginTransaction();
                            usr.setImage(file);
                            realm.commitTransaction();
                        }
                    }


                } catch (Exception ex) {
                    realm.close();
                    return ex.toString();
                }
                realm.close();
                return null;
            }

            @Override
            protected void onPostExecute(String er) {
                loadingDialog.cancel();
                // On failure the dialog shows the registration error text and the Facebook session
                // is ended.
                if (er != null) {
                    Api.showDialog(ctx, SweetAlertDialog.ERROR_TYPE, "Fehler", "Fehler beim Registrieren:\n !!error!!", er);
                    LoginManager.getInstance().logOut();
                    return;
                }
                // On success only the profile is reloaded; no login event is posted.
                loadUserDetails(ctx);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // ***********************************************************************************************
    // RESET Password
    // ***********************************************************************************************


    @SuppressLint("StaticFieldLeak")
    public static void resetPassword(final Context ctx, final String email) {
        // Asks the server to send a reset email and shows either the server's message or a
        // confirmation.
        new AsyncTask<Void, Void, String>() {
            SweetAlertDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
                loadingDialog.getProgressHelper().setBarColor(ctx.getResources().getColor(R.color.main_color));
                loadingDialog.setTitleText("Registriere...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    RequestBody formBody = new FormBody.Builder()
                            .add("data[email]", email)
                            .build();
                    Request request = new Request.Builder().url(Api.getResetPassword()).post(formBody).build();
                    final okhttp3.Response response = Api.getClient().newCall(request).execute();
                    JSONObject json = new JSONObject(response.body().string());

                    if (json.optString("status").equalsIgnoreCase("ok")) {
                        // A fixed marker tells success apart from a server message, since both
                        // come back as strings.
                        return "statusOK";
                    } else {
                        return json.optString("msg");
                    }
                } catch (Exception ex) {
                    return ex.toString();
                }
            }

            @Override
            protected void onPostExecute(String er) {
                loadingDialog.cancel();
                // Every path above returns a string, so any value except the marker, including an
                // empty msg, is treated as an error.
                if (er != null && !er.equals("statusOK")) {
                    Api.showDialog(ctx, SweetAlertDialog.ERROR_TYPE, "Fehler", "Fehler beim Registrieren:\n !!error!!", er);
                    LoginManager.getInstance().logOut();
                    return;
                }
                // The confirmation dialog receives the marker as its last argument.
                Api.showDialog(ctx, SweetAlertDialog.NORMAL_TYPE, "", "Es wurde eine E-Mail mit dem Bestätigungslink an die eingegebene Adresse verschickt.", er);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Date getUserSince() {
        return userSince;
    }

    public void setUserSince(Date userSince) {
        this.userSince = userSince;
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. Null or unparseable
     * input is swallowed, so the previous date stays.
     */
    public void setUserSince(String userSinceJson) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and this runs
        // on worker threads.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            setUserSince(fmt.parse(userSinceJson));
        } catch (Exception ex) {
        }
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public Boolean hasChatName() {
        // null or "" gives false; any name of one or more characters gives true.
        if (getChatName() == null || getChatName().length() < 1) {
            return false;
        } else {
            return true;
        }
    }
}
