// Stand-in for the maker's data layer: fluent query/update criteria; values are bound as MyBatis parameters.
package com.simple.mybatis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conditions are kept as SQL text whose values are read by the generated statement from
 * {@code #{c.values.pN}} (the criteria is always bound under the name "c").
 */
public class JpaCriteria {

	final Map<String, Object> values = new HashMap<>();
	final List<String> conditions = new ArrayList<>();
	final List<String> sets = new ArrayList<>();
	Object entity;
	String select;
	String groupBy;
	String orderBy;

	public static JpaCriteria builder() {
		return new JpaCriteria();
	}

	/**
	 * The entity's non-null, non-transient fields (except the id) form the SET part of an update.
	 */
	public static JpaCriteria builder(Object entity) {
		JpaCriteria criteria = new JpaCriteria();
		criteria.entity = entity;
		return criteria;
	}

	public JpaCriteria eq(String prop, Object value) {
		if (value == null) {
			return isNull(prop);
		}
		return compare(prop, "=", value);
	}

	public JpaCriteria gt(String prop, Object value) {
		return compare(prop, ">", value);
	}

	public JpaCriteria ge(String prop, Object value) {
		return compare(prop, ">=", value);
	}

	public JpaCriteria lt(String prop, Object value) {
		return compare(prop, "<", value);
	}

	public JpaCriteria le(String prop, Object value) {
		return compare(prop, "<=", value);
	}

	public JpaCriteria in(String prop, Object... values) {
		return in(prop, "IN", values);
	}

	public JpaCriteria notIn(String prop, Object... values) {
		return in(prop, "NOT IN", values);
	}

	/**
	 * An extra SET column for an update by criteria.
	 */
	public JpaCriteria set(String prop, Object value) {
		sets.add(CrudSqlProvider.column(prop) + " = " + (value == null ? "NULL" : bind(value)));
		return this;
	}

	public JpaCriteria select(String select) {
		this.select = select;
		return this;
	}

	public JpaCriteria groupBy(String groupBy) {
		this.groupBy = groupBy;
		return this;
	}

	/**
	 * Raw tail of the statement; a text starting with "limit" is appended without ORDER BY.
	 */
	public JpaCriteria orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	JpaCriteria like(String prop, Object value) {
		String text = value.toString();
		text = (text.startsWith("%") ? "" : "%") + text + (text.endsWith("%") ? "" : "%");
		return compare(prop, "LIKE", text);
	}

	JpaCriteria isNull(String prop) {
		conditions.add(CrudSqlProvider.column(prop) + " IS NULL");
		return this;
	}

	private JpaCriteria compare(String prop, String op, Object value) {
		conditions.add(CrudSqlProvider.column(prop) + " " + op + " " + bind(value));
		return this;
	}

	private JpaCriteria in(String prop, String op, Object[] items) {
		if (items == null || items.length == 0) {
			// Empty IN matches nothing; empty NOT IN matches everything.
			if ("IN".equals(op)) {
				conditions.add("1 = 0");
			}
			return this;
		}
		StringBuilder sb = new StringBuilder(CrudSqlProvider.column(prop)).append(' ').append(op).append(" (");
		for (int i = 0; i < items.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(bind(items[i]));
		}
		conditions.add(sb.append(')').toString());
		return this;
	}

	private String bind(Object value) {
		String key = "p" + values.size();
		values.put(key, value);
		return "#{c.values." + key + "}";
	}
}
