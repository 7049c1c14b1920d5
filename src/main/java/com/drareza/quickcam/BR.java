/*
 * Fixed integer ids for four data-binding variable names, starting at zero.
 */
package com.drareza.quickcam;

public class BR {
  public static final int _all = 0;

  public static final int fragment = 1;

  public static final int myUserData = 2;

  public static final int userData = 3;
}
