// Stand-in for the maker's integer helpers: null-safe equality and a bounded random number.
package com.cyvedex.util;

import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

public class IntegerUtil {

    public static boolean equals(Integer a, Integer b) {
        return Objects.equals(a, b);
    }

    /** Random number in [min, max], both inclusive. */
    public static int createRandom(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
