/*
 * Drives the app's login and register screens end to end under Robolectric, against the server
 * that Api points at. The start helpers fix ANDROID_ID before launch. account and post create
 * users over HTTP the way another device would. The open* helpers follow the intents one screen
 * starts into the next screen. Each test then types into the forms and waits on dialogs, the
 * drawer header or the server's profile, so the helpers must run in order: start, openLogin, then
 * enter or openRegister.
 */
package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.User;
import com.dalvenex.android.image_cropper.ActivityCropImage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import okhttp3.FormBody;
import okhttp3.Request;

/** Logging in from the drawer and registering from the login screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The app from its start on a device that has an ANDROID_ID, as every phone has. */
    static ActivityMain start() {
        // An empty Intent launches the main screen as the launcher would.
        return start(new Intent());
    }

    static ActivityMain start(Intent launch) {
        // The ID is written before AppRun starts the app, so the app reads this fixed value from
        // its first use.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return AppRun.startApp(launch);
    }

    /** A new account on the stand-in, made as another device would: {id, name, e-mail, password, cookie}. */
    static String[] account(String prefix) throws Exception {
        // The first 8 characters of a random UUID make the name unique per run, e.g. "anna" +
        // "1a2b3c4d"; the register test relies on this suffix being exactly 8 characters after the
        // prefix.
        String name = prefix + UUID.randomUUID().toString().substring(0, 8);
        String mail = name + "@mail.example";
        // The password is derived from the name so a test can log in later with account[3].
        JSONObject reply = post(Api.getRegister(), "data[email]", mail, "data[username]", name, "data[password]", "pw-" + name);
        JSONObject data = reply.getJSONObject("data");
        // The array order is fixed and the helpers index into it: 0 id, 1 name, 2 e-mail, 3
        // password, 4 cookie.
        return new String[]{data.getJSONObject("user").getString("id"), name, mail, "pw-" + name, data.getString("cookie")};
    }

    static JSONObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // The call is synchronous on the app's own client, and try-with-resources closes the
        // response once its body has been read.
        try (okhttp3.Response r = Api.getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            // A reply that is not a JSON object throws JSONException and fails the test.
            return new JSONObject(r.body().string());
        }
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects at least one dialog to have been shown already, since the latest dialog is read
        // without a null check.
        return AppRun.texts(dialog.getWindow().getDecorView());
    }

    /** The login screen as the drawer's user header opens it for a guest. */
    static ActivityLogin openLogin(ActivityMain main) {
        // For a guest, the user header in the drawer starts the login screen, and follow builds
        // that started activity.
        main.findViewById(R.id.menu_user).performClick();
        return AppRun.follow(main);
    }

    static void enter(ActivityLogin login, String mail, String pw) {
        ((EditText) login.findViewById(R.id.login_email)).setText(mail);
        ((EditText) login.findViewById(R.id.login_pw)).setText(pw);
        // The login form's submit button has the id login_register, so this submits the login and
        // does not open registration.
        login.findViewById(R.id.login_register).performClick();
    }

    /** No user stored, as on a new install (the Realm stand-in outlives a test's Application in this JVM). */
    static void newInstall() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Deleting every User inside one transaction leaves the app seeing a guest when it starts.
        realm.where(User.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /** The app from its start with the given account logged in through the drawer. */
    static ActivityMain loggedIn(ActivityMain main, String[] account) {
        ActivityLogin login = openLogin(main);
        enter(login, account[2], account[3]);
        // Login first closes the login screen, and only later does the drawer show the name, so
        // the two conditions are awaited in that order.
        AppRun.waitUntil("the login", login::isFinishing);
        TextView name = main.findViewById(R.id.menu_user_name);
        AppRun.waitUntil("the user in the drawer", () -> name.getText().toString().equals(account[1]));
        return main;
    }

    @Test
    public void loginShowsTheUserInDrawerAndSettings() throws Exception {
        // Clears any user left by an earlier test, so the drawer header opens login and does not
        // open a profile.
        newInstall();
        ActivityMain main = start();
        String[] account = account("anna");
        loggedIn(main, account);
        main.findViewById(R.id.menu_settings).performClick();
        // The settings view exists only after the navigation has finished, so the test polls for
        // it before reading it.
        AppRun.waitUntil("settings", () -> main.findViewById(R.id.settings_avatar_name) != null);
        TextView name = main.findViewById(R.id.settings_avatar_name);
        assertEquals(account[1], name.getText().toString());
    }

    @Test
    public void loginErrorsComeFromTheFormAndTheServer() throws Exception {
        ActivityLogin login = openLogin(start());
        // With both fields empty, only the e-mail check fires; it runs before the password check.
        enter(login, "", "");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Bitte E-Mail Adresse eingeben"));
        enter(login, "x@mail.example", "");
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Bitte Passwort eingeben"));
        enter(login, "nobody@mail.example", "wrong");
        // This case reaches the server, so the answer comes back asynchronously and is polled for;
        // the form errors above appear at once.
        AppRun.waitUntil("the server's answer", () -> dialogTexts().toString().contains("E-Mail-Adresse oder Passwort ist falsch."));
    }

    @Test
    public void forgotPasswordSendsTheResetRequest() throws Exception {
        ActivityLogin login = openLogin(start());
        String[] account = account("reset");
        login.findViewById(R.id.password_forgot).performClick();
        // Forgot-password opens a MaterialDialog with an input field, which takes the account's
        // e-mail.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(account[2]);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.waitUntil("the confirmation", () -> dialogTexts().toString().contains("Es wurde eine E-Mail mit dem Bestätigungslink"));
    }

    /** The register screen as the login screen's link opens it. */
    static ActivityRegister openRegister(ActivityLogin login) {
        // The register link is a ClickableSpan inside this text view; the line below clicks the
        // first span directly, because the view itself has no click handler for it.
        TextView link = login.findViewById(R.id.login_forgott);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // The register screen is built by hand from the started intent after the test checks that
        // intent's MODE extra.
        Intent intent = AppRun.nextStarted(login);
        assertEquals(ActivityRegister.MODE_REGISTER, intent.getIntExtra("MODE", -1));
        return AppRun.start(ActivityRegister.class, intent);
    }

    /** Picks an image for the avatar and hands back the file the crop screen saved (its crop view needs EGL, which Robolectric lacks). */
    static File pickAvatar(Activity screen, View avatar) throws Exception {
        avatar.performClick();
        // The first result request is the image picker; the test answers it with a content URI,
        // which makes the screen request the crop screen next.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityCropImage.class.getName(), crop.intent.getComponent().getClassName());
        // A real 40×40 PNG in the cache stands in as the crop output, and its path comes back
        // under KEY_FILE_PATH.
        File file = new File(screen.getCacheDir(), "cropped.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(ActivityCropImage.KEY_FILE_PATH, file.getPath()));
        return file;
    }

    static JSONObject profile(String id) throws Exception {
        // Returns the "data" object of the server's profile reply for the given user id.
        return post(Api.getProfile(), "data[userID]", id).getJSONObject("data");
    }

    /**
     * Clicks submit and expects the given error among the texts of the dialog shown last.
     */
    static void refused(ActivityRegister reg, String error) {
        reg.findViewById(R.id.login_register).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(error));
    }

    @Test
    public void registerChecksInOrderThenCreatesTheAccountWithItsAvatar() throws Exception {
        newInstall();
        ActivityMain main = start();
        ActivityLogin login = openLogin(main);
        ActivityRegister reg = openRegister(login);
        String[] taken = account("taken");
        // substring(5) drops "taken" and keeps the 8-character suffix, e.g. "taken1a2b3c4d" gives
        // "neu1a2b3c4d", a free name from the same run.
        String name = "neu" + taken[1].substring(5);
        // Each refusal below adds one field, which shows the checks run in this order: privacy
        // consent, name, e-mail present, e-mail valid, password.
        refused(reg, "Bitte erkläre dich mit unserer Datenschutzerklärung einverstanden!");
        ((Switch) reg.findViewById(R.id.switch_datenschutz)).setChecked(true);
        refused(reg, "Bitte Name eingeben");
        ((EditText) reg.findViewById(R.id.reg_name)).setText(taken[1]);
        refused(reg, "Bitte E-Mail Adresse eingeben");
        ((EditText) reg.findViewById(R.id.reg_mail)).setText("kein-mail");
        refused(reg, "Bitte gültige E-Mail Adresse eingeben");
        ((EditText) reg.findViewById(R.id.reg_mail)).setText(name + "@mail.example");
        refused(reg, "Bitte Passwort eingeben");
        ((EditText) reg.findViewById(R.id.reg_password)).setText("geheim");
        // The name is still the taken one, so only the server can refuse it; the e-mail built from
        // the free name passes.
        reg.findViewById(R.id.login_register).performClick();
        AppRun.waitUntil("the server's answer", () -> dialogTexts().toString().contains("Dieser Name ist schon vergeben."));
        // The avatar is picked before the successful submit so that registration uploads it.
        pickAvatar(reg, reg.findViewById(R.id.reg_avatar));
        ((EditText) reg.findViewById(R.id.reg_name)).setText(name);
        reg.findViewById(R.id.login_register).performClick();
        // A successful registration closes both the register and the login screens.
        AppRun.waitUntil("both screens closing", () -> reg.isFinishing() && login.isFinishing());
        TextView drawerName = main.findViewById(R.id.menu_user_name);
        AppRun.waitUntil("the user in the drawer", () -> drawerName.getText().toString().equals(name));
        // The avatar path the server stored for the new user contains "/stub/uploads/", which
        // shows the picked file was uploaded.
        assertTrue(profile(User.getUserId(main)).getString("avatar").contains("/stub/uploads/"));
    }

    /** The page the given screen opened last shows its bundled text with the theme's colours filled in. */
    static void showsPage(Activity from, Class<? extends ActivityImprint> page, String heading) {
        ActivityImprint shown = AppRun.follow(from);
        assertEquals(page, shown.getClass());
        // Reads the HTML that the page's WebView last loaded through loadDataWithBaseURL.
        String html = shadowOf((WebView) shown.findViewById(R.id.webbrowser_webview)).getLastLoadDataWithBaseURL().data;
        // The "!font-color!" and "!background-color!" markers must be gone, which shows the theme
        // colours were substituted into the bundled text.
        assertTrue(html, html.contains(heading) && !html.contains("!font-color!") && !html.contains("!background-color!"));
    }

    @Test
    public void registerLinksOpenPrivacyStatementAndTerms() {
        ActivityRegister reg = openRegister(openLogin(start()));
        reg.findViewById(R.id.link_datenschutz).performClick();
        showsPage(reg, ActivityDatenschutz.class, "<h1>Datenschutzerklärung</h1>");
        reg.findViewById(R.id.link_agb).performClick();
        showsPage(reg, ActivityAgb.class, "<h1>Allgemeine Geschäftsbedingungen</h1>");
    }
}
