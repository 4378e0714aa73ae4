/*
 * Stores one ServerTimeOffset row per call; ServerTimeOffsetDaoImpl runs the insert.
 */
package com.bravano.vvportal.dict.main.data.dao;

import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;

public interface ServerTimeOffsetDao {
    void insert(ServerTimeOffset offset);
}
