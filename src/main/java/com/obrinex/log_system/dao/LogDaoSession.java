package com.obrinex.log_system.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class LogDaoSession extends AbstractDaoSession {

    private final DaoConfig logDaoConfig;
    private final LogDao logDao;

    public LogDaoSession(Database db, IdentityScopeType type,
                         Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        logDaoConfig = daoConfigMap.get(LogDao.class).clone();
        logDaoConfig.initIdentityScope(type);
        logDao = new LogDao(logDaoConfig, this);
        registerDao(com.obrinex.log_system.logsystem.LogRecord.class, logDao);
    }

    public void clear() {
        logDaoConfig.clearIdentityScope();
    }

    public LogDao getLogDao() {
        return logDao;
    }
}
