/*
 * Holds one NewsDao and one CategoryDao bound to a single database, each with its own copy of the
 * DAO config and an identity scope of the requested type. registerDao lets the generic session
 * methods find the DAO for an entity class.
 */
package com.privotra.newsroom.greendao.dbmodel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of the news room's entities for one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsDaoConfig;
    private final DaoConfig categoryDaoConfig;

    private final NewsDao newsDao;
    private final CategoryDao categoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set on the copy belongs to this session alone and is
        // not shared with other sessions made from the same master.
        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        // Passing this lets each DAO reach the session that owns it.
        newsDao = new NewsDao(newsDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);

        registerDao(News.class, newsDao);
        registerDao(Category.class, categoryDao);
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }
}
