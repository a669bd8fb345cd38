package com.pelvevo.lib_common.base.loading;

import dagger.internal.Factory;

public final class GlobalAdapter_Factory implements Factory<GlobalAdapter> {
  @Override
  public GlobalAdapter get() {
    return newInstance();
  }

  public static GlobalAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlobalAdapter newInstance() {
    return new GlobalAdapter();
  }

  private static final class InstanceHolder {
    private static final GlobalAdapter_Factory INSTANCE = new GlobalAdapter_Factory();
  }
}
