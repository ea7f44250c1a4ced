/*
 * Defines the singleton injection graph over the support injection module and the fragment
 * bindings. Its builder must get the context before build, and it injects the application and the
 * main activity.
 */
package com.valnodex.headline;

import android.content.Context;

import com.valnodex.headline.ui.activity.MainActivity;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, FragmentBindings.class})
public interface AppComponent {

    void inject(HeadlineApp app);

    void inject(MainActivity activity);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder context(Context context);

        AppComponent build();
    }
}
