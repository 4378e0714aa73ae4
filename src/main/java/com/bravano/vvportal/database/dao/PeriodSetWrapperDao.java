package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.PeriodSetWrapper;

import java.util.List;

/**
 * The period sets of classrooms (a set's id is its classroom's).
 */
public interface PeriodSetWrapperDao {

    List<PeriodSetWrapper> findByClassroomIds(List<Integer> classroomIds);

    void insertAll(List<PeriodSetWrapper> periodSets);
}
