/*
 * Reads the JSON of one user's questions for one book. It goes through a single shared instance
 * that keeps no state, using the database connection the caller passes in.
 */
package com.bravano.vvportal.viewer.questionbank.data.dao;

import android.database.Cursor;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.exception.DatabaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's questions of a book (with the answers given), in the content database.
 */
public class QuestionDao {
    private static final QuestionDao instance = new QuestionDao();

    public static QuestionDao getInstance() {
        return instance;
    }

    public List<JSONObject> findQuestions(DatabaseConnection conn, int bookId, int userId) {
        List<JSONObject> list = new ArrayList<>();
        // Rows come back in question_id order. Try-with-resources closes the cursor on every exit,
        // including when a row fails to parse.
        try (Cursor cursor = conn.getDatabase().rawQuery("SELECT question_json FROM question WHERE book_id=? AND user_id=? ORDER BY question_id",
                new String[]{String.valueOf(bookId), String.valueOf(userId)})) {
            while (cursor.moveToNext()) {
                list.add(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            // A row whose text is not valid JSON fails the whole read as DatabaseException instead
            // of being skipped. No matching rows give an empty list, not null.
            throw new DatabaseException(e);
        }
        return list;
    }
}
