/*
 * Carries out LocationDao against SQLite through Room. insert and deleteById each run in their own
 * transaction, which commits only if the statement finishes. The delete reuses one shared prepared
 * statement. getAll reads the whole ordered result into a list before it closes the cursor. Each
 * method first checks that it is not called inside a suspending transaction.
 */
package app.ptt.core.mdm.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.ptt.core.mdm.db.entity.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationDao_Impl implements LocationDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Location> __insertionAdapterOfLocation;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public LocationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocation = new EntityInsertionAdapter<Location>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the next rowid. For
                // example, Location(0, …) from OfflineLocationTask gets a fresh id, while a
                // nonzero id that already exists aborts the insert with a constraint error.
                return "INSERT OR ABORT INTO `Location` (`id`,`latitude`,`longitude`,`accuracy`,`date`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Location value) {
                // The bind order must match the five placeholders of createQuery: id, latitude,
                // longitude, accuracy, date.
                stmt.bindLong(1, value.getId());
                stmt.bindDouble(2, value.getLatitude());
                stmt.bindDouble(3, value.getLongitude());
                stmt.bindDouble(4, value.getAccuracy());
                stmt.bindLong(5, value.getDate());
            }
        };
        // The statement is compiled once and lent out by acquire; deleteById must hand it back
        // with release.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Location WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Location location) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocation.insert(location);
            // Without this call, endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // The query has only one placeholder, so the id always goes to index 1.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The release sits in finally, so the shared statement goes back for reuse even when
            // the delete throws.
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<Location> getAll() {
        final String _sql = "SELECT * FROM Location ORDER BY date, id";
        // Zero bound arguments, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up once by name; if a column is missing, this throws
            // before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // The list is sized to the row count up front; an empty table gives an empty list, not
            // null.
            final List<Location> _result = new ArrayList<Location>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Location _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _item = new Location(_tmpId, _tmpLatitude, _tmpLongitude, _tmpAccuracy, _tmpDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
