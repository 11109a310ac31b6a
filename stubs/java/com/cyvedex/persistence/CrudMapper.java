// Stand-in for the maker's data layer: generic CRUD mapper; the default methods delegate to uniquely named provider statements.
package com.cyvedex.persistence;

import com.simple.mybatis.CrudSqlProvider;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * Criteria, page and id statements work on T's table; insert and the entity updates use the
 * argument's own class. Calls taking a Page are paged by {@link PageInterceptor}.
 */
public interface CrudMapper<T> {

	default int insert(Object entity) {
		return crudInsert(entity);
	}

	/**
	 * Multi-row insert; an empty list is a no-op returning 0.
	 */
	default int insertBatch(List<?> list) {
		return list == null || list.isEmpty() ? 0 : crudInsertBatch(list);
	}

	/**
	 * The first matching row, or null.
	 */
	default T select(JpaCriteria criteria) {
		List<T> list = crudSelect(criteria);
		return list.isEmpty() ? null : list.get(0);
	}

	default T selectById(String id) {
		return crudSelectById(id);
	}

	default List<T> selectList(JpaCriteria criteria) {
		return crudSelect(criteria);
	}

	default List<T> selectList(Page page) {
		return crudSelectPage(page, page.criteria());
	}

	default List<T> selectPage(Page page) {
		return crudSelectPage(page, page.criteria());
	}

	default int selectCount(JpaCriteria criteria) {
		return crudCount(criteria);
	}

	/**
	 * Full update by id, writing nulls too.
	 */
	default int update(Object entity) {
		return crudUpdate(entity);
	}

	default int updateSelective(Object entity) {
		return crudUpdateSelective(entity);
	}

	default int updateSelective(JpaCriteria criteria) {
		return crudUpdateByCriteria(criteria);
	}

	/**
	 * Full update WHERE id and lock_version match, bumping lock_version; 0 on conflict.
	 */
	default int updateByLockVersion(Object entity) {
		return crudUpdateByLockVersion(entity);
	}

	default int updateSelectiveByLockVersion(Object entity) {
		return crudUpdateSelectiveByLockVersion(entity);
	}

	default int delete(JpaCriteria criteria) {
		return crudDelete(criteria);
	}

	@InsertProvider(type = CrudSqlProvider.class, method = "insert")
	int crudInsert(@Param("e") Object entity);

	@InsertProvider(type = CrudSqlProvider.class, method = "insertBatch")
	int crudInsertBatch(@Param("list") List<?> list);

	@SelectProvider(type = CrudSqlProvider.class, method = "select")
	List<T> crudSelect(@Param("c") JpaCriteria criteria);

	@SelectProvider(type = CrudSqlProvider.class, method = "select")
	List<T> crudSelectPage(@Param("page") Page page, @Param("c") JpaCriteria criteria);

	/**
	 * Rows of T's table mapped to resultType (the interceptor swaps the result map).
	 */
	@SelectProvider(type = CrudSqlProvider.class, method = "select")
	List<Object> crudSelectAs(@Param("c") JpaCriteria criteria, @Param("resultType") Class<?> resultType);

	@SelectProvider(type = CrudSqlProvider.class, method = "select")
	List<Object> crudSelectPageAs(@Param("page") Page page, @Param("c") JpaCriteria criteria,
			@Param("resultType") Class<?> resultType);

	@SelectProvider(type = CrudSqlProvider.class, method = "selectById")
	T crudSelectById(@Param("id") String id);

	@SelectProvider(type = CrudSqlProvider.class, method = "count")
	int crudCount(@Param("c") JpaCriteria criteria);

	@UpdateProvider(type = CrudSqlProvider.class, method = "update")
	int crudUpdate(@Param("e") Object entity);

	@UpdateProvider(type = CrudSqlProvider.class, method = "updateSelective")
	int crudUpdateSelective(@Param("e") Object entity);

	@UpdateProvider(type = CrudSqlProvider.class, method = "updateByCriteria")
	int crudUpdateByCriteria(@Param("c") JpaCriteria criteria);

	@UpdateProvider(type = CrudSqlProvider.class, method = "updateByLockVersion")
	int crudUpdateByLockVersion(@Param("e") Object entity);

	@UpdateProvider(type = CrudSqlProvider.class, method = "updateSelectiveByLockVersion")
	int crudUpdateSelectiveByLockVersion(@Param("e") Object entity);

	@UpdateProvider(type = CrudSqlProvider.class, method = "softDelete")
	int crudSoftDelete(@Param("id") String id, @Param("now") Date now);

	@DeleteProvider(type = CrudSqlProvider.class, method = "delete")
	int crudDelete(@Param("c") JpaCriteria criteria);

	@DeleteProvider(type = CrudSqlProvider.class, method = "deleteById")
	int crudDeleteById(@Param("id") String id);
}
