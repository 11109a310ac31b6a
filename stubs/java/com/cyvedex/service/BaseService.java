// Stand-in for the maker's data layer: service with the request's app id and base-field filling on insert.
package com.cyvedex.service;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.util.SequenceUtil;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public abstract class BaseService<T> extends CrudService<T> {

	/**
	 * The current request's app id: the appId header, else the appId parameter; null outside a request.
	 */
	public String getAppId() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (!(attributes instanceof ServletRequestAttributes)) {
			return null;
		}
		HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
		String appId = request.getHeader("appId");
		return StringUtils.isNotBlank(appId) ? appId : request.getParameter("appId");
	}

	@Override
	public int insert(T entity) {
		fillBaseFields(entity);
		return super.insert(entity);
	}

	@Override
	public int insertBatch(List<T> list) {
		if (list != null) {
			list.forEach(this::fillBaseFields);
		}
		return super.insertBatch(list);
	}

	/**
	 * Only missing values are set: a new id, createTime = now, isDeleted = false, the request's app id.
	 */
	private void fillBaseFields(T entity) {
		if (!(entity instanceof BaseDomain)) {
			return;
		}
		BaseDomain domain = (BaseDomain) entity;
		if (StringUtils.isBlank(domain.getId())) {
			domain.setId(SequenceUtil.createUuid());
		}
		if (domain.getCreateTime() == null) {
			domain.setCreateTime(new Date());
		}
		if (domain.getIsDeleted() == null) {
			domain.setIsDeleted(false);
		}
		if (StringUtils.isBlank(domain.getAppId())) {
			domain.setAppId(getAppId());
		}
	}
}
