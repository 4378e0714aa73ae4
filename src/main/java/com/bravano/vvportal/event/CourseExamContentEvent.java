/*
 * Has no fields at all, so only its type signals that it occurred.
 */
package com.bravano.vvportal.event;

public class CourseExamContentEvent {
}
