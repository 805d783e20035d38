/*
 * Abstract entity-store contract: subclasses insert one item of type T or a whole list.
 */
package com.sollavia.agro.data.dao;

import java.util.List;

public abstract class BaseDao<T> {

  public abstract void insert(T item);

  public abstract void insertAll(List<T> items);
}
