// Stand-in for the maker's data layer: a String-keyed map, also used as a MyBatis result row.
package com.simple.mybatis;

import java.util.HashMap;

public class Bootmap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static Bootmap of() {
		return new Bootmap();
	}

	public Bootmap putVal(String key, Object value) {
		put(key, value);
		return this;
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public Integer getInteger(String key) {
		Object value = get(key);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		return Integer.valueOf(value.toString().trim());
	}
}
