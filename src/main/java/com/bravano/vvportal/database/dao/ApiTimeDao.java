package com.bravano.vvportal.database.dao;

/**
 * DAO of the ApiTime table (last fetch time of an API per member). No caller queries it yet.
 */
public interface ApiTimeDao {
}
