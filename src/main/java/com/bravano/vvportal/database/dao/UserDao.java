/*
 * Writes a GuestInfo into the user_info table through a database opened from DbManager and closed
 * again once the statement finishes or fails.
 */
package com.bravano.vvportal.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.entity.GuestInfo;

/**
 * The signed-in user's profile in the user database, one row per user id.
 */
public class UserDao {

    public static void updateUser(GuestInfo user) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase().getDatabase();
        try {
            // The twelve columns and twelve values line up by position. A new field needs its
            // column name and its array entry at the same place.
            db.execSQL("INSERT OR REPLACE INTO user_info(user_id,user_type,member_type,login_type,account,user_name,mobile,avatar,"
                            + "gender,vip_expire_time,student_number,student_name) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{user.id, user.userType, user.memberType, user.loginType, user.account, user.userName, user.mobile,
                            user.avatar, user.gender, user.vipExpireTime, user.studentNumber, user.studentName});
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
