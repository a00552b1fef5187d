/*
 * Maps LocalHistory to LOCAL_HISTORY, keyed by its text ID column. bindValues fills columns 1 to 3
 * for inserts and updates. readKey and the readEntity methods read from a cursor starting at an
 * offset, in the same column order. The key is the entity's own id, never the SQLite rowid.
 */
package com.caldanor.eea.main.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_HISTORY" (搜索历史).
 */
public class LocalHistoryDao extends AbstractDao<LocalHistory, String> {

    public static final String TABLENAME = "LOCAL_HISTORY";

    /**
     * Properties of entity LocalHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index matches the column order in createTable and the cursor offsets; true marks the
         * primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
    }

    public LocalHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_HISTORY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalHistory entity) {
        // The statement is reused, and null fields are skipped rather than bound. Without
        // clearBindings, a null name or type would keep the previous entity's value.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, which the NOT NULL key column rejects, so each
            // entity needs an id before it is saved.
            stmt.bindString(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // ID is NOT NULL, so column 0 is read without an isNull check.
        return cursor.getString(offset + 0);
    }

    @Override
    protected LocalHistory readEntity(Cursor cursor, int offset) {
        // NAME and TYPE may be NULL, so isNull keeps them null instead of reading a value from the
        // cursor.
        return new LocalHistory(
                cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, LocalHistory entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(LocalHistory entity, long rowId) {
        // The key is the caller-supplied text id; the rowId SQLite assigns is ignored.
        return entity.getId();
    }

    @Override
    protected String getKey(LocalHistory entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows by key.
        return true;
    }
}
