/*
 * Declares no methods, so it offers no queries of its own.
 */
package com.bravano.vvportal.course.datasource.local;

public interface CourseCardRecordDao {
}
