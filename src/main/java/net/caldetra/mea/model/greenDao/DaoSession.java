/*
 * One session over the database. It clones the ConventionDao config from DaoMaster's map, gives
 * the clone an identity scope of the requested type, and creates and registers the single
 * ConventionDao that getConventionDao returns.
 */
package net.caldetra.mea.model.greenDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

//holds the dao of this session
public class DaoSession extends AbstractDaoSession {

    private final ConventionDao conventionDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps each session's identity cache apart from other sessions built from the
        // same map.
        DaoConfig conventionDaoConfig = daoConfigMap.get(ConventionDao.class).clone();
        conventionDaoConfig.initIdentityScope(type);

        conventionDao = new ConventionDao(conventionDaoConfig, this);
        registerDao(Convention.class, conventionDao);
    }

    public ConventionDao getConventionDao() {
        return conventionDao;
    }
}
