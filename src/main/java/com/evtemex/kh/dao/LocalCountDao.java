/*
 * Maps LocalCount objects to and from rows of LOCAL_COUNT for greenDAO. The columns keep one
 * order, _id, EVENT_ID, CLICK_NUM. The Properties ordinals, the CREATE statement, the 1-based
 * statement bindings and the 0-based cursor offsets all follow that order, so all four must change
 * together. The AbstractDao base calls bindValues for writes, readEntity and readKey for reads,
 * and updateKeyAfterInsert after SQLite assigns a row id.
 */
package com.evtemex.kh.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LOCAL_COUNT.
 */
public class LocalCountDao extends AbstractDao<LocalCount, Long> {

    public static final String TABLENAME = "LOCAL_COUNT";

    /**
     * Properties of entity LocalCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * true marks id as the primary key; its column is named _id, the name Android cursor
         * adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property ClickNum = new Property(2, Long.class, "clickNum", false, "CLICK_NUM");
    };


    public LocalCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so SQLite assigns it whenever an insert
        // leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "'LOCAL_COUNT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVENT_ID' TEXT," + // 1: eventId
                "'CLICK_NUM' INTEGER);"); // 2: clickNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCAL_COUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalCount entity) {
        // The statement is reused across entities, and null fields are skipped below; clearing
        // makes a skipped parameter bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(2, eventId);
        }

        Long clickNum = entity.getClickNum();
        if (clickNum != null) {
            stmt.bindLong(3, clickNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalCount readEntity(Cursor cursor, int offset) {
        LocalCount entity = new LocalCount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // clickNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalCount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClickNum(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(LocalCount entity, long rowId) {
        // Copies the new row id into the entity, so an entity inserted with a null id has its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalCount entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
