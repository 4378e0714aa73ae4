package com.bravano.vvportal.dict.main.data.dao;

public interface ServerTimeOffsetDao {
}
