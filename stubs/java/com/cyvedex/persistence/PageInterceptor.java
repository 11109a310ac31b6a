// Stand-in for the maker's data layer: MyBatis plugin paging every query whose parameter is (or holds) a Page, and mapping projections.
package com.cyvedex.persistence;

import com.simple.mybatis.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.stereotype.Component;

/**
 * For a Page parameter: runs SELECT COUNT(*) over the statement when page.count is true (storing the
 * total on the page), then the statement with LIMIT offset, pageSize. For the CrudMapper projection
 * statements it maps the rows onto the "resultType" argument instead of the declared type.
 */
@Component
@Intercepts(@Signature(type = Executor.class, method = "query",
		args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }))
public class PageInterceptor implements Interceptor {

	private final Map<String, MappedStatement> derived = new ConcurrentHashMap<>();

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		MappedStatement ms = (MappedStatement) args[0];
		Object param = args[1];
		RowBounds rowBounds = (RowBounds) args[2];
		ResultHandler<?> handler = (ResultHandler<?>) args[3];
		Executor executor = (Executor) invocation.getTarget();
		Class<?> resultType = resultType(ms, param);
		if (resultType != null) {
			ms = derive(ms, "#" + resultType.getName(), resultType);
		}
		Page page = page(param);
		if (page == null) {
			return executor.query(ms, param, rowBounds, handler);
		}
		BoundSql boundSql = ms.getBoundSql(param);
		if (page.isCount()) {
			MappedStatement countMs = derive(ms, "_COUNT", Long.class);
			BoundSql countSql = copy(ms, boundSql, "SELECT COUNT(*) FROM (" + boundSql.getSql() + ") page_count");
			CacheKey countKey = executor.createCacheKey(countMs, param, RowBounds.DEFAULT, countSql);
			List<Object> counted = executor.query(countMs, param, RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER, countKey, countSql);
			long total = counted.isEmpty() || counted.get(0) == null ? 0 : ((Number) counted.get(0)).longValue();
			page.setTotal(total);
			if (total == 0) {
				return new ArrayList<>();
			}
		}
		BoundSql pageSql = boundSql;
		if (page.getPageSize() > 0) {
			long offset = (long) (Math.max(page.getPageNum(), 1) - 1) * page.getPageSize();
			pageSql = copy(ms, boundSql, boundSql.getSql() + " LIMIT " + offset + ", " + page.getPageSize());
		}
		CacheKey key = executor.createCacheKey(ms, param, rowBounds, pageSql);
		return executor.query(ms, param, rowBounds, handler, key, pageSql);
	}

	private static Page page(Object param) {
		if (param instanceof Page) {
			return (Page) param;
		}
		if (param instanceof Map) {
			for (Object value : ((Map<?, ?>) param).values()) {
				if (value instanceof Page) {
					return (Page) value;
				}
			}
		}
		return null;
	}

	private static Class<?> resultType(MappedStatement ms, Object param) {
		if (!(param instanceof Map) || param instanceof Page || !ms.getId().matches(".*\\.crudSelect(Page)?As")) {
			return null;
		}
		Object type = ((Map<?, ?>) param).get("resultType");
		return type instanceof Class ? (Class<?>) type : null;
	}

	private static BoundSql copy(MappedStatement ms, BoundSql source, String sql) {
		BoundSql copy = new BoundSql(ms.getConfiguration(), sql, source.getParameterMappings(), source.getParameterObject());
		source.getAdditionalParameters().forEach(copy::setAdditionalParameter);
		return copy;
	}

	private MappedStatement derive(MappedStatement ms, String suffix, Class<?> resultType) {
		return derived.computeIfAbsent(ms.getId() + suffix, id -> {
			ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), id + "-Inline", resultType,
					new ArrayList<>()).build();
			return new MappedStatement.Builder(ms.getConfiguration(), id, ms.getSqlSource(), ms.getSqlCommandType())
					.resource(ms.getResource()).fetchSize(ms.getFetchSize()).timeout(ms.getTimeout())
					.statementType(ms.getStatementType()).resultSetType(ms.getResultSetType())
					.parameterMap(ms.getParameterMap()).lang(ms.getLang()).databaseId(ms.getDatabaseId())
					.flushCacheRequired(ms.isFlushCacheRequired()).useCache(false)
					.resultMaps(Collections.singletonList(resultMap)).build();
		});
	}
}
