package net.caldetra.mea.database.customQueries;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Convention;
import net.caldetra.mea.model.greenDao.ConventionDao;
import net.caldetra.mea.model.greenDao.ConventionDao.Properties;
import net.caldetra.mea.settings.GlobalPreferences;

public class ConventionQueries {

    private static final ConventionQueries mInstance = new ConventionQueries();

    public static ConventionQueries getInstance() {
        return mInstance;
    }

    //the dao of the current session, never kept
    private ConventionDao getDao() {
        return DatabaseController.getDaoSession().getConventionDao();
    }

    //start of today in the device zone
    private Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    //all conventions that are no community
    public List<Convention> getConventionList() {
        return getDao().queryBuilder().where(Properties.Community.eq(false)).list();
    }

    public List<Convention> getCommunities() {
        return getDao().queryBuilder().where(Properties.Community.eq(true)).list();
    }

    //given conventions ending today or later, first start first
    public List<Convention> getUpcomingConventions(List<Long> ids) {
        return getDao().queryBuilder()
                .where(Properties.Id.in(ids), Properties.EndDate.ge(getToday()))
                .orderAsc(Properties.StartDate).list();
    }

    //given conventions that ended before today, latest start first
    public List<Convention> getPastConventions(List<Long> ids) {
        return getDao().queryBuilder()
                .where(Properties.Id.in(ids), Properties.EndDate.lt(getToday()))
                .orderDesc(Properties.StartDate).list();
    }

    //time zone of the current convention, device zone as fallback
    public String getConventionTimezone() {
        Long id = GlobalPreferences.getInstance().getCurrentConventionLong();
        Convention convention = id == null ? null : getDao().load(id);
        return convention == null ? TimeZone.getDefault().getID() : convention.getTimezone();
    }
}
