/*
 * Declares no queries; an empty access interface for entry data.
 */
package com.bravano.vvportal.dict.content.dao;

public interface EntryDao {
}
