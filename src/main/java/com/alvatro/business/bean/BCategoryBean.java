/*
 * Carries a category's id and display name; there are no setters, so only deserialization or code
 * in this package fills it.
 */
package com.alvatro.business.bean;

import java.io.Serializable;

/**
 * A business category id paired with its name. It is Serializable so it can be put in an Intent.
 */
public class BCategoryBean implements Serializable {

	String categoryID;
	String categoryName;

	public String getCategoryID() {
		return categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
}
