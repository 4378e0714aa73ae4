package com.bravano.vvportal.bean;

import com.bravano.vvportal.entity.BookSnapshot;

/** A request to download one item (a CourseInfo) or every item of a series (a Book). */
public class DownloadRequest {
    public BookSnapshot book;
}
