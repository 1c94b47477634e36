/*
 * Custom permission name constants for the app, each string prefixed with the application id.
 */
package com.velvorio.jadetob;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.velvorio.jadetob.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.velvorio.jadetob.permission.RECEIVE_MSG";
  }
}
