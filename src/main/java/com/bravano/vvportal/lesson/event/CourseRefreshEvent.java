package com.bravano.vvportal.lesson.event;

public class CourseRefreshEvent {
}
