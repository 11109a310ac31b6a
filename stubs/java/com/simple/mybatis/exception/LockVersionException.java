// Stand-in for the maker's data layer: optimistic-lock conflict (unchecked, so transactions roll back).
package com.simple.mybatis.exception;

public class LockVersionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LockVersionException(String message) {
		super(message);
	}

	/**
	 * Throws when the condition holds, e.g. an update by lock version touched no row.
	 */
	public static void throwsIfInvalid(boolean failIf) {
		if (failIf) {
			throw new LockVersionException("lock version conflict: the row was changed by someone else");
		}
	}
}
