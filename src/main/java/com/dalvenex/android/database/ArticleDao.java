package com.dalvenex.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/** 
 * DAO for table "ARTICLE", one row per article keyed by the server's post ID. Columns follow
 * Article's constructor; dates are stored as epoch milliseconds and flags as 0 or 1.
*/
public class ArticleDao extends AbstractDao<Article, Long> {

    public static final String TABLENAME = "ARTICLE";

    /**
     * Properties of entity Article.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Comment_count = new Property(2, String.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Excerpt = new Property(6, String.class, "excerpt", false, "EXCERPT");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property Password = new Property(8, String.class, "password", false, "PASSWORD");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property Parent = new Property(10, Integer.class, "parent", false, "PARENT");
        public final static Property Type = new Property(11, String.class, "type", false, "TYPE");
        public final static Property Slug = new Property(12, String.class, "slug", false, "SLUG");
        public final static Property MobileAppLink = new Property(13, String.class, "mobileAppLink", false, "MOBILE_APP_LINK");
        public final static Property MobileAppTeaser = new Property(14, String.class, "mobileAppTeaser", false, "MOBILE_APP_TEASER");
        public final static Property Abgelaufen = new Property(15, String.class, "Abgelaufen", false, "ABGELAUFEN");
        public final static Property DontPush = new Property(16, String.class, "dontPush", false, "DONT_PUSH");
        public final static Property Thumbnail = new Property(17, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property AuthorID = new Property(18, String.class, "authorID", false, "AUTHOR_ID");
        public final static Property AuthorName = new Property(19, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property AuthorEmail = new Property(20, String.class, "authorEmail", false, "AUTHOR_EMAIL");
        public final static Property CategorieIds = new Property(21, String.class, "categorieIds", false, "CATEGORIE_IDS");
        public final static Property CategorieNames = new Property(22, String.class, "categorieNames", false, "CATEGORIE_NAMES");
        public final static Property IsFavorit = new Property(23, Boolean.class, "isFavorit", false, "IS_FAVORIT");
        public final static Property Read = new Property(24, Boolean.class, "read", false, "READ");
        public final static Property Stoerer = new Property(25, String.class, "stoerer", false, "STOERER");
    }


    public ArticleDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GUID\" TEXT," + // 1: guid
                "\"COMMENT_COUNT\" TEXT," + // 2: comment_count
                "\"DATE\" INTEGER," + // 3: date
                "\"CONTENT\" TEXT," + // 4: content
                "\"TITLE\" TEXT," + // 5: title
                "\"EXCERPT\" TEXT," + // 6: excerpt
                "\"STATUS\" TEXT," + // 7: status
                "\"PASSWORD\" TEXT," + // 8: password
                "\"NAME\" TEXT," + // 9: name
                "\"PARENT\" INTEGER," + // 10: parent
                "\"TYPE\" TEXT," + // 11: type
                "\"SLUG\" TEXT," + // 12: slug
                "\"MOBILE_APP_LINK\" TEXT," + // 13: mobileAppLink
                "\"MOBILE_APP_TEASER\" TEXT," + // 14: mobileAppTeaser
                "\"ABGELAUFEN\" TEXT," + // 15: Abgelaufen
                "\"DONT_PUSH\" TEXT," + // 16: dontPush
                "\"THUMBNAIL\" TEXT," + // 17: thumbnail
                "\"AUTHOR_ID\" TEXT," + // 18: authorID
                "\"AUTHOR_NAME\" TEXT," + // 19: authorName
                "\"AUTHOR_EMAIL\" TEXT," + // 20: authorEmail
                "\"CATEGORIE_IDS\" TEXT," + // 21: categorieIds
                "\"CATEGORIE_NAMES\" TEXT," + // 22: categorieNames
                "\"IS_FAVORIT\" INTEGER," + // 23: isFavorit
                "\"READ\" INTEGER," + // 24: read
                "\"STOERER\" TEXT);"); // 25: stoerer
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Article entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(2, guid);
        }
 
        String comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindString(3, comment_count);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String excerpt = entity.getExcerpt();
        if (excerpt != null) {
            stmt.bindString(7, excerpt);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(9, password);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        Integer parent = entity.getParent();
        if (parent != null) {
            stmt.bindLong(11, parent);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(12, type);
        }
 
        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(13, slug);
        }
 
        String mobileAppLink = entity.getMobileAppLink();
        if (mobileAppLink != null) {
            stmt.bindString(14, mobileAppLink);
        }
 
        String mobileAppTeaser = entity.getMobileAppTeaser();
        if (mobileAppTeaser != null) {
            stmt.bindString(15, mobileAppTeaser);
        }
 
        String abgelaufen = entity.getAbgelaufen();
        if (abgelaufen != null) {
            stmt.bindString(16, abgelaufen);
        }
 
        String dontPush = entity.getDontPush();
        if (dontPush != null) {
            stmt.bindString(17, dontPush);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(18, thumbnail);
        }
 
        String authorID = entity.getAuthorID();
        if (authorID != null) {
            stmt.bindString(19, authorID);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(20, authorName);
        }
 
        String authorEmail = entity.getAuthorEmail();
        if (authorEmail != null) {
            stmt.bindString(21, authorEmail);
        }
 
        String categorieIds = entity.getCategorieIds();
        if (categorieIds != null) {
            stmt.bindString(22, categorieIds);
        }
 
        String categorieNames = entity.getCategorieNames();
        if (categorieNames != null) {
            stmt.bindString(23, categorieNames);
        }
 
        Boolean isFavorit = entity.getIsFavorit();
        if (isFavorit != null) {
            stmt.bindLong(24, isFavorit ? 1L: 0L);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            stmt.bindLong(25, read ? 1L: 0L);
        }
 
        String stoerer = entity.getStoerer();
        if (stoerer != null) {
            stmt.bindString(26, stoerer);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Article entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Article readEntity(Cursor cursor, int offset) {
        Article entity = new Article( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // guid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // comment_count
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // excerpt
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // password
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // parent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // slug
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mobileAppLink
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mobileAppTeaser
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // Abgelaufen
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dontPush
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // thumbnail
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // authorID
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // authorName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // authorEmail
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // categorieIds
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // categorieNames
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // isFavorit
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // read
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // stoerer
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Article entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComment_count(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExcerpt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setParent(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSlug(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMobileAppLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMobileAppTeaser(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAbgelaufen(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDontPush(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setThumbnail(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAuthorID(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAuthorName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAuthorEmail(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCategorieIds(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCategorieNames(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIsFavorit(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setRead(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setStoerer(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Article entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Article entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Article entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
