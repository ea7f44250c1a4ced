/*
 * Implements Dagger's MembersInjector for HybridFragment by holding five providers and, on
 * injectMembers, passing one value from each to FragmentFieldInjector.inject with the fragment.
 * Nothing is resolved at construction; values are only drawn when injection runs. The static
 * create method is the usual entry point and simply wraps the constructor.
 */
package com.valnodex.headline.ui.hybrid;

import com.valnodex.headline.base.DataCache;
import com.valnodex.headline.base.AppConfig;
import com.valnodex.headline.base.LoginLauncher;
import com.valnodex.headline.image.ImageLoader;
import com.valnodex.headline.ui.activity.ActivityController;
import com.valnodex.headline.ui.base.FragmentFieldInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HybridFragment_MembersInjector implements MembersInjector<HybridFragment> {
    private final Provider<ActivityController> activityCtrlerProvider;
    private final Provider<LoginLauncher> routerProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<DataCache> cacheProvider;
    private final Provider<ImageLoader> imageLoaderProvider;

    /**
     * Providers are only stored here; a null one goes unnoticed until injectMembers calls it.
     */
    public HybridFragment_MembersInjector(
            Provider<ActivityController> activityCtrlerProvider,
            Provider<LoginLauncher> routerProvider,
            Provider<AppConfig> configProvider,
            Provider<DataCache> cacheProvider,
            Provider<ImageLoader> imageLoaderProvider
            ) {
        this.activityCtrlerProvider = activityCtrlerProvider;
        this.routerProvider = routerProvider;
        this.configProvider = configProvider;
        this.cacheProvider = cacheProvider;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    public static MembersInjector<HybridFragment> create(Provider<ActivityController> activityCtrlerProvider,
                                           Provider<LoginLauncher> routerProvider,
                                           Provider<AppConfig> configProvider,
                                           Provider<DataCache> cacheProvider,
                                           Provider<ImageLoader> imageLoaderProvider) {
        return new HybridFragment_MembersInjector(activityCtrlerProvider,
                routerProvider, configProvider, cacheProvider, imageLoaderProvider);
    }

    @Override
    public void injectMembers(HybridFragment instance) {
        // Each call draws a new get() from every provider in this order, so whether the fragment
        // shares instances with others depends on each provider's scope.
        FragmentFieldInjector.inject(instance, this.activityCtrlerProvider.get());
        FragmentFieldInjector.inject(instance, this.routerProvider.get());
        FragmentFieldInjector.inject(instance, this.configProvider.get());
        FragmentFieldInjector.inject(instance, this.cacheProvider.get());
        FragmentFieldInjector.inject(instance, this.imageLoaderProvider.get());
    }
}
