/*
 * Declares one no-argument callback, textChange, which passes no text and returns nothing.
 */
package com.dortetix.xiangread.search.util;

public interface SearchEditTextInterface {
	public void textChange();
}
