// Stand-in for the maker's fluent list wrapper (filter, toList, toMap, sum).
package com.cyvedex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class Collects<T> {
    private final List<T> list;

    private Collects(List<T> list) {
        this.list = list;
    }

    public static <T> Collects<T> of(Collection<T> collection) {
        return new Collects<>(collection == null ? new ArrayList<>() : new ArrayList<>(collection));
    }

    public Collects<T> filter(Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (predicate.test(item)) {
                result.add(item);
            }
        }
        return new Collects<>(result);
    }

    public List<T> toList() {
        return new ArrayList<>(list);
    }

    /** A mutable map from key to element; a later duplicate key overwrites the earlier one. */
    public <K> Map<K, T> toMap(SimpleFunction<? super T, ? extends K> key) {
        return toMap(key, item -> item);
    }

    /** A mutable map; a later duplicate key overwrites the earlier one. */
    public <K, V> Map<K, V> toMap(SimpleFunction<? super T, ? extends K> key, SimpleFunction<? super T, ? extends V> value) {
        Map<K, V> map = new HashMap<>();
        for (T item : list) {
            map.put(key.apply(item), value.apply(item));
        }
        return map;
    }

    public int sum(ToIntFunction<? super T> mapper) {
        int sum = 0;
        for (T item : list) {
            sum += mapper.applyAsInt(item);
        }
        return sum;
    }
}
