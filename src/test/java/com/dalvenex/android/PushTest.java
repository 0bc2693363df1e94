package com.dalvenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings.Secure;

import com.dalvenex.android.api.Api;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.User;
import com.dalvenex.android.notification.LocalNotification;
import com.dalvenex.android.push.MyGcmListenerService;
import com.dalvenex.android.store.PushListenerService;
import com.dalvenex.android.utils.Settings;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Push: FCM's part is one call of the app's messaging service as the host would make it (a new
 * token, a message built from a Bundle); the rest runs through the app against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private static PushListenerService service() {
        return Robolectric.buildService(PushListenerService.class).create().get();
    }

    /** What FCM hands the service: a notification block, and data with the deal and its image. */
    private static RemoteMessage message(String body, String openBlog) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Neuer Deal");
        bundle.putString("gcm.n.body", body);
        if (openBlog != null) {
            bundle.putString("openBlog", openBlog);
        }
        bundle.putString("attachement", Api.getBaseUrl() + "stub/img/placeholder.png");
        return new RemoteMessage(bundle);
    }

    /** Once the app keeps a new device id from a reply, the registration the stand-in holds for it. */
    private JSONObject registrationAfter(String deviceBefore) throws Exception {
        AppRun.waitUntil("a registration answered", () -> !User.getDeviceID(app).equals(deviceBefore));
        Request read = new Request.Builder().url(new Api(app).getPushRegisterApi())
                .post(new FormBody.Builder().add("device", User.getDeviceID(app)).build()).build();
        try (Response response = Api.getClient().newCall(read).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getJSONObject("app");
        }
    }

    private Notification shown(String text) {
        AppRun.waitUntil("the notification " + text, () -> find(text) != null);
        return find(text);
    }

    private Notification find(String text) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void newTokenRegistersTheDeviceAndThePushSwitchRegistersAgain() throws Exception {
        // FirebaseApp comes up from the values the google-services plugin would write.
        assertEquals("dalvenex-placeholder", FirebaseApp.getInstance().getOptions().getProjectId());
        // A device the server has no id for yet: the stand-in names one in its reply.
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "");

        service().onNewToken("fcm-token-1");
        JSONObject first = registrationAfter("");
        assertEquals("fcm-token-1", PushListenerService.getPushId(app));
        assertEquals("2 fcm-token-1 1.0 " + Locale.getDefault().getLanguage() + " 1 1", first.getString("appId") + " "
                + first.getString("pushId") + " " + first.getString("appVersion") + " " + first.getString("language") + " "
                + first.getString("premium") + " " + first.optInt("sessions"));

        // The switch's path: off registers "deactivate", on the token again, neither as a session.
        Settings settings = new Settings(app);
        settings.setPushGen(false);
        JSONObject off = registrationAfter(first.getString("device"));
        assertEquals("deactivate 0", off.getString("pushId") + " " + off.optInt("sessions"));
        settings.setPushGen(true);
        assertEquals("fcm-token-1", registrationAfter(off.getString("device")).getString("pushId"));
    }

    @Test
    public void messageShowsANotificationWithItsImageUnlessPushIsOff() {
        Settings settings = new Settings(app);
        settings.setPushGroup(true);
        settings.setPushGen(false);
        service().onMessageReceived(message("Nicht zeigen", "106"));
        settings.setPushGen(true);
        service().onMessageReceived(message("Bio-Kaffeebohnen für 14,99 €", "105"));

        Notification deal = shown("Bio-Kaffeebohnen für 14,99 €");
        // Both loads ask for the same image, so a notification for the first would be there by now.
        assertNull(find("Nicht zeigen"));
        assertFalse(String.valueOf(deal.extras.getCharSequence(Notification.EXTRA_TITLE)).isEmpty());
        assertNotNull("the image loaded from the stand-in", deal.getLargeIcon());
        assertNotNull(notifications.getNotificationChannel(deal.getChannelId()));
        Notification summary = shadowOf(notifications).getNotification(0);
        assertEquals(Notification.FLAG_GROUP_SUMMARY, summary.flags & Notification.FLAG_GROUP_SUMMARY);
        assertEquals(summary.getGroup(), deal.getGroup());
        assertEquals("105", shadowOf(deal.contentIntent).getSavedIntent().getStringExtra("ARTICLEID"));

        // Without openBlog it is a highlight: the tap opens the main screen and no deal.
        service().onMessageReceived(message("Highlights der Woche", null));
        Intent highlight = shadowOf(shown("Highlights der Woche").contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), highlight.getComponent().getClassName());
        assertFalse(highlight.hasExtra("ARTICLEID"));
    }

    @Test
    public void theOtherNotificationPathsPostToTheirChannel() {
        new Settings(app).setPushGen(true);
        LocalNotification.sendNotificationNormal(app, "Neuer Deal", "Kaffeemühle für 19 €", null, "109");
        assertNotNull(notifications.getNotificationChannel(String.valueOf(shown("Kaffeemühle für 19 €").getChannelId())));

        Bundle data = new Bundle();
        data.putString("title", "Neuer Deal");
        data.putString("text", "Wasserkocher für 24 €");
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertNotNull(notifications.getNotificationChannel(String.valueOf(shown("Wasserkocher für 24 €").getChannelId())));
    }

    @Test
    public void tappingTheNotificationOpensTheDeal() {
        service().onMessageReceived(message("Laufschuhe ab 45 €", "108"));
        Intent tap = shadowOf(shown("Laufschuhe ab 45 €").contentIntent).getSavedIntent();

        ActivityMain main = AppRun.start(ActivityMain.class, tap);
        Intent opened = DealListTest.started(main, ActivityArticle.class);
        assertEquals(ActivityArticle.class.getName(), opened.getComponent().getClassName());
        assertEquals(Long.valueOf(108), ((Article) opened.getSerializableExtra("ARTICLE")).getId());
    }
}
