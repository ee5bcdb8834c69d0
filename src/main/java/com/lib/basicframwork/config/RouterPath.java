/*
 * Holds the route path strings used with ARouter, following the rules in the banner below: a
 * leading slash and at least two levels, with the module name first and the page name second. The
 * single path splits into the module loginfolder and the page UserLoginActivity.
 */
package com.lib.basicframwork.config;

/**
 * Final and holding only static constants, so it is used through the class name and never
 * extended; a new route such as /module/Page should keep the same slash-led, two-level shape as
 * ACTIVITY_URL_USERLOGIN.
 */
public final class RouterPath {

    /*******************************************************************************/
    /*                                                                             */
    /* ARouter Path                                                                */
    /*                                                                             */
    /* 1. Start with '/', min 2 levels (more than 2 levels's content is free).     */
    /*                                                                             */
    /* 2. The first level is the detail module name,                               */
    /* 3. and the 2nd level is the detail page name.                               */
    /*                                                                             */
    /*                                                                             */
    /*******************************************************************************/

    /*******************************************************************************/
    /*                                                                             */
    /* 登录模块                                                                     */
    /*                                                                             */
    /*******************************************************************************/

    /*******************************************************************************/
    /*                                                                             */
    /* 用户登录界面                                                                  */
    /*                                                                             */
    /*******************************************************************************/
    public static final String ACTIVITY_URL_USERLOGIN = "/loginfolder/UserLoginActivity";
}
