/*
 * greenDAO session owning one LocalCountDao. The constructor clones the LocalCountDao config from
 * the shared map so this session gets its own identity scope of the requested type, builds the DAO
 * on it and registers it for LocalCount.
 */
package com.evtemex.kh.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localCountDaoConfig;


    private final LocalCountDao localCountDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        localCountDaoConfig = daoConfigMap.get(LocalCountDao.class).clone();
        localCountDaoConfig.initIdentityScope(type);

        localCountDao = new LocalCountDao(localCountDaoConfig, this);


        registerDao(LocalCount.class, localCountDao);

    }
    
    /**
     * Empties this session's identity cache, so later loads read LocalCount rows from the database
     * instead of returning cached objects.
     */
    public void clear() {
        localCountDaoConfig.getIdentityScope().clear();

    }


    public LocalCountDao getLocalCountDao() {
        return localCountDao;
    }

}
