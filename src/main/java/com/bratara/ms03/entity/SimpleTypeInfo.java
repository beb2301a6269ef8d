/*
 * Serializable id and name pair with public fields; the no-argument constructor leaves Id at zero
 * and Name null.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class SimpleTypeInfo implements Serializable {

	public int Id;

	public String Name;

	public SimpleTypeInfo(int Id, String Name) {
		this.Id = Id;
		this.Name = Name;
	}

	public SimpleTypeInfo() {

	}
}
