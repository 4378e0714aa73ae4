package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.PeriodSetLesson;

import java.util.List;

/**
 * The books each period set includes.
 */
public interface PeriodSetDao {

    List<PeriodSetLesson> findLessons(int periodSetId);

    void insertAll(List<PeriodSetLesson> lessons);
}
