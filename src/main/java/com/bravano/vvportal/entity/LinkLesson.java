package com.bravano.vvportal.entity;

import java.util.ArrayList;
import java.util.List;

/** A linked lesson set and its titled groups. */
public class LinkLesson {
    public List<SeriesTitleLesson> titleLessons = new ArrayList<>();
}
