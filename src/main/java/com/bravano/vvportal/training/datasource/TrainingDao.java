/*
 * Declares storage for training beans: find or delete by memberId and eId, insert one or many.
 */
package com.bravano.vvportal.training.datasource;

import java.util.List;

public interface TrainingDao {

    List<TrainingBean> findAll(int memberId, int eId);

    void delAll(int memberId, int eId);

    void insertAll(List<TrainingBean> newList);

    void insert(TrainingBean bean);
}
