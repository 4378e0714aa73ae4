/*
 * Upserts a series row using the session's database. It tries an update first and inserts only
 * when no row was changed.
 */
package com.bravano.vvportal.database.dao.book;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.entity.Series;

public class SeriesDao {
    private static final SeriesDao instance = new SeriesDao();

    public static SeriesDao getInstance() {
        return instance;
    }

    /**
     * Stores the series' book in its row, adding the row when the series is new.
     */
    public void updateSeries(DbSession session, Series series) {
        SQLiteDatabase db = session.getDatabase();
        ContentValues values = new ContentValues();
        // The book id is stored in its string form.
        values.put("series_book_id", String.valueOf(series.bookId));
        // update returns the number of rows changed. 0 means no row has this series_id, so the
        // same values plus series_id are inserted.
        if (db.update("series", values, "series_id=?", new String[]{String.valueOf(series.id)}) == 0) {
            values.put("series_id", series.id);
            db.insert("series", null, values);
        }
    }
}
