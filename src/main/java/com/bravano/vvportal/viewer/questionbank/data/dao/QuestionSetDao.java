/*
 * Returns each question set stored for a book as a parsed JSON object, one per row. It goes
 * through a single stateless instance and the caller's connection.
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
 * The question sets of a book, in the content database.
 */
public class QuestionSetDao {
    private static final QuestionSetDao instance = new QuestionSetDao();

    public static QuestionSetDao getInstance() {
        return instance;
    }

    public List<JSONObject> findQuestionSets(DatabaseConnection conn, int bookId) {
        List<JSONObject> list = new ArrayList<>();
        // Sets come back in set_id order, and the book id is bound as a query argument.
        // Try-with-resources closes the cursor on every exit.
        try (Cursor cursor = conn.getDatabase().rawQuery("SELECT set_json FROM question_set WHERE book_id=? ORDER BY set_id",
                new String[]{String.valueOf(bookId)})) {
            while (cursor.moveToNext()) {
                list.add(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
            // One unparseable set_json fails the whole call as DatabaseException. A book with no
            // sets yields an empty list.
            throw new DatabaseException(e);
        }
        return list;
    }
}
