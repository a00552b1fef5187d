/*
 * Builds the greenDAO session that owns the one LocalHistoryDao. The constructor clones the config
 * from the map, gives the clone an identity scope of the requested type, creates the DAO and
 * registers it for LocalHistory. clear() empties that scope.
 */
package com.caldanor.eea.main.common.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localHistoryDaoConfig;

    private final LocalHistoryDao localHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // The identity scope is set on the clone, not on the config shared through the map.
        localHistoryDaoConfig = daoConfigMap.get(LocalHistoryDao.class).clone();
        localHistoryDaoConfig.initIdentityScope(type);

        localHistoryDao = new LocalHistoryDao(localHistoryDaoConfig, this);

        registerDao(LocalHistory.class, localHistoryDao);
    }

    public void clear() {
        localHistoryDaoConfig.getIdentityScope().clear();
    }

    public LocalHistoryDao getLocalHistoryDao() {
        return localHistoryDao;
    }

}
