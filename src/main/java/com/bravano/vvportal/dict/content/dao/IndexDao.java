package com.bravano.vvportal.dict.content.dao;

import com.bravano.vvportal.dict.interpret.data.DictContentData;
import com.bravano.vvportal.dict.main.data.bean.HotWord;
import com.bravano.vvportal.dict.search.data.bean.DictSearchItem;

import java.util.List;

public interface IndexDao {
    /**
     * The entry page whose offset id is id (pages are numbered from 1), named by its headword.
     */
    DictContentData findById(int id);

    DictContentData findByRefId(String refId);

    List<DictSearchItem> searchByWord(String pattern, List<Integer> types, int limit, int offset);

    List<DictSearchItem> searchByContent(String pattern, List<Integer> types, int limit, int offset);

    List<HotWord> findRandomHotWords(int limit);

    int getOffsetCount();
}
