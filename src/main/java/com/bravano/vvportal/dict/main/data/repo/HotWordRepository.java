package com.bravano.vvportal.dict.main.data.repo;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.content.DatabaseDictContent;
import com.bravano.vvportal.dict.content.DictContentFiles;
import com.bravano.vvportal.dict.content.dao.IndexDao;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.dict.main.data.bean.HotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot words of the home page, a random batch of headwords drawn anew on each refresh, and the
 * number of entry pages of the dictionary, which the interpretation pager pages through.
 */
public class HotWordRepository {
    private static final int HOT_WORD_LIMIT = 20;

    private static volatile HotWordRepository instance;

    private List<HotWord> hotWords = new ArrayList<>();
    private int hotWordCount;

    private HotWordRepository() {
    }

    public static HotWordRepository getInstance() {
        if (instance == null) {
            synchronized (HotWordRepository.class) {
                if (instance == null) {
                    instance = new HotWordRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks on the content database; run it off the main thread. The dictionary's data is fetched
     * first if it is not on the device yet (for the stored dictionary book).
     */
    public void refresh() {
        DictBook book = DatabaseDictMain.getInstance(BaseApplication.instance).dictBookDao().getBook();
        if (book != null) {
            DictContentFiles.install(book);
        }
        IndexDao dao = DatabaseDictContent.getInstance(BaseApplication.instance).getIndexDao();
        hotWords = dao.findRandomHotWords(HOT_WORD_LIMIT);
        hotWordCount = dao.getOffsetCount();
    }

    public List<HotWord> getHotWords() {
        return hotWords;
    }

    public int getHotWordCount() {
        return hotWordCount;
    }
}
