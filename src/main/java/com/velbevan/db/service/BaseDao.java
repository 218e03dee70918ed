package com.velbevan.db.service;

/**
 * The older name of {@link BaseDao2}; its DAOs use the same database.
 */
public class BaseDao extends BaseDao2 {
}
