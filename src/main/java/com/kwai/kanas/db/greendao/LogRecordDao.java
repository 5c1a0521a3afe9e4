/*
 * Maps LogRecord entities to rows of the LOG_RECORD table for greenDAO. It creates and drops the
 * table, binds entity fields to insert and update statements, reads rows back from cursors, and
 * writes the generated row id into the entity after an insert. Columns keep one fixed order (id,
 * content, first upload failure time, failure count), which the create statement, bindValues,
 * readEntity and Properties all share. Bind positions are one higher than the matching cursor
 * offsets.
 */
package com.kwai.kanas.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 每条log录对应到表中的一条数据
 */
public class LogRecordDao extends AbstractDao<LogRecord, Long> {

    public static final String TABLENAME = "LOG_RECORD";

    public LogRecordDao(DaoConfig config) {
        super(config);
    }

    public LogRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" BLOB NOT NULL ," + // 1: content 该log存放的上传数据信息
                "\"FIRST_UPLOAD_FAILED_TIME\" INTEGER," + // 2: firstUploadFailedTime 该log第一次上传失败的时间戳
                "\"UPLOAD_FAILED_COUNT\" INTEGER);"); // 3: uploadFailedCount 该log上传失败的次数
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LogRecord entity) {
        // Clears values left from the previous entity, because the nullable fields below are bound
        // only when set; a parameter left unbound is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so the AUTOINCREMENT primary key assigns a new
            // row id.
            stmt.bindLong(1, id);
        }
        // Content is always bound, to match its NOT NULL column.
        stmt.bindBlob(2, entity.getContent());
 
        Long firstUploadFailedTime = entity.getFirstUploadFailedTime();
        if (firstUploadFailedTime != null) {
            stmt.bindLong(3, firstUploadFailedTime);
        }
 
        Integer uploadFailedCount = entity.getUploadFailedCount();
        if (uploadFailedCount != null) {
            // The Integer count is bound through bindLong, because statements bind integer values
            // as long.
            stmt.bindLong(4, uploadFailedCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogRecord entity) {
        // Same binding as the DatabaseStatement version, for callers that hold a raw
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindBlob(2, entity.getContent());
 
        Long firstUploadFailedTime = entity.getFirstUploadFailedTime();
        if (firstUploadFailedTime != null) {
            stmt.bindLong(3, firstUploadFailedTime);
        }
 
        Integer uploadFailedCount = entity.getUploadFailedCount();
        if (uploadFailedCount != null) {
            stmt.bindLong(4, uploadFailedCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset when the
        // cursor holds joined columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LogRecord readEntity(Cursor cursor, int offset) {
        // Each cursor index is offset plus the column position; for example, with offset 0 the
        // failure count is read from index 3, having been bound at position 4.
        LogRecord entity = new LogRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getBlob(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // firstUploadFailedTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // uploadFailedCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LogRecord entity, int offset) {
        // Refreshes an existing instance in place rather than creating a new one, using the same
        // null handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.getBlob(offset + 1));
        entity.setFirstUploadFailedTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUploadFailedCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LogRecord entity, long rowId) {
        // The SQLite row id equals the INTEGER PRIMARY KEY, so storing it lets the entity be
        // updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LogRecord entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LogRecord entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }

    /**
     * Properties of entity LogRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals match the cursor offsets in readEntity; only Id is marked as the
         * primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, byte[].class, "content", false, "CONTENT");
        public final static Property FirstUploadFailedTime = new Property(2, Long.class, "firstUploadFailedTime", false, "FIRST_UPLOAD_FAILED_TIME");
        public final static Property UploadFailedCount = new Property(3, Integer.class, "uploadFailedCount", false, "UPLOAD_FAILED_COUNT");
    }

}
