/*
 * Holds one chat message with its author fields and a timestamp, and turns that timestamp into
 * German display text. The String overload of setDate parses a UTC timestamp and falls back to the
 * current time. getTime compares the stored date with the current time and picks either a relative
 * label or, past 30 days, a plain calendar date.
 */
package com.dalvenex.android.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class Chat {

    private int id;
    private String authorName;
    private String authorAvatar;
    private String authorId;
    private String message;
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthorName() {
        // The name counts as missing when it is null, empty, or the text "null" in any case, so
        // all three show the fallback "Gast".
        if (authorName != null && !authorName.equalsIgnoreCase("null") && authorName.length() > 0) {
            return authorName;
        }
        else {
            return "Gast";
        }
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDate(String date) {


        // The pattern needs milliseconds, a literal T and a trailing Z. The GMT zone makes the
        // value read as UTC rather than device time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date currentDate = new Date();
        try {
            this.date = format.parse(date);
        } catch (Exception ex){
            // Any parse failure, null input included, stores the current time, so this setter
            // never leaves date null.
            this.date = currentDate;
        }
    }

    public String getTime() {

        // This default stays when no check below matches, which covers differences of 0 or 1
        // minute and dates in the future.
        String result = "gerade eben";

        try {
            DateTime now = new DateTime(new Date());
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

            int diffMinutes = Minutes.minutesBetween(new DateTime(date) , now).getMinutes();
            int diffHours = Hours.hoursBetween(new DateTime(date), now).getHours();
            int diffDays = Days.daysBetween(new DateTime(date), now).getDays();

            // The checks run from minutes up to days, and each match overwrites the result, so the
            // largest fitting unit wins. For example, 45 minutes gives "vor 45 Minuten", 90
            // minutes gives "vor 1 Stunde", 30 hours gives "vor 1 Tag", and 40 days gives the date
            // as day.month.year.
            if (diffMinutes > 1 && diffMinutes < 60)
                result = "vor " + diffMinutes + " Minuten";
            if (diffHours > 0 && diffHours < 24) {
                result = "vor " + diffHours + " Stunden";
                if (diffHours == 1) {
                    result = "vor " + diffHours + " Stunde";
                }
            }
            if (diffDays > 0 && diffDays < 31) {
                result = "vor " + diffDays + " Tagen";
                if (diffDays == 1) {
                    result = "vor " + diffDays + " Tag";
                }
            }
            if (diffDays >= 31)
                result = format.format(date);
        }
        catch (Exception ex) {}
        return result;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * True only for a non-null, non-empty author ID.
     */
    public Boolean getHasAuthor() {
        if (authorId != null && authorId.length() > 0)
            return true;
        else
            return false;
    }
}
