package com.pelvevo.lib_common.di.component;

import android.app.Application;

import com.pelvevo.lib_common.base.BaseApplication;

import dagger.internal.Preconditions;

public final class DaggerBaseAppComponent implements BaseAppComponent {
  private DaggerBaseAppComponent(Application application) {


  }

  public static BaseAppComponent.Builder builder() {
    return new DaggerBaseAppComponent.Builder();
  }


  @Override
  public void inject(BaseApplication application) {

  }

  private static final class Builder implements BaseAppComponent.Builder {
    private Application application;

    @Override
    public DaggerBaseAppComponent.Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public BaseAppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerBaseAppComponent(application);
    }
  }
}
