package com.bravano.vvportal.database.dao.course;

import com.bravano.vvportal.database.core.session.DatabaseConnection;
import com.bravano.vvportal.database.entity.Course;
import com.google.gson.Gson;

/**
 * Courses stored in the content database.
 */
public class CourseDao {
    private static final CourseDao instance = new CourseDao();

    public static CourseDao getInstance() {
        return instance;
    }

    /**
     * null when the course is not stored.
     */
    public Course getCourse(DatabaseConnection conn, int courseId) {
        return new Gson().fromJson(CourseInfoDao.string(conn, "SELECT course_json FROM course WHERE course_id=?", courseId), Course.class);
    }
}
