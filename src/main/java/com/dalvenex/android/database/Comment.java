/*
 * Holds one article comment with its author data, a GMT timestamp and a subscription flag, and
 * runs the push sign-up offered after a comment is posted. subscribeAfterComment shows a dialog
 * with three buttons: one subscribes to the whole article through Article.subscribeArticle, one to
 * replies on the given comment through subscribeToComment, and one closes the dialog.
 * subscribeToComment posts the device ID and comment ID in the background and reports only
 * failures, in a toast.
 */
package com.dalvenex.android.database;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.Theme;
import com.dalvenex.android.R;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Comment {

    private Long id;
    private String post_ID;
    private Date date;
    private String content;
    private String authorId;
    private String authorName;
    private String authorEmail;
    private String authorAvatar;
    private String parent;
    /**
     * Boxed, so it stays null until one of the setSubscribed overloads runs.
     */
    private Boolean subscribed;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPost_ID() {
        return post_ID;
    }

    public void setPost_ID(String post_ID) {
        this.post_ID = post_ID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public void setAuthorEmail(String authorEmail) {
        this.authorEmail = authorEmail;
    }

    public void setDate(String date) {


        // Expects year-month-day hour:minute:second with no zone and reads it as GMT. On any parse
        // failure, null included, the current time is stored instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date currentDate = new Date();
        try {
            this.date = format.parse(date);
        } catch (Exception ex){
            this.date = currentDate;
        }
    }

    public String getTime() {
        // The formatter has no zone set, so the GMT-parsed date is shown in the device's default
        // zone, as day.month.year "um" hour:minute "Uhr".
        String pattern = "dd.MM.yyyy 'um' HH:mm 'Uhr'";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSubscribed(String subscribed) {
        // Any non-empty value other than "N" in either case counts as subscribed. So "Y" or "1"
        // give true, while null, "" and "n" give false.
        if (subscribed != null && subscribed.length() > 0 && !subscribed.equalsIgnoreCase("N")) {
            setSubscribed(true);
        }
        else {
            setSubscribed(false);
        }
    }

    public static void subscribeAfterComment(final Context ctx, final Article article, final String commentId) {
        // A white anti_color is taken to mean a dark UI, which picks the dark dialog theme.
        final int antiColor = ctx.getResources().getColor(R.color.anti_color);
        Boolean isDark = false;
        if (antiColor == Color.WHITE) {
            isDark = true;
        }
        // The buttons are always stacked and centered. The subscribe actions run only from the
        // button callbacks, so nothing is sent until the user chooses.
        new MaterialDialog.Builder(ctx)
                .title("Push-Benachrichtigung")
                .theme(isDark ? Theme.DARK : Theme.LIGHT)
                .content("Willst du benachrichtigt werden, wenn jemand einen Kommentar auf diesen Artikel hinterlässt oder auf deinen Kommentar antwortet?")
                .positiveText("Alle Kommentare")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Article.subscribeArticle(ctx, article, true);
                    }
                })
                .negativeText("Zu meinem Kommentar")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Comment.subscribeToComment(ctx, article, commentId);
                    }
                })
                .neutralText("Nein")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Choosing "Nein" only closes the dialog, and no request is made.
                        dialog.dismiss();
                    }
                })
                .stackingBehavior(StackingBehavior.ALWAYS)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .show();
    }

    /**
     * Posts the device ID and comment ID to the article subscribe endpoint off the main thread.
     * The background step yields null on status "ok", otherwise the server message or the
     * exception text, which is shown in a toast.
     */
    private static void subscribeToComment(final Context ctx, final Article article, final String commentId) {
        // The request runs on the thread pool executor, so it does not queue behind other
        // AsyncTasks on the default serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected String doInBackground(Void... params) {
                try {
                    RequestBody formBody = new FormBody.Builder()
                            .add("deviceID", User.getDeviceID(ctx))
                            .add("commentID", commentId)
                            .build();

                    Request request = new Request.Builder()
                            .url(Api.getSubscribeArticle(article.getId() + ""))
                            .post(formBody)
                            .build();
                    // execute blocks until the reply arrives, which is why this step runs in
                    // doInBackground and not on the main thread.
                    Response response = Api.getClient().newCall(request).execute();
                    // A reply that is not JSON throws here, and the exception text then becomes
                    // the toast message.
                    JSONObject result = new JSONObject(response.body().string());

                    if (result.optString("status").equalsIgnoreCase("ok")) {
                        return null;
                    }
                    else
                        return result.optString("msg");

                } catch (Exception ex) {
                    return ex.toString();
                }
            }
            @Override
            protected void onPostExecute(final String result) {
                // Null means success, so a successful subscription shows nothing.
                if (result != null) {
                    Utils.showToast(ctx, "Benachrichtigung konnte nicht aktiviert werden: " + result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
