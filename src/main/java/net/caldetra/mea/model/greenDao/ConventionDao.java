/*
 * greenDAO data access object that maps Convention entities to the CONVENTION table, keyed by a
 * Long id. Properties gives each column's index, type, field name and column name, and createTable
 * and dropTable run the matching SQL. bindValues writes an entity into a statement in column
 * order, and readEntity reads a cursor row back starting at a given offset. DaoMaster registers
 * this class, and DaoSession creates one instance per session.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

//dao for table "CONVENTION"
public class ConventionDao extends AbstractDao<Convention, Long> {

    public static final String TABLENAME = "CONVENTION";

    //properties of entity Convention, read by DaoConfig through reflection
    public static class Properties {
        /**
         * Each Property's ordinal must match its column position in createTable and the bind and
         * cursor indexes below. The id maps to the primary-key column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timezone = new Property(1, String.class, "timezone", false, "TIMEZONE");
        public final static Property StartDate = new Property(2, Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(3, Date.class, "endDate", false, "END_DATE");
        public final static Property Community = new Property(4, boolean.class, "community", false, "COMMUNITY");
    }

    public ConventionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    //dates are stored as milliseconds, the flag as 0/1
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left untouched instead of the statement failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVENTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIMEZONE\" TEXT," + // 1: timezone
                "\"START_DATE\" INTEGER," + // 2: startDate
                "\"END_DATE\" INTEGER," + // 3: endDate
                "\"COMMUNITY\" INTEGER NOT NULL );"); // 4: community
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVENTION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Convention entity) {
        // Bindings from the previous entity are cleared first, so a null field binds as SQL NULL
        // rather than a stale value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, one above the Property ordinals: id has ordinal 0
            // and binds at 1.
            stmt.bindLong(1, id);
        }
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(2, timezone);
        }
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(3, startDate.getTime());
        }
        Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(4, endDate.getTime());
        }
        // The primitive flag always binds, as 1 for true and 0 for false, which keeps the NOT NULL
        // column filled.
        stmt.bindLong(5, entity.getCommunity() ? 1L : 0L);
    }

    //the standard statement gets the same bindings
    @Override
    protected final void bindValues(SQLiteStatement stmt, Convention entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor indexes are 0-based and counted from offset, where this entity's columns start in
        // a row that may also hold other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Convention readEntity(Cursor cursor, int offset) {
        Convention entity = new Convention();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Convention entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimezone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setEndDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        // Any non-zero value reads as true.
        entity.setCommunity(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Convention entity, long rowId) {
        // After an insert, the row id SQLite assigned becomes the entity's id, so hasKey returns
        // true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Convention entity) {
        // A null entity and an unsaved entity both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Convention entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
