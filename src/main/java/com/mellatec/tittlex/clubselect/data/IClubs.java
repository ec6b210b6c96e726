/*
 * Declares one method that returns a category name as a string.
 */
package com.mellatec.tittlex.clubselect.data;

public interface IClubs {
	public String getCategoryName();
}
