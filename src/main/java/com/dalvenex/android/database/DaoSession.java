/*
 * Builds the per-session Article and Category DAOs from the configs DaoMaster registered, each
 * with its own identity scope of the requested type. clear empties both scopes, so later loads
 * read fresh rows from the database.
 */
package com.dalvenex.android.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig articleDaoConfig;
    private final DaoConfig categoryDaoConfig;

    private final ArticleDao articleDao;
    private final CategoryDao categoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is not shared with other
        // sessions made from the same map.
        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        articleDao = new ArticleDao(articleDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);

        // Registration lets the base session's generic entity methods find the right DAO for each
        // entity class.
        registerDao(Article.class, articleDao);
        registerDao(Category.class, categoryDao);
    }
    
    public void clear() {
        articleDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

}
