package com.bravano.vvportal.database;

import com.bravano.vvportal.datasource.bean.OrgBean;

import java.util.List;

/**
 * A member's organisations, cached in OrgBean rows keyed by memberId.
 */
public interface OrgDao {

    List<OrgBean> findByUserId(int memberId);

    void deleteByUserId(int memberId);

    void insertAll(List<OrgBean> list);
}
