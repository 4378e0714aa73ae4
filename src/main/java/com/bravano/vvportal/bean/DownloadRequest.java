package com.bravano.vvportal.bean;

import com.bravano.vvportal.entity.BookSnapshot;

/**
 * A request to download one item (a CourseInfo) or every item of a series (a Book); item is what
 * the row opens or buys.
 */
public class DownloadRequest {
    public BookSnapshot book;
    public BookSnapshot item;
}
