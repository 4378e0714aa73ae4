package com.bravano.vvportal.lesson.event;

public class CourseMenuReturnEvent {
}
