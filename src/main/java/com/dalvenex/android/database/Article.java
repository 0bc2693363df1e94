/*
 * Holds one article's data as a Serializable bean and adds display helpers plus a subscribe and
 * unsubscribe flow. The status field doubles as the subscription flag: isSubscribed reads "1" as
 * subscribed, and setSubscribed writes "1" or "0". The stoerer helpers map the stoerer string to
 * label text, text size, alpha and colour, while getTime turns date into a relative age label.
 * subscribeArticle and unsubscribeArticle either start a background POST at once or first ask in a
 * dialog. Only an "ok" reply changes status, and it does so later, on the worker thread.
 * setIsFavorit(Context, Boolean) ties the favourite flag to this flow.
 */
package com.dalvenex.android.database;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dalvenex.android.R;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventSubscribedRemoved;
import com.dalvenex.android.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.json.JSONObject;

public class Article implements Serializable {

    private Long id;
    private String guid;
    private String comment_count;
    /**
     * Source of the age label built by getTime.
     */
    private java.util.Date date;
    private String content;
    private String title;
    private String excerpt;
    /**
     * Also the subscription flag: isSubscribed treats "1" (ignoring case) as subscribed, and
     * setSubscribed writes "1" or "0".
     */
    private String status;
    private String password;
    private String name;
    private Integer parent;
    private String type;
    private String slug;
    private String mobileAppLink;
    private String mobileAppTeaser;
    private String Abgelaufen;
    private String dontPush;
    private String thumbnail;
    private String authorID;
    private String authorName;
    private String authorEmail;
    private String categorieIds;
    private String categorieNames;
    /**
     * Not compared by isArticleTheSame; the two-argument setter also starts a subscribe or
     * unsubscribe.
     */
    private Boolean isFavorit;
    private Boolean read;
    /**
     * Key for the stoerer helpers, matched ignoring case against a fixed set of values; hasStoerer
     * treats null or empty as none.
     */
    private String stoerer;
    /**
     * Null-safe comparison: true when both are the same reference, which includes both being null,
     * otherwise delegates to o1.equals. As a static two-argument overload it is what the
     * unqualified equals calls in isArticleTheSame resolve to.
     */
    private static boolean equals(Object o1, Object o2) {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }
    /**
     * Field-by-field comparison using the null-safe helper, stopping at the first mismatch.
     * authorID, isFavorit and read are not compared, so two articles that differ only in favourite
     * or read state count as the same.
     */
    public boolean isArticleTheSame(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so an instance of a subclass never matches a
        // plain Article.
        if (o == null || getClass() != o.getClass()) return false;

        Article article = (Article) o;

        return equals(id, article.id) &&
                equals(guid, article.guid) &&
                equals(comment_count, article.comment_count) &&
                equals(date, article.date) &&
                equals(content, article.content) &&
                equals(title, article.title) &&
                equals(excerpt, article.excerpt) &&
                equals(status, article.status) &&
                equals(password, article.password) &&
                equals(name, article.name) &&
                equals(parent, article.parent) &&
                equals(type, article.type) &&
                equals(slug, article.slug) &&
                equals(mobileAppLink, article.mobileAppLink) &&
                equals(mobileAppTeaser, article.mobileAppTeaser) &&
                equals(Abgelaufen, article.Abgelaufen) &&
                equals(dontPush, article.dontPush) &&
                equals(thumbnail, article.thumbnail) &&
                equals(authorName, article.authorName) &&
                equals(authorEmail, article.authorEmail) &&
                equals(categorieIds, article.categorieIds) &&
                equals(categorieNames, article.categorieNames) &&
                equals(stoerer, article.stoerer)
                ;
    }
    /**
     * Assigns every field exactly as given, with no copying or validation; the Date is kept by
     * reference.
     */
    public Article(Long id, String guid, String comment_count, java.util.Date date, String content, String title, String excerpt, String status, String password, String name, Integer parent, String type, String slug, String mobileAppLink, String mobileAppTeaser, String Abgelaufen, String dontPush, String thumbnail, String authorID, String authorName, String authorEmail, String categorieIds, String categorieNames, Boolean isFavorit, Boolean read, String stoerer) {
        this.id = id;
        this.guid = guid;
        this.comment_count = comment_count;
        this.date = date;
        this.content = content;
        this.title = title;
        this.excerpt = excerpt;
        this.status = status;
        this.password = password;
        this.name = name;
        this.parent = parent;
        this.type = type;
        this.slug = slug;
        this.mobileAppLink = mobileAppLink;
        this.mobileAppTeaser = mobileAppTeaser;
        this.Abgelaufen = Abgelaufen;
        this.dontPush = dontPush;
        this.thumbnail = thumbnail;
        this.authorID = authorID;
        this.authorName = authorName;
        this.authorEmail = authorEmail;
        this.categorieIds = categorieIds;
        this.categorieNames = categorieNames;
        this.isFavorit = isFavorit;
        this.read = read;
        this.stoerer = stoerer;
    }

