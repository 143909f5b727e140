package com.ue.box;

/**
 * A convenience class to access generated constants such as  BR.name
 */
@SuppressWarnings("all")
public class BR {
  public static final int _all = 0;
}
