// Stand-in for the maker's data layer: generic service over a CrudMapper.
package com.cyvedex.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;

import java.util.Date;
import java.util.List;

/**
 * Generic reads never add app or soft-delete filters by themselves.
 */
public abstract class CrudService<T> {

	public abstract CrudMapper<T> getMapper();

	public int insert(T entity) {
		return getMapper().insert(entity);
	}

	public int insertBatch(List<T> list) {
		return getMapper().insertBatch(list);
	}

	public T select(JpaCriteria criteria) {
		return getMapper().select(criteria);
	}

	/**
	 * First row projected onto type (a scalar type takes the first column), or null.
	 */
	public <R> R select(JpaCriteria criteria, Class<R> type) {
		List<R> list = selectList(criteria, type);
		return list.isEmpty() ? null : list.get(0);
	}

	public T selectById(String id) {
		return getMapper().selectById(id);
	}

	public List<T> selectList(JpaCriteria criteria) {
		return getMapper().selectList(criteria);
	}

	/**
	 * Rows of T's table mapped onto type; unknown columns are ignored.
	 */
	@SuppressWarnings("unchecked")
	public <R> List<R> selectList(JpaCriteria criteria, Class<R> type) {
		return (List<R>) (List<?>) getMapper().crudSelectAs(criteria, type);
	}

	public List<T> selectList(Page page) {
		return getMapper().selectList(page);
	}

	@SuppressWarnings("unchecked")
	public <R> List<R> selectList(Page page, Class<R> type) {
		return (List<R>) (List<?>) getMapper().crudSelectPageAs(page, page.criteria(), type);
	}

	public List<T> selectPage(Page page) {
		return getMapper().selectPage(page);
	}

	public int selectCount(JpaCriteria criteria) {
		return getMapper().selectCount(criteria);
	}

	public int update(T entity) {
		return getMapper().update(entity);
	}

	public int updateSelective(T entity) {
		return getMapper().updateSelective(entity);
	}

	public int updateByLockVersion(T entity) {
		return getMapper().updateByLockVersion(entity);
	}

	public int updateSelectiveByLockVersion(T entity) {
		return getMapper().updateSelectiveByLockVersion(entity);
	}

	/**
	 * Soft delete: is_deleted = true, update_time = now.
	 */
	public int updateDelete(String id) {
		return getMapper().crudSoftDelete(id, new Date());
	}

	/**
	 * Physical delete by id.
	 */
	public Integer deleteById(String id) {
		return getMapper().crudDeleteById(id);
	}

	public int delete(JpaCriteria criteria) {
		return getMapper().delete(criteria);
	}
}
