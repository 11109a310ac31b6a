// Stand-in for the maker's utilities: unique id generator (32 hex characters).
package com.cyvedex.web.util;

import java.util.UUID;

public class GuidGenerator {

	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
