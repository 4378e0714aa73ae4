package com.bravano.vvportal.database.dao.channel;

import android.database.Cursor;

import com.bravano.vvportal.database.core.session.DbSession;

public class ChannelDao {

    /**
     * The title stored for a page of the given app, or "" when none is stored.
     */
    public static String queryTitle(DbSession session, int pageId, int targetAppId) {
        try (Cursor cursor = session.getDatabase().rawQuery(
                "SELECT name_text FROM series_channel_name WHERE page_id=? AND target_app_id=?",
                new String[]{String.valueOf(pageId), String.valueOf(targetAppId)})) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }
}
