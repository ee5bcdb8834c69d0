/*
 * Fixed set of page error states, each a plain constant with no fields or methods.
 */
package com.dortetix.xiangread.newread.enums;

public enum PageErrorStatus{
    BUY_ONE_OR_MORE,
    BUY_ONE_OR_SINGLE,
    BUY_SINGLE_ONLY,
    NO_PAGE,
    FAILURE_PAGE,
    CHARGE_PAGE,
    LOGIN_PAGE
}
