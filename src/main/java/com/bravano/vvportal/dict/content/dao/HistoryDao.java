/*
 * Declares two reads: one hot word by page offset id, and favourites by entry ids.
 */
package com.bravano.vvportal.dict.content.dao;

import com.bravano.vvportal.dict.content.bean.HotWordFullData;
import com.bravano.vvportal.dict.fav.FavContent;

import java.util.List;

public interface HistoryDao {
    HotWordFullData queryByOffsetXId(int offsetXId);

    List<FavContent> findByEIds(List<String> eIds);
}
