package com.bravano.vvportal.datasource.bean;

/** Row of the ApiTime table: when an API (id) was last fetched for a member. */
public class ApiTime {
    public int id;
    public long time;
    public int memberId;
}
