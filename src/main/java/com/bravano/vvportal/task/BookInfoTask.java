package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.core.session.DatabaseHelper;
import com.bravano.vvportal.database.core.session.DbManager;
import com.bravano.vvportal.database.core.session.DbSession;
import com.bravano.vvportal.database.dao.book.BookDao;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.logs.ErrorLogger;

/**
 * Decides, without network, whether a book tapped in the store can be opened: a book found in the
 * local book database opens, any other goes to its detail page. The answer goes to the callback
 * set at the time it arrives (null while the host is being recreated).
 */
public class BookInfoTask extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void onBookInfoResult(boolean open, int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier);
    }

    private final int itemId;
    private final int itemType;
    private final int companyId;
    private final String companyIdentifier;
    private final String itemIdentifier;
    private Callback callback;

    public BookInfoTask(int itemId, int itemType, int companyId, String companyIdentifier, String itemIdentifier, Callback callback) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.itemIdentifier = itemIdentifier;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        DatabaseConnection mediaDB = DatabaseHelper.getInstance().openDatabase();
        DbSession bookDB = DbManager.getInstance().openDatabase();
        try {
            Book book = BookDao.getInstance().findBook(bookDB, mediaDB, itemId);
            return book != null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            DatabaseHelper.getInstance().closeDatabase();
            DbManager.getInstance().closeDatabase();
        }
    }

    @Override
    protected void onPostExecute(Boolean open) {
        if (callback != null) {
            callback.onBookInfoResult(open, itemId, itemType, companyId, companyIdentifier, itemIdentifier);
        }
    }
}
