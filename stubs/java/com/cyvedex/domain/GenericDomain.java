// Stand-in for the maker's data layer: root of entities with a String primary key.
package com.cyvedex.domain;

import java.io.Serializable;

public class GenericDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
