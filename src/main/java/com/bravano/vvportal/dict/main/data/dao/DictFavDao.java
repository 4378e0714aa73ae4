/*
 * Favourite storage: list all, look up or delete by entry id, insert, delete everything.
 */
package com.bravano.vvportal.dict.main.data.dao;

import com.bravano.vvportal.dict.main.data.bean.DictFavBean;

import java.util.List;

public interface DictFavDao {
    List<DictFavBean> getAll();

    DictFavBean getFav(String eId);

    void insertFav(DictFavBean fav);

    void deleteFav(String eId);

    void deleteAll();
}
