package com.bravano.vvportal.worker.parse;

import android.content.Intent;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.network.BookInfoParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Answers of the book store: a page of the store (its channels, as book items) and search
 * results. Each goes out as "<action>_success<tag>" with the list as KEY_WORKER_DATA and the
 * caller's flag as KEY_WORKER_FLAG, or "<action>_fail<tag>".
 */
public final class StoreWorker {
    private StoreWorker() {
    }

    /**
     * Action "store_page".
     */
    public static void parseStore(int flag, String response, String tag) {
        send("store_page", flag, response, tag, new TypeToken<ArrayList<BookItem>>() {
        }.getType());
    }

    /**
     * Action "search_search": a list of books (search results, the user's books).
     */
    public static void parseSearch(int flag, String response, String tag) {
        send("search_search", flag, response, tag, new TypeToken<ArrayList<Book>>() {
        }.getType());
    }

    /**
     * Action "bookshelf_books": the books on the user's shelf.
     */
    public static void parseBookshelf(int flag, String response, String tag) {
        send("bookshelf_books", flag, response, tag, new TypeToken<ArrayList<Book>>() {
        }.getType());
    }

    private static void send(String action, int flag, String response, String tag, Type type) {
        try {
            JSONObject json = new JSONObject(response);
            if (BookInfoParser.readResult(json).isSuccess()) {
                ArrayList<?> list = BookInfoParser.GSON.fromJson(json.getJSONArray("data").toString(), type);
                Intent intent = new Intent(action + "_success" + tag);
                intent.putExtra("KEY_WORKER_FLAG", flag);
                intent.putExtra("KEY_WORKER_DATA", list);
                BookInfoParser.broadcast(intent);
                return;
            }
        } catch (JSONException e) {
            // an unreadable answer counts as a failed one
        }
        Intent intent = new Intent(action + "_fail" + tag);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        BookInfoParser.broadcast(intent);
    }
}
