// Stand-in for the maker's utilities: ids and random digit sequences.
package com.cyvedex.util;

import java.security.SecureRandom;
import java.util.UUID;

public class SequenceUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A new unique id: 32 hex characters.
	 */
	public static String createUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A string of length random decimal digits.
	 */
	public static String createRandomNumberSequence(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}
}
