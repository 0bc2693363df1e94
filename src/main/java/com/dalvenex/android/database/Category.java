package com.dalvenex.android.database;

/**
 * Article category as stored by CategoryDao. Every field except type is a column. type only tells
 * PushFilterAdapter's header row (TYPE_HEAD, 1) from a real category (TYPE_NORMAL, 0); it is not
 * stored, so every category read from the database has type 0.
 */
public class Category {

    private Long id;
    private String name;
    private String slug;
    private String cound;
    private String parent;
    private Boolean active;

    /** Not a column. */
    private Integer type = 0;

    public Category(Long id, String name, String slug, String cound, String parent, Boolean active) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.cound = cound;
        this.parent = parent;
        this.active = active;
    }

    public Category() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * The number of posts in the category, as the server sends it in "count".
     */
    public String getCound() {
        return cound;
    }

    public void setCound(String cound) {
        this.cound = cound;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Whether the user shows this category in the article list. Null only for a category that was
     * never stored with a flag.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
