package com.dalvenex.android.database;

import java.util.Locale;

/**
 * One price alert: a product, identified by its ASIN in id, and the price at or below which the
 * user wants a push. Prices are kept as the server's text, e.g. "12.99". An entry with item_mode
 * 1 is not a product but the intro row that PreiswaechterAdapter puts first.
 */
public class Preiswaechter {

    private String id;
    private String title;
    private String alertPrice;
    private String company;
    private String image;
    private String price;
    private int prime;
    private String url;
    private int item_mode;

    public Preiswaechter() {
    }

    /** The product's ASIN. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlertPrice() {
        return alertPrice;
    }

    public void setAlertPrice(String alertPrice) {
        this.alertPrice = alertPrice;
    }

    /** The alert price as shown to the user, e.g. "12,99 €". */
    public String getAlertPriceFormated() {
        return formatPrice(alertPrice);
    }

    /** The manufacturer. */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** The current price as shown to the user, e.g. "12,99 €". */
    public String getPriceFormated() {
        return formatPrice(price);
    }

    /** 0 when the product has no Prime shipping; any other value shows the Prime badge. */
    public int getPrime() {
        return prime;
    }

    public void setPrime(int prime) {
        this.prime = prime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 1 for the intro row, 0 for a product. */
    public int getItem_mode() {
        return item_mode;
    }

    public void setItem_mode(int item_mode) {
        this.item_mode = item_mode;
    }

    /**
     * A decimal with a dot becomes German currency with two decimals: "12.99" gives "12,99 €" and
     * "1299.5" gives "1299,50 €". Null or blank gives "", and text that is no number is returned
     * unchanged.
     */
    private static String formatPrice(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        try {
            return String.format(Locale.GERMANY, "%.2f \u20AC", Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
