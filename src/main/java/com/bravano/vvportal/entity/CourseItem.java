package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A custom name/value line of a course's detail page. */
public class CourseItem implements Serializable {
    public String name;
    public String value;
}
