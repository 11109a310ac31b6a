// Stand-in for the maker's data layer: request parameters (map), criteria and paging state of a paged query.
package com.simple.mybatis;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The map holds the parameters read by custom SQL ({@code #{appId}}); criteria, orderBy, paging and
 * the result list live in fields. Any mapper call taking a Page is paged by the MyBatis interceptor
 * (COUNT when count is true, then LIMIT). As JSON it renders {pageNum, pageSize, total, list}.
 */
@JsonSerialize(using = Page.Serializer.class)
public class Page extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private final transient JpaCriteria criteria = new JpaCriteria();
	private int pageNum = 1;
	private int pageSize = 10;
	private boolean count = true;
	private long total;
	private transient List<?> list;

	/**
	 * The conditions, select and orderBy collected by this page.
	 */
	public JpaCriteria criteria() {
		return criteria;
	}

	public Page eq(String prop, Object value) {
		criteria.eq(prop, value);
		return this;
	}

	/**
	 * Exact match on the page's own parameter of the same name; skipped when absent or blank.
	 */
	public Page eq(String prop) {
		Object value = get(prop);
		if (!isBlank(value)) {
			criteria.eq(prop, value);
		}
		return this;
	}

	/**
	 * Contains-match on the page's own parameter of the same name; skipped when absent or blank.
	 */
	public Page like(String prop) {
		Object value = get(prop);
		if (!isBlank(value)) {
			criteria.like(prop, value);
		}
		return this;
	}

	public Page like(String prop, Object value) {
		if (!isBlank(value)) {
			criteria.like(prop, value);
		}
		return this;
	}

	public Page gt(String prop, Object value) {
		criteria.gt(prop, value);
		return this;
	}

	public Page ge(String prop, Object value) {
		criteria.ge(prop, value);
		return this;
	}

	public Page le(String prop, Object value) {
		criteria.le(prop, value);
		return this;
	}

	public Page isNull(String prop) {
		criteria.isNull(prop);
		return this;
	}

	public Page orderBy(String orderBy) {
		criteria.orderBy(orderBy);
		return this;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isCount() {
		return count;
	}

	public void setCount(boolean count) {
		this.count = count;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	private static boolean isBlank(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	public static class Serializer extends StdSerializer<Page> {

		private static final long serialVersionUID = 1L;

		public Serializer() {
			super(Page.class);
		}

		@Override
		public void serialize(Page page, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeStartObject();
			gen.writeNumberField("pageNum", page.getPageNum());
			gen.writeNumberField("pageSize", page.getPageSize());
			gen.writeNumberField("total", page.getTotal());
			provider.defaultSerializeField("list", page.getList() == null ? Collections.emptyList() : page.getList(), gen);
			gen.writeEndObject();
		}
	}
}
