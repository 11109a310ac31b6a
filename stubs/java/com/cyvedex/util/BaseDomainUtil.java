// Stand-in for the maker's utilities: fills the base fields of a new entity.
package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;

import java.util.Date;

public class BaseDomainUtil {

	/**
	 * Sets a new id, createTime/updateTime = now, isDeleted = false and the app id. Does not save.
	 */
	public static void initBaseDomain(BaseDomain domain, String appId) {
		initBaseDomain(domain);
		domain.setAppId(appId);
	}

	/**
	 * Same as {@link #initBaseDomain(BaseDomain, String)} but leaves the app id alone.
	 */
	public static void initBaseDomain(BaseDomain domain) {
		Date now = new Date();
		domain.setId(SequenceUtil.createUuid());
		domain.setCreateTime(now);
		domain.setUpdateTime(now);
		domain.setIsDeleted(false);
	}
}
