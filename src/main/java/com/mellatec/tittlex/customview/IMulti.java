/*
 * Declares a single no-argument move() callback for implementers.
 */
package com.mellatec.tittlex.customview;

public interface IMulti {
	public void move();
}
