/*
 * Takes a response and returns one of the same type in its place.
 */
package com.qb.adsdk.internal;

public interface ResponseWrapper<T> {
    T wrap(T response);
}
