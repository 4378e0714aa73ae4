package com.bravano.vvportal.microlib.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The items of each open micro-library book, kept in memory for search, category lists and item
 * pages. A book's data is a JSON array of items: {"id", "idf", "name", "cate_id", "content"}.
 */
public class SearchDataManager {
    private static final SearchDataManager instance = new SearchDataManager();

    private final SparseArray<BookData> books = new SparseArray<>();

    public static SearchDataManager getInstance() {
        return instance;
    }

    /**
     * The book's data, empty until importData has run for it.
     */
    public synchronized BookData forBook(int bookId) {
        BookData data = books.get(bookId);
        if (data == null) {
            data = new BookData(bookId);
            books.put(bookId, data);
        }
        return data;
    }

    private synchronized void remove(int bookId) {
        books.remove(bookId);
    }

    public static class BookData {
        private final int bookId;
        private final List<ItemBean> items = new ArrayList<>();
        private final SparseArray<Integer> cateIds = new SparseArray<>();
        private final SparseArray<String> contents = new SparseArray<>();

        BookData(int bookId) {
            this.bookId = bookId;
        }

        /**
         * Replaces the items with the ones in data; empty or unreadable data leaves none.
         */
        public synchronized void importData(String data) {
            items.clear();
            cateIds.clear();
            contents.clear();
            if (TextUtils.isEmpty(data)) return;
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ItemBean item = new ItemBean();
                    item.id = json.optInt("id");
                    item.idf = json.optString("idf");
                    item.name = json.optString("name");
                    items.add(item);
                    cateIds.put(item.id, json.optInt("cate_id"));
                    contents.put(item.id, json.optString("content"));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Items whose name or content holds the keyword, ignoring case, in data order; a blank
         * keyword finds nothing.
         */
        public synchronized List<ItemBean> search(String keyword) {
            List<ItemBean> result = new ArrayList<>();
            if (keyword == null || keyword.trim().isEmpty()) return result;
            String key = keyword.trim().toLowerCase(Locale.ROOT);
            for (ItemBean item : items) {
                String content = contents.get(item.id);
                if ((item.name != null && item.name.toLowerCase(Locale.ROOT).contains(key))
                        || (content != null && content.toLowerCase(Locale.ROOT).contains(key))) {
                    result.add(item);
                }
            }
            return result;
        }

        public synchronized List<ItemBean> getItems(int cateId) {
            List<ItemBean> result = new ArrayList<>();
            for (ItemBean item : items) {
                if (cateIds.get(item.id) == cateId) {
                    result.add(item);
                }
            }
            return result;
        }

        public synchronized String getContent(int itemId) {
            return contents.get(itemId);
        }

        /**
         * Drops the book's items; a later forBook starts empty.
         */
        public synchronized void close() {
            items.clear();
            cateIds.clear();
            contents.clear();
            instance.remove(bookId);
        }
    }
}