    /**
     * Leaves every field null, so getters such as getIsFavorit and getRead return null until set,
     * and isSubscribed returns false.
     */
    public Article() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns true only when status equals "1" ignoring case; null or any other value gives false,
     * so the result is never null.
     */
    public Boolean isSubscribed() {
        if(status!=null && status.equalsIgnoreCase("1")){
            return true;
        }
        return false;
    }

    /**
     * Writes "1" or "0" into status. A null argument throws NullPointerException when it is
     * unboxed.
     */
    public void setSubscribed(Boolean isSubscribed){
        if(isSubscribed) {
            setStatus("1");
        }
        else{
            setStatus("0");
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getMobileAppLink() {
        return mobileAppLink;
    }

    public void setMobileAppLink(String mobileAppLink) {
        this.mobileAppLink = mobileAppLink;
    }

    public String getMobileAppTeaser() {
        return mobileAppTeaser;
    }

    public void setMobileAppTeaser(String mobileAppTeaser) {
        this.mobileAppTeaser = mobileAppTeaser;
    }

    public String getAbgelaufen() {
        return Abgelaufen;
    }

    public void setAbgelaufen(String Abgelaufen) {
        this.Abgelaufen = Abgelaufen;
    }

    public String getDontPush() {
        return dontPush;
    }

    public void setDontPush(String dontPush) {
        this.dontPush = dontPush;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public String getCategorieIds() {
        return categorieIds;
    }

    public void setCategorieIds(String categorieIds) {
        this.categorieIds = categorieIds;
    }

    public String getCategorieNames() {
        return categorieNames;
    }

    public void setCategorieNames(String categorieNames) {
        this.categorieNames = categorieNames;
    }

    public Boolean getIsFavorit() {
        return isFavorit;
    }
    /**
     * Sets the flag first, then branches. true calls subscribeArticle with the confirmation dialog
     * (noPopup false), while false calls unsubscribeArticle directly without one (noPopup true).
     * Status changes only after the server answers, so isSubscribed may still report the old value
     * right after this returns. A null argument is stored and then throws when unboxed in the if.
     */
    public void setIsFavorit(Context ctx,Boolean isFavorit) {
        this.isFavorit = isFavorit;
        if(isFavorit){
            subscribeArticle(ctx,this, false);
        }
        else{
            unsubscribeArticle(ctx,this, true);
        }
    }

    /**
     * Changes only the local flag, with no dialog or network call.
     */
    public void setIsFavorit(Boolean isFavorit) {
        this.isFavorit = isFavorit;
    }



    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getStoerer() {
        return stoerer;
    }

    public void setStoerer(String stoerer) {
        this.stoerer = stoerer;
    }



    /**
     * True for any non-null, non-empty stoerer. getStoererTxt, getStoererTextSize, getAlpha and
     * getStoererColor all dereference stoerer, so they need a non-null value.
     */
    public Boolean hasStoerer(){
        if(getStoerer()!=null && getStoerer().length()>0) {
            return true;
        }
        return false;
    }
    /**
     * Upper-cases stoerer before matching, so for example "hot" yields "HOT!!!"; any value outside
     * the six cases yields an empty string.
     */
    public String getStoererTxt() {
        switch (stoerer.toUpperCase()) {
            case "HOT":
                return "HOT!!!";
            case "UPDATE":
                return "UPDATE";
            case "WICHTIG":
                return "WICHTIG!!!";
            case "EMPFEHLUNG":
                return "EMPFOHLEN!";
            case "NEU":
                return "NEU!";
            case "ABGELAUFEN":
                return "VORBEI";
            default:
                return "";
        }
    }
    /**
     * Returns 12 for EMPFEHLUNG, ignoring case, and 14 for every other value.
     */
    public float getStoererTextSize(){
        if(getStoerer().equalsIgnoreCase("EMPFEHLUNG")){
            return 12;
        }
        return 14;
    }

    /**
     * Returns 0.5 for ABGELAUFEN, ignoring case, so that article is drawn half transparent; every
     * other value gives full opacity.
     */
    public float getAlpha(){
        if(getStoerer().equalsIgnoreCase("ABGELAUFEN")){
            return 0.5f;
        }
        return 1.0f;
    }

    /**
     * Returns a hex colour string; HOT and ABGELAUFEN share the same colour, and unknown values
     * fall back to "#ffffff".
     */
    public String getStoererColor() {
        switch (stoerer.toUpperCase()) {
            case "HOT":
                return "#e74c3c"; //Alizarin
            case "UPDATE":
                return "#1abc9c"; //Turquoise
            case "WICHTIG":
                return "#7f8c8d"; //Asbestos
            case "EMPFEHLUNG":
                return "#e67e22"; //Carrot
            case "NEU":
                return "#27ae60"; //Nephritis
            case "ABGELAUFEN":
                return "#e74c3c"; //Alizarin

            default:
                return "#ffffff";
        }
    }
    /**
     * Starts from the default text, then runs the minute, hour and day checks in that order. Each
     * later match overwrites the earlier one, so the coarsest unit that applies wins. For a date
     * 90 minutes ago, minutes=90 fails, hours=1 gives the singular hour label, and days=0 leaves
     * it. For 3 days ago, hours=72 fails and days=3 wins. At 0 or 1 minute, and for a future date
     * (all counts negative), the default stays. From 31 days on, the plain date is shown.
     */
    public String getTime(){
        String text="gerade eben";
        try {
            DateTime now = new DateTime(new Date());
            // Uses the device's default locale and is only reached when the date is at least 31
            // days old.
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            // Joda counts whole units, truncating, so 119 minutes gives hours=1 and 23 hours gives
            // days=0.
            int minutes = Minutes.minutesBetween(new DateTime(date), now).getMinutes();
            int hours = Hours.hoursBetween(new DateTime(date), now).getHours();
            int days = Days.daysBetween(new DateTime(date), now).getDays();
            if (minutes > 1 && minutes < 60) {
                text = "vor " + minutes + " Minuten";
            }
            if (hours > 0 && hours < 24) {
                text = "vor " + hours + " Stunden";
                if (hours == 1) {
                    text = "vor " + hours + " Stunde";
                }
            }
            // Covers 1 to 30 days; 31 or more falls through to the formatted date below.
            if (days > 0 && days < 31) {
                text = "vor " + days + " Tagen";
                if (days == 1) {
                    text = "vor " + days + " Tag";
                }
            }
            if (days >= 31) {
                text = formatter.format(date);
            }
        }
        catch (Exception ex){
            // keep the default text if the date cannot be evaluated
        }

        return text;
    }

    /**
     * Returns at once if the article is already subscribed. With noPopup it starts the request
     * directly; otherwise "Ja" in the dialog starts it and "Nein" only dismisses. The status flips
     * to subscribed only after the server replies "ok". A null noPopup throws when unboxed.
     */
    public static void subscribeArticle(Context ctx,final Article article,Boolean noPopup){
        if(article.isSubscribed()){
            return;
        }
        if(noPopup){
            subscribeToArticle(ctx,article);
            return;
        }
        // An anti color of opaque white selects the dark dialog theme.
        boolean darkTheme = (ctx.getResources().getColor(R.color.anti_color)==Color.WHITE);
        new MaterialDialog.Builder(ctx)
                .title("Push-Benachrichtigung")
                .theme((darkTheme) ? Theme.DARK : Theme.LIGHT)
                .content("Willst du benachrichtigt werden, wenn jemand einen Kommentar auf diesen Artikel hinterlässt?")
                .positiveText("Ja")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        subscribeToArticle(ctx, article);
                    }
                })
                .negativeText("Nein")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .show();
    }
    /**
     * Posts deviceID to the article's subscribe endpoint. The status becomes "1" only on a status
     * "ok" reply; any other reply or an exception leaves the article unchanged. The server message
     * or the exception text is then returned from the background step and shown in a toast.
     */
    private static void subscribeToArticle(final Context ctx, final Article article){
        AsyncTask<Void,Void,String> task=new AsyncTask<Void,Void,String>(){
            @Override
            protected void onPreExecute() {
                // Does nothing beyond the superclass call.
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... unused) {
                try{

                    FormBody formBody = new FormBody.Builder()
                            .add("deviceID", User.getDeviceID(ctx))
                            .build();

                    Request request = new Request.Builder().url(Api.getSubscribeArticle(""+article.getId()))
                            .post(formBody)
                            .build();

                    // Runs the call synchronously, which is allowed here because doInBackground
                    // runs off the main thread.
                    Response response = Api.getClient().newCall(request).execute();
                    // A body that is not JSON throws here and ends up in the catch, so its text is
                    // shown in the toast.
                    JSONObject json= new JSONObject(response.body().string());

                    // optString returns an empty string for a missing key, so a reply without
                    // status counts as failure, and a missing msg then yields an empty but
                    // non-null message.
                    if(json.optString("status").equalsIgnoreCase("ok")){
                        article.setSubscribed(true);
                    }
                    else{
                        return json.optString("msg");
                    }
                }
                catch (Exception ex){
                    return ex.toString();
                }
                // Null signals success, so onPostExecute shows no toast.
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                if (msg != null) {
                    Utils.showToast(ctx, "Benachrichtigung konnte nicht aktiviert werden: " + msg);
                }
            }

        };
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike subscribeArticle, it does not check the current status first. "Ja" in the dialog
     * posts EventSubscribedRemoved before the request starts, so listeners hear of the removal
     * whatever the server replies. The noPopup path, used by setIsFavorit, posts no event.
     */
    public static void unsubscribeArticle(Context ctx,final Article article,Boolean noPopup){
        if(noPopup){
            unsubscribeToArticle(ctx,article);
            return;
        }
        boolean darkTheme = (ctx.getResources().getColor(R.color.anti_color)==Color.WHITE);
        new MaterialDialog.Builder(ctx)
                .title("Push-Benachrichtigung")
                .theme((darkTheme) ? Theme.DARK : Theme.LIGHT)
                .content("Willst du nicht mehr benachrichtigt werden, wenn jemand einen Kommentar auf diesen Artikel hinterlässt?")
                .positiveText("Ja")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        BusProvider.getInstance().post(new EventSubscribedRemoved(article));
                        unsubscribeToArticle(ctx, article);
                    }
                })
                .negativeText("Nein")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .show();
    }
    /**
     * Mirrors subscribeToArticle with the unsubscribe URL, and sets status to "0" only on an "ok"
     * reply. onPostExecute ignores the returned message, so a failed unsubscribe shows nothing to
     * the user and leaves status unchanged.
     */
    private static void unsubscribeToArticle(final Context ctx, final Article article){
        AsyncTask<Void,Void,String> task=new AsyncTask<Void,Void,String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... unused) {
                try{
                    FormBody formBody = new FormBody.Builder()
                            .add("deviceID", User.getDeviceID(ctx))
                            .build();

                    // The id is turned into text by concatenation, so a null id becomes the string
                    // "null" in the URL.
                    Request request = new Request.Builder().url(Api.getUnSubscribeArticle(""+article.getId()))
                            .post(formBody)
                            .build();

                    Response response = Api.getClient().newCall(request).execute();
                    JSONObject json= new JSONObject(response.body().string());

                    // The same optString rule applies: a missing status counts as failure and
                    // returns the msg value, or an empty string.
                    if(json.optString("status").equalsIgnoreCase("ok")){
                        article.setSubscribed(false);
                    }
                    else{
                        return json.optString("msg");
                    }
                }
                catch (Exception ex){
                    return ex.toString();
                }
                return null;
            }
            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);


            }

        };
        // Uses the same thread pool as the subscribe request, so a subscribe and an unsubscribe
        // for one article can run concurrently.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }


}
