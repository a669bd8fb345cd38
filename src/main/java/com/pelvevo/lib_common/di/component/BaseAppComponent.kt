package com.pelvevo.lib_common.di.component

import android.app.Application
import com.pelvevo.lib_common.base.BaseApplication
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component
interface BaseAppComponent {

    fun inject(application: BaseApplication)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): BaseAppComponent
    }
}
