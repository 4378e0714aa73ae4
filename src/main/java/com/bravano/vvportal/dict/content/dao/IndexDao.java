package com.bravano.vvportal.dict.content.dao;

import com.bravano.vvportal.dict.interpret.data.DictContentData;

public interface IndexDao {
    DictContentData findById(int id);

    DictContentData findByRefId(String refId);
}
