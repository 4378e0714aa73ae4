package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.UserClassroom;

import java.util.List;

/**
 * The classrooms each user has joined.
 */
public interface ClassroomMemberDao {

    List<UserClassroom> findByUser(int userId);

    void insertAll(List<UserClassroom> classrooms);
}
