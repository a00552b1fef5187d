/*
 * Holds the app's custom permission name as a string constant.
 */
package com.caldanor.eea;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.caldanor.eea.permission.JPUSH_MESSAGE";
  }
}
