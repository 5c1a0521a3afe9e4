/*
 * Owns the one LogRecordDao. The constructor prepares its config, builds the DAO bound to this
 * session and registers it for LogRecord, while clear() empties the identity scope that config
 * holds.
 */
package com.kwai.kanas.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 封装好的对象访问数据的大管家
 **/
public class DaoSession extends AbstractDaoSession {

    private final LogRecordDao logRecordDao;

    private final DaoConfig logRecordDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, 
						Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so that this session's identity scope is not stored in the shared map entry; the
        // map must contain LogRecordDao.
        logRecordDaoConfig = daoConfigMap.get(LogRecordDao.class).clone();
        logRecordDaoConfig.initIdentityScope(type);

        logRecordDao = new LogRecordDao(logRecordDaoConfig, this);

        registerDao(LogRecord.class, logRecordDao);
    }

    public void clear() {
        logRecordDaoConfig.clearIdentityScope();
    }

    public LogRecordDao getLogRecordDao() {
        return logRecordDao;
    }

}
