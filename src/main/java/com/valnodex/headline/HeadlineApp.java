/*
 * Builds the injection graph when the application is created, with itself as the context, then
 * injects its own fragment injector. That injector answers support fragments that ask the
 * application for one.
 */
package com.valnodex.headline;

import android.app.Application;
import android.support.v4.app.Fragment;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public class HeadlineApp extends Application implements HasSupportFragmentInjector {

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both steps run in onCreate, so getComponent and supportFragmentInjector return null
        // until it has run.
        component = DaggerAppComponent.builder().context(this).build();
        component.inject(this);
    }

    public AppComponent getComponent() {
        return component;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
