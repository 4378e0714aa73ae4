/*
 * Lazily created singleton that forwards entry lookups to the DatabaseDictContent index DAO, and
 * favourite reads and writes to the DatabaseDictMain favourite DAO, both opened with the
 * application instance. Each call runs its query on the caller's thread; the view models shown
 * call it from background jobs.
 */
package com.bravano.vvportal.dict.interpret;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.dao.DictFavDao;
import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

public class DictRepository {
    /**
     * volatile so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile DictRepository instance;

    private DictRepository() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one stops two racing threads from each creating one.
     */
    public static DictRepository getInstance() {
        if (instance == null) {
            synchronized (DictRepository.class) {
                if (instance == null) {
                    instance = new DictRepository();
                }
            }
        }
        return instance;
    }

    public DictContentData getContentById(int id) {
        return DatabaseDictContent.getInstance(BaseApplication.instance).getIndexDao().findById(id);
    }

    /**
     * A NumberFormatException from the DAO returns null, which renderPage treats like having no
     * favourite.
     */
    public DictFavBean getFavByRefId(String refId) {
        DictFavDao historyDao = DatabaseDictMain.getInstance(BaseApplication.instance).dictFavDao();
        try {
            return historyDao.getFav(refId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeFav(DictFavBean dataBean) {
        DictFavDao historyDao = DatabaseDictMain.getInstance(BaseApplication.instance).dictFavDao();
        try {
            // Deletes by the bean's getParamEId, not by refId.
            historyDao.deleteFav(dataBean.getParamEId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public DictContentData getContentByRefId(String refId) {
        return DatabaseDictContent.getInstance(BaseApplication.instance).getIndexDao().findByRefId(refId);
    }

    public void saveFav(DictFavBean dataBean) {
        DatabaseDictMain.getInstance(BaseApplication.instance).dictFavDao().insertFav(dataBean);
    }
}
