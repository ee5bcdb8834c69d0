/*
 * Holds the app's custom permission name as a constant.
 */
package com.dortetix.xiangread;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dortetix.xiangread.permission.JPUSH_MESSAGE";
  }
}
