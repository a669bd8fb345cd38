package com.pelvevo.vip;

/**
 * Ids of this module's data-binding variables, in the order DataBinderMapperImpl lists them.
 */
public class BR {
  public static final int _all = 0;

  public static final int loginViewModel = 1;

  public static final int registerViewModel = 2;

  public static final int resetPwdViewModel = 3;

  public static final int userViewModel = 4;

  public static final int viewMode = 5;

  public static final int viewModel = 6;
}
