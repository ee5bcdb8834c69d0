/*
 * Plain constants for a page's load state, with DIR_LOAD_FAIELD kept apart from the general
 * FAILURE.
 */
package com.dortetix.xiangread.newread.enums;

public enum PageStatus{
    LOADING,
    SUCCESS,
    FAILURE,
    DIR_LOAD_FAIELD
}
