/*
 * Two small static helpers: fromNullable substitutes a default for null, and toArray copies a
 * collection into a new array of the given element type.
 */
package com.kwai.kanas.utils;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * The few collection helpers the library needs.
 */
public class GuavaUtil {

  public static <T> T fromNullable(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] toArray(Collection<? extends T> collection, Class<T> type) {
    // Array.newInstance makes a real T[] of exactly the right size, so the unchecked cast holds
    // and toArray fills this array instead of allocating another.
    return collection.toArray((T[]) Array.newInstance(type, collection.size()));
  }
}
