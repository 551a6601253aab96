/*
 * Maps News entities to rows of the NEWS table for greenDAO: it defines eight columns, creates and
 * drops the table, binds entity fields to prepared statements and turns cursor rows back into
 * entities. The column order 0 to 7 appears in the Properties ordinals, the CREATE TABLE text, the
 * bind indexes (ordinal plus one) and the cursor offsets, so a change to one must be made in all
 * of them. Dates are stored as INTEGER milliseconds, active as REAL, and each null field as SQL
 * NULL. categoryID is a plain INTEGER column with no foreign key or join declared here.
 */
package com.privotra.newsroom.greendao.dbmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "NEWS".
 */
public class NewsDao extends AbstractDao<News, Long> {

    /**
     * The bare table name; the SQL below writes it in quotes.
     */
    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is "_id"; the other columns are the field names in upper case with
         * underscores.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property DateEffective = new Property(2, Date.class, "dateEffective", false, "DATE_EFFECTIVE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * active is a Double, so it is written and read as REAL rather than as a boolean column.
         */
        public final static Property Active = new Property(4, Double.class, "active", false, "ACTIVE");
        public final static Property CreatedDate = new Property(5, Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property UpdatedDate = new Property(6, Date.class, "updatedDate", false, "UPDATED_DATE");
        /**
         * Holds the id of a Category row; nothing here checks that such a row exists.
         */
        public final static Property CategoryID = new Property(7, Long.class, "categoryID", false, "CATEGORY_ID");
    }

    public NewsDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds the DAO through this constructor, so the DAO can reach its session.
     */
    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint leaves plain CREATE TABLE, which fails if NEWS already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted with an unbound id
        // gets the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DATE_EFFECTIVE\" INTEGER," + // 2: dateEffective
                "\"CONTENT\" TEXT," + // 3: content
                "\"ACTIVE\" REAL," + // 4: active
                "\"CREATED_DATE\" INTEGER," + // 5: createdDate
                "\"UPDATED_DATE\" INTEGER," + // 6: updatedDate
                "\"CATEGORY_ID\" INTEGER);"); // 7: categoryID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, DROP TABLE fails if NEWS is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, News entity) {
        // The statement is reused, and null fields skip their bind, so clearing first makes each
        // skipped index NULL instead of the previous row's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based: ordinal 0 binds at 1, and ordinal 7 binds at 8.
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        Date dateEffective = entity.getDateEffective();
        if (dateEffective != null) {
            // Stored as epoch milliseconds; a Date 2 seconds after the epoch is stored as 2000.
            stmt.bindLong(3, dateEffective.getTime());
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        Double active = entity.getActive();
        if (active != null) {
            // bindDouble keeps fractions, so 0.5 is stored and read back as 0.5.
            stmt.bindDouble(5, active);
        }
        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(6, createdDate.getTime());
        }
        Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(7, updatedDate.getTime());
        }
        Long categoryID = entity.getCategoryID();
        if (categoryID != null) {
            // categoryID is ordinal 7, so it binds at index 8, the last one.
            stmt.bindLong(8, categoryID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, News entity) {
        // The same binding for the platform SQLiteStatement type; both overloads must stay
        // identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        Date dateEffective = entity.getDateEffective();
        if (dateEffective != null) {
            stmt.bindLong(3, dateEffective.getTime());
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        Double active = entity.getActive();
        if (active != null) {
            stmt.bindDouble(5, active);
        }
        Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(6, createdDate.getTime());
        }
        Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(7, updatedDate.getTime());
        }
        Long categoryID = entity.getCategoryID();
        if (categoryID != null) {
            stmt.bindLong(8, categoryID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the row; a NULL id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public News readEntity(Cursor cursor, int offset) {
        // The constructor takes all eight values in column order; INTEGER date columns are wrapped
        // back into Date objects.
        News entity = new News( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // dateEffective
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // active
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // createdDate
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // updatedDate
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // categoryID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every field of an existing instance, including the ones whose columns are
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateEffective(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActive(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setCreatedDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setUpdatedDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setCategoryID(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(News entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(News entity) {
        // Null-safe, unlike hasKey, which expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(News entity) {
        // A News without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
