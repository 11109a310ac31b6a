// Stand-in for the maker's functional type used by Collects.
package com.cyvedex.util;

@FunctionalInterface
public interface SimpleFunction<T, R> {
    R apply(T t);
}
