package com.dalvenex.android.database;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * What the user has entered in ActivityAddUserDeal so far. The text fields are copied in when Send
 * is pressed; the image path and the expiry date are set as soon as they are picked.
 */
public class AddUserDeal {

    private String imageFile;
    private String title;
    private String url;
    private String description;
    private String price;
    private String comparePreis;
    /** Starts at now. The date picker changes it in place through getValidUntil. */
    private final Calendar validUntil = Calendar.getInstance();

    public AddUserDeal() {
    }

    /** Absolute path of the picked, cropped image. */
    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** The price to compare with, e.g. the usual price elsewhere. */
    public String getComparePreis() {
        return comparePreis;
    }

    public void setComparePreis(String comparePreis) {
        this.comparePreis = comparePreis;
    }

    /** Never null; the same instance every time, so changes to it are kept. */
    public Calendar getValidUntil() {
        return validUntil;
    }

    /**
     * The expiry date as sent to the server, in the form the user picked it in: "dd.MM.yyyy",
     * e.g. "31.12.2025".
     */
    public String getValidUntilString() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(validUntil.getTime());
    }
}
