package com.bravano.vvportal.database.dao.user;

import com.bravano.vvportal.database.core.session.DbSession;

/**
 * The user data kept in the user database.
 */
public class UserDataDao {
    private static final UserDataDao instance = new UserDataDao();

    public static UserDataDao getInstance() {
        return instance;
    }

    /**
     * Run once after install or update: every shelf record is marked unsynced, so the next sync
     * uploads the local shelf again.
     */
    public void migrate(DbSession session) {
        session.getDatabase().execSQL("UPDATE shelf_record SET sync_state=0");
    }
}
