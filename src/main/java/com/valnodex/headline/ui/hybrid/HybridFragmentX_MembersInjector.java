/*
 * Fills the injectable fields of a HybridFragmentX from fifteen providers through Dagger's
 * MembersInjector contract. The constructor, or the static create factory that forwards to it,
 * stores one Provider per dependency, and injectMembers later pulls a value from each and writes
 * it into the fragment. The first five values go to BaseFragmentInjector.inject overloads, and the
 * rest go through the static injectX setters below, each assigning one field directly. The
 * ActivityCtrler, HLRouter and HLCache providers are each read twice, once for the
 * BaseFragmentInjector call and once for the fragment's own field.
 */
package com.valnodex.headline.ui.hybrid;

import com.ralreza.library.app.ActivityStack;
import com.ralreza.library.util.ImageLoader;
import com.valnodex.headline.base.HLCache;
import com.valnodex.headline.base.Config;
import com.valnodex.headline.base.HLRouter;
import com.valnodex.headline.handler.GHandler;
import com.valnodex.headline.handler.LHandler;
import com.valnodex.headline.net.HttpClient;
import com.valnodex.headline.ui.base.BaseFragmentInjector;
import com.valnodex.headline.ui.controller.ActivityCtrler;
import com.valnodex.headline.ui.controller.CommentCtrler;
import com.valnodex.headline.ui.controller.MineCtrler;
import com.valnodex.headline.ui.controller.OAuthCtrler;
import com.valnodex.headline.ui.controller.SocialCtrler;
import com.valnodex.headline.ui.controller.UserInfoCtrler;
import com.valnodex.headline.base.ActionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HybridFragmentX_MembersInjector implements MembersInjector<HybridFragmentX> {

    /**
     * Feeds both the BaseFragmentInjector call and the fragment's mActivityCtrler field; the two
     * get() calls give the same object only if this provider returns one instance on each call.
     */
    private final Provider<ActivityCtrler> activityCtrlerAndMActivityCtrlerProvider;

    /**
     * Shared in the same way between the BaseFragmentInjector call and mHLRouter, with get()
     * called once for each.
     */
    private final Provider<HLRouter> mHLRouterAndRouterProvider;

    private final Provider<Config> configProvider;

    /**
     * Shared between the BaseFragmentInjector call and mHLCache, again with a separate get() for
     * each use.
     */
    private final Provider<HLCache> cacheAndMHLCacheProvider;

    private final Provider<ImageLoader> imageLoaderProvider;

    private final Provider<GHandler> mGHandlerProvider;

    private final Provider<LHandler> mLHandlerProvider;

    private final Provider<ActivityStack> mActivityStackProvider;

    private final Provider<OAuthCtrler> mOAuthCtrlerProvider;

    private final Provider<CommentCtrler> mCommentCtrlerProvider;

    /**
     * Supplies the HttpClient that is stored in the fragment's mNetModel field.
     */
    private final Provider<HttpClient> mNetModelProvider;

    private final Provider<SocialCtrler> mSocialCtrlerProvider;

    private final Provider<UserInfoCtrler> mUserInfoCtrlerProvider;

    private final Provider<MineCtrler> mMineCtrlerProvider;

    private final Provider<ActionManager> mActionManagerProvider;

    /**
     * Only stores the providers; nothing is resolved until injectMembers runs, so a provider that
     * fails surfaces then rather than here.
     */
    public HybridFragmentX_MembersInjector(
            Provider<ActivityCtrler> activityCtrlerAndMActivityCtrlerProvider,
            Provider<HLRouter> mHLRouterAndRouterProvider, Provider<Config> configProvider,
            Provider<HLCache> cacheAndMHLCacheProvider, Provider<ImageLoader> imageLoaderProvider,
            Provider<GHandler> mGHandlerProvider,
            Provider<LHandler> mLHandlerProvider, Provider<ActivityStack> mActivityStackProvider,
            Provider<OAuthCtrler> mOAuthCtrlerProvider,
            Provider<CommentCtrler> mCommentCtrlerProvider, Provider<HttpClient> mNetModelProvider,
            Provider<SocialCtrler> mSocialCtrlerProvider,
            Provider<UserInfoCtrler> mUserInfoCtrlerProvider,
            Provider<MineCtrler> mMineCtrlerProvider,
            Provider<ActionManager> mActionManagerProvider) {
        this.activityCtrlerAndMActivityCtrlerProvider = activityCtrlerAndMActivityCtrlerProvider;
        this.mHLRouterAndRouterProvider = mHLRouterAndRouterProvider;
        this.configProvider = configProvider;
        this.cacheAndMHLCacheProvider = cacheAndMHLCacheProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.mGHandlerProvider = mGHandlerProvider;
        this.mLHandlerProvider = mLHandlerProvider;
        this.mActivityStackProvider = mActivityStackProvider;
        this.mOAuthCtrlerProvider = mOAuthCtrlerProvider;
        this.mCommentCtrlerProvider = mCommentCtrlerProvider;
        this.mNetModelProvider = mNetModelProvider;
        this.mSocialCtrlerProvider = mSocialCtrlerProvider;
        this.mUserInfoCtrlerProvider = mUserInfoCtrlerProvider;
        this.mMineCtrlerProvider = mMineCtrlerProvider;
        this.mActionManagerProvider = mActionManagerProvider;
    }

    /**
     * Each argument maps by position onto the constructor parameter of the same type, so the
     * constructor's parameter order must be kept when either signature changes.
     */
    public static MembersInjector<HybridFragmentX> create(
            Provider<ActivityCtrler> activityCtrlerProvider,
            Provider<HLRouter> hlRouterProvider, Provider<Config> configProvider,
            Provider<HLCache> cacheProvider, Provider<ImageLoader> imageLoaderProvider,
            Provider<GHandler> gHandlerProvider,
            Provider<LHandler> lHandlerProvider, Provider<ActivityStack> activityStackProvider,
            Provider<OAuthCtrler> oAuthCtrlerProvider,
            Provider<CommentCtrler> commentCtrlerProvider, Provider<HttpClient> httpClientProvider,
            Provider<SocialCtrler> socialCtrlerProvider,
            Provider<UserInfoCtrler> userInfoCtrlerProvider,
            Provider<MineCtrler> mineCtrlerProvider,
            Provider<ActionManager> actionManagerProvider) {
        return new HybridFragmentX_MembersInjector(activityCtrlerProvider, hlRouterProvider,
                configProvider, cacheProvider, imageLoaderProvider,
                gHandlerProvider, lHandlerProvider, activityStackProvider,
                oAuthCtrlerProvider, commentCtrlerProvider, httpClientProvider,
                socialCtrlerProvider, userInfoCtrlerProvider, mineCtrlerProvider,
                actionManagerProvider);
    }

    /**
     * Values reach the fragment in a fixed order: the five BaseFragmentInjector calls first, then
     * the fragment's own fields.
     */
    @Override
    public void injectMembers(HybridFragmentX instance) {
        // The inject overload is chosen by the static type of the value passed in, so each of
        // these five lines reaches a different overload.
        BaseFragmentInjector.inject(instance, activityCtrlerAndMActivityCtrlerProvider.get());
        BaseFragmentInjector.inject(instance, mHLRouterAndRouterProvider.get());
        BaseFragmentInjector.inject(instance, configProvider.get());
        BaseFragmentInjector.inject(instance, cacheAndMHLCacheProvider.get());
        BaseFragmentInjector.inject(instance, imageLoaderProvider.get());
        // A second get() on the HLCache provider, separate from the one passed to
        // BaseFragmentInjector above.
        injectMHLCache(instance, cacheAndMHLCacheProvider.get());
        injectMHLRouter(instance, mHLRouterAndRouterProvider.get());
        injectMGHandler(instance, mGHandlerProvider.get());
        injectMLHandler(instance, mLHandlerProvider.get());
        injectMActivityStack(instance, mActivityStackProvider.get());
        injectMOAuthCtrler(instance, mOAuthCtrlerProvider.get());
        // A second get() on the ActivityCtrler provider, matching its first use at the top of this
        // method.
        injectMActivityCtrler(instance, activityCtrlerAndMActivityCtrlerProvider.get());
        injectMCommentCtrler(instance, mCommentCtrlerProvider.get());
        injectMNetModel(instance, mNetModelProvider.get());
        injectMSocialCtrler(instance, mSocialCtrlerProvider.get());
        injectMUserInfoCtrler(instance, mUserInfoCtrlerProvider.get());
        injectMMineCtrler(instance, mMineCtrlerProvider.get());
        injectMActionManager(instance, mActionManagerProvider.get());
    }

    /**
     * These public static setters assign one field each with no checks, so they can also be called
     * on their own to set a single dependency.
     */
    public static void injectMHLCache(HybridFragmentX instance, HLCache mHLCache) {
        instance.mHLCache = mHLCache;
    }

    public static void injectMHLRouter(HybridFragmentX instance, HLRouter mHLRouter) {
        instance.mHLRouter = mHLRouter;
    }

    public static void injectMGHandler(HybridFragmentX instance, GHandler mGHandler) {
        instance.mGHandler = mGHandler;
    }

    public static void injectMLHandler(HybridFragmentX instance, LHandler mLHandler) {
        instance.mLHandler = mLHandler;
    }

    public static void injectMActivityStack(HybridFragmentX instance, ActivityStack mActivityStack) {
        instance.mActivityStack = mActivityStack;
    }

    public static void injectMOAuthCtrler(HybridFragmentX instance, OAuthCtrler mOAuthCtrler) {
        instance.mOAuthCtrler = mOAuthCtrler;
    }

    public static void injectMActivityCtrler(HybridFragmentX instance,
            ActivityCtrler mActivityCtrler) {
        instance.mActivityCtrler = mActivityCtrler;
    }

    public static void injectMCommentCtrler(HybridFragmentX instance,
            CommentCtrler mCommentCtrler) {
        instance.mCommentCtrler = mCommentCtrler;
    }

    public static void injectMNetModel(HybridFragmentX instance, HttpClient mNetModel) {
        instance.mNetModel = mNetModel;
    }

    public static void injectMSocialCtrler(HybridFragmentX instance, SocialCtrler mSocialCtrler) {
        instance.mSocialCtrler = mSocialCtrler;
    }

    public static void injectMUserInfoCtrler(HybridFragmentX instance,
            UserInfoCtrler mUserInfoCtrler) {
        instance.mUserInfoCtrler = mUserInfoCtrler;
    }

    public static void injectMMineCtrler(HybridFragmentX instance, MineCtrler mMineCtrler) {
        instance.mMineCtrler = mMineCtrler;
    }

    public static void injectMActionManager(HybridFragmentX instance,
            ActionManager mActionManager) {
        instance.mActionManager = mActionManager;
    }
}
