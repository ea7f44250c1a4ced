/*
 * Shows a web page in an X5 WebView, wrapped in native chrome that the page can restyle: a nav
 * bar, a progress bar, pull-to-refresh, a spinning HUD, a loading image and a debug panel.
 * Settings arrive as a JSON argument and as a base64url "p" query parameter. Both are merged into
 * one HybridConfig during onCreate. The fragment observes that config, and update maps each
 * changed field name to a view change. onViewCreated wires the web and chrome clients, registers
 * the JavaScript bridge handlers, replays update for every config field, and then loads cached
 * HTML or the URL. ClientProxy reveals the web view again each time a page finishes.
 */
package com.valnodex.headline.ui.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.valnodex.headline.R;
import com.valnodex.headline.config.ConfigProvider;
import com.valnodex.headline.image.ImageLoader;
import com.valnodex.headline.ui.base.BaseFragment;
import com.valnodex.headline.ui.hybrid.bridge.BridgeWebViewX5;
import com.valnodex.headline.ui.hybrid.bridge.GetCacheHandler;
import com.valnodex.headline.ui.hybrid.hud.GetViewInfo;
import com.valnodex.headline.ui.hybrid.hud.HideHUDHandler;
import com.valnodex.headline.ui.hybrid.hud.NavigateBackHandler;
import com.valnodex.headline.ui.hybrid.hud.NavigateToHandler;
import com.valnodex.headline.ui.hybrid.hud.RequestHandler;
import com.valnodex.headline.ui.hybrid.hud.SetCacheHandler;
import com.valnodex.headline.ui.hybrid.hud.SetViewConfig;
import com.valnodex.headline.ui.hybrid.hud.ShowHUDHandler;
import com.valnodex.headline.ui.hybrid.hud.ShowTextHUDHandler;
import com.valnodex.headline.ui.hybrid.utils.Cache;
import com.valnodex.headline.ui.widget.HLEditText;
import com.valnodex.headline.ui.widget.HLTextView;
import com.valnodex.headline.ui.widget.LImageView;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for every nav bar and debug button, and as the Observer that receives
 * HybridConfig field names.
 */
public class HybridFragment extends BaseFragment implements View.OnClickListener, Observer {

    /**
     * Query parameter whose value is base64url text that decodes to config data, merged in
     * onCreate.
     */
    public static final String URL_PARAMS = "p";
    public static final String ARG_DEBUG = "arg_debug";
    public static final String ARG_BASIC_URL = "arg_basic_url";
    public static final String ARG_HTML_KEY = "arg_html_key";
    public static final String ARG_HYBRID_CONFIG = "arg_hybrid_config";
    /**
     * Also serves as the SharedPreferences file name for the cached HTML and the debug URL.
     */
    private final String TAG = HybridFragment.class.getSimpleName();
    /**
     * Preferences key under which the debug panel's "load" button stores the last URL typed.
     */
    private final String KEY_URL = "key_url";
    private boolean mDebug;
    private RelativeLayout mNavBar;
    private AppCompatImageView mLeftIcon;
    private AppCompatImageView mRightIcon;
    private HLTextView mRightText;
    private AppCompatImageView mCloseIcon;
    private BridgeWebViewX5 mWebView;
    private ProgressBar mProgress;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The full-screen custom view supplied by the chrome client, held from onShowCustomView until
     * onHideCustomView removes it.
     */
    View videoView;
    private String mBasicUrl;
    /**
     * Keeps the starting URL so the debug "origin" button can return to it after "load" has opened
     * other pages.
     */
    private String mOriginUrl;
    /**
     * Preferences key for HTML cached under TAG; when it is null or empty, the URL is loaded
     * instead.
     */
    private String mHtmlKey;
    /**
     * Created with the fragment so that onCreate has a target for its merges; this single instance
     * is observed and shared with the bridge handlers.
     */
    private HybridConfig mHybridConfig = new HybridConfig();
    private HybridWebViewClient mWebViewClient;
    private HLTextView mTitleView;
    private AppCompatButton mDebugButton;
    private LinearLayoutCompat mTestLayout;
    private HLEditText mEditIp;
    private AppCompatButton mSetupButton;
    private HLEditText mKeyText;
    private HLEditText mValueText;
    private LImageView mLoadingView;
    private AppCompatActivity mActivity;
    private ImageLoader mImageLoader;
    private LImageView mWeChatBtn;
    private LImageView mFriendCircleBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = (AppCompatActivity) context;
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required here; newInstance supplies the URL and JSON but leaves debug off
        // and the HTML key unset.
        assert bundle != null;
        mDebug = bundle.getBoolean(ARG_DEBUG, false);
        mBasicUrl = bundle.getString(ARG_BASIC_URL);
        mOriginUrl = mBasicUrl;
        mHtmlKey = bundle.getString(ARG_HTML_KEY);
        String json = bundle.getString(ARG_HYBRID_CONFIG);
        // The JSON argument is merged first, then the URL's "p" parameter, so any values from the
        // URL are applied after it.
        if (!TextUtils.isEmpty(json)) {
            mHybridConfig.merge(json);
        }
        if (!TextUtils.isEmpty(mBasicUrl)) {
            Uri uri = Uri.parse(mBasicUrl);
            // getQueryParameter throws UnsupportedOperationException for opaque URIs, and
            // Base64.decode throws IllegalArgumentException on bad input; either one just skips
            // the URL config.
            try {
                String p = uri.getQueryParameter(URL_PARAMS);
                if (!TextUtils.isEmpty(p)) {
                    mHybridConfig.merge(decodeParams(p));
                }
            } catch (UnsupportedOperationException | IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hybird;
    }

    /**
     * Only usable after onCreateView, because that is where both share buttons are found.
     */
    public void setShareShortcutVisibility(int visibility) {
        mWeChatBtn.setVisibility(visibility);
        mFriendCircleBtn.setVisibility(visibility);
    }

    /**
     * Empty hooks for subclasses; the share buttons call them through onClick.
     */
    protected void onClickWeChat() {
    }

    protected void onClickFriendCircle() {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class's view is searched for every widget used later, so update and onClick
        // depend on this method having run.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWeChatBtn = findView(view, R.id.we_chat);
        mWeChatBtn.setOnClickListener(this);
        mFriendCircleBtn = findView(view, R.id.friend_circle);
        mFriendCircleBtn.setOnClickListener(this);
        mNavBar = findView(view, R.id.navbar);
        mTitleView = findView(view, R.id.title);
        mLeftIcon = findView(view, R.id.left_icon);
        findView(view, R.id.left).setOnClickListener(this);
        mCloseIcon = findView(view, R.id.close_icon);
        mCloseIcon.setOnClickListener(this);
        mRightIcon = findView(view, R.id.right_icon);
        findView(view, R.id.right).setOnClickListener(this);
        mRightText = findView(view, R.id.right_text);
        mProgress = findView(view, R.id.progress);
        mWebView = findView(view, R.id.hybrid_view);
        mRefreshLayout = findView(view, R.id.pull_refresh);
        mHub = findView(view, R.id.hub);
        mHubIcon = findView(view, R.id.hub_icon);
        mLoadingView = findView(view, R.id.loading);
        mDebugButton = findView(view, R.id.debug);
        // The debug entry button appears only when ARG_DEBUG was true; the test panel it opens
        // starts hidden until it is clicked.
        if (mDebug) {
            mDebugButton.setVisibility(View.VISIBLE);
        } else {
            mDebugButton.setVisibility(View.GONE);
        }
        mEditIp = findView(view, R.id.ip);
        mTestLayout = findView(view, R.id.test_layout);
        mDebugButton.setOnClickListener(this);
        mKeyText = findView(view, R.id.key);
        mValueText = findView(view, R.id.value);
        mSetupButton = findView(view, R.id.setup);
        mSetupButton.setOnClickListener(this);
        findView(view, R.id.action).setOnClickListener(this);
        findView(view, R.id.load).setOnClickListener(this);
        findView(view, R.id.refresh).setOnClickListener(this);
        findView(view, R.id.origin).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Links the web view to the refresh layout, which is enabled or disabled later by the
        // "enablePullRefresh" case in update.
        mWebView.setSwipeRefreshLayout(mRefreshLayout);
        // ClientProxy is added first; setWebViewClient can add more proxies to the same client
        // afterwards.
        mWebViewClient = new HybridWebViewClient(mWebView);
        mWebViewClient.addProxy(new ClientProxy());
        mWebView.setWebViewClient(mWebViewClient);
        //noinspection deprecation
        mWebView.setWebChromeClient(new ProgressChromeClient() {
            // Enters full screen for page video: it sets the full-screen and no-limits window
            // flags, forces landscape, and lays the custom view over rootView on a black
            // background. If the fragment has no activity, nothing happens.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (null == activity) {
                    return;
                }
                Window window = activity.getWindow();
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                videoView = view;
                ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                videoView.setBackgroundColor(Color.BLACK);
                rootView.addView(videoView, layoutParam);
            }

            @Override
            public void onHideCustomView() {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (null == activity) {
                    return;
                }
                rootView.removeView(videoView);
                videoView = null;

                Window window = activity.getWindow();
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

                window.setAttributes(attrs);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // 竖屏
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        // File URLs cannot be read or used to reach other origins. LOAD_CACHE_ELSE_NETWORK serves
        // cached copies when present, which is why load adds a timestamp to force fresh pages.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Handlers are registered before any page loads so the page's scripts can call them from
        // the start.
        registerJsHandler(mWebView);
        mHybridConfig.addObserver(this);
        //应用观察者覆盖原默认参数
        Field[] fields = mHybridConfig.getClass().getDeclaredFields();
        for (Field field : fields) {
            update(null, field.getName());
        }
        String html = null;
        if (!TextUtils.isEmpty(mHtmlKey)) {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            html = sharedPreferences.getString(mHtmlKey, null);
        }
        // Cached HTML is loaded with mBasicUrl as its base, so relative links in it resolve as if
        // the URL had been fetched.
        if (!TextUtils.isEmpty(html)) {
            mWebView.loadDataWithBaseURL(mBasicUrl, html, "text/html; charset=UTF-8", null, null);
        } else {
            mWebView.loadUrl(mBasicUrl);
        }
    }

    /**
     * Valid only after onViewCreated, because mWebViewClient is created there.
     */
    public void setWebViewClient(HybridWebViewClientProxy proxy) {
        mWebViewClient.addProxy(proxy);
    }

    @Override
    public void onDestroyView() {
        // Proxies are cleared and the page is blanked before destroy, so no client callbacks reach
        // this fragment's views as they are torn down.
        mWebViewClient.clearProxy();
        mWebView.loadUrl("about:blank");
        mWebView.destroy();
        super.onDestroyView();
    }

    /**
     * Subclasses may register extra handlers but must call this one; the string names are what the
     * page's JavaScript calls. setCache and getCache share one Cache instance.
     */
    @CallSuper
    protected void registerJsHandler(BridgeWebViewX5 webView) {
        webView.registerHandler("navigateBack", new NavigateBackHandler(getMainActivity()));
        webView.registerHandler("navigateTo", new NavigateToHandler(this));
        webView.registerHandler("getViewInfo", new GetViewInfo(this, mBasicUrl));
        webView.registerHandler("setViewConfig", new SetViewConfig(this, mBasicUrl));
        webView.registerHandler("request", new RequestHandler());
        Cache cache = new Cache(webView.getContext());
        webView.registerHandler("setCache", new SetCacheHandler(cache));
        webView.registerHandler("getCache", new GetCacheHandler(cache));
        webView.registerHandler("showHUD", new ShowHUDHandler(this));
        webView.registerHandler("hideHUD", new HideHUDHandler(this));
        webView.registerHandler("showTextHUD", new ShowTextHUDHandler(getContext()));
    }

    /**
     * The HUD overlay and its icon, which showHub spins.
     */
    private View mHub;
    private View mHubIcon;

    /**
     * One turn per 1000 ms about the icon centre; an infinite repeat count spins until
     * clearAnimation.
     */
    public void showHub(boolean show) {
        if (show) {
            RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            mHub.setVisibility(View.VISIBLE);
            mHubIcon.startAnimation(rotate);
        } else {
            mHubIcon.clearAnimation();
            mHub.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the placeholder image that the "preloadImage" case of update sets.
     */
    public void showLoading(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the live config object the fragment uses, not a copy, so the bridge handlers read
     * and change the same values.
     */
    public HybridConfig getViewInfo() {
        return mHybridConfig;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Does nothing once the fragment is detached. arg must be a String field name of
        // HybridConfig; the Observable argument is ignored.
        Context context = getContext();
        if (context == null) {
            return;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        switch ((String) arg) {
            case "fullScreen":
                // Setting BELOW to View.NO_ID instead of the nav bar's id detaches the refresh
                // area from the nav bar, so content starts at the top; otherwise it sits below the
                // bar.
                if (mHybridConfig.fullScreen) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRefreshLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, View.NO_ID);
                    mRefreshLayout.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRefreshLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, mNavBar.getId());
                    mRefreshLayout.setLayoutParams(layoutParams);
                }
                break;
            case "hideNavBar":
                if (mHybridConfig.hideNavBar) {
                    mNavBar.setVisibility(View.GONE);
                } else {
                    mNavBar.setVisibility(View.VISIBLE);
                }
                break;
            case "navBarBackgroundColor":
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name;
                // other text throws IllegalArgumentException.
                mNavBar.setBackgroundColor(Color.parseColor(mHybridConfig.navBarBackgroundColor));
                break;
            case "useWebTitle": {
                // Uses the page's own title or the configured one; if the result is empty, the
                // title view keeps its previous text.
                String title = null;
                if (mHybridConfig.useWebTitle) {
                    title = mWebView.getTitle();
                } else {
                    title = mHybridConfig.title;
                }
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                }
            }
            break;
            case "title":
                mTitleView.setText(mHybridConfig.title);
                break;
            case "titleColor":
                mTitleView.setTextColor(Color.parseColor(mHybridConfig.titleColor));
                break;
            case "hideBackButton":
                if (mHybridConfig.hideBackButton) {
                    mLeftIcon.setVisibility(View.GONE);
                } else {
                    mLeftIcon.setVisibility(View.VISIBLE);
                }
                break;
            case "backButtonImage":
                if (!TextUtils.isEmpty(mHybridConfig.backButtonImage)) {
                    mImageLoader.load(mLeftIcon, mHybridConfig.backButtonImage);
                }
                break;
            // These cases change no view; their values are read when events fire, in
            // onBackPressed, ClientProxy, onClick and PullRefreshListener.
            case "backButtonTouchedHandler":
                break;
            case "closeButtonImage":
                if (!TextUtils.isEmpty(mHybridConfig.closeButtonImage)) {
                    mImageLoader.load(mCloseIcon, mHybridConfig.closeButtonImage);
                }
                break;
            case "enableCloseButton":
                break;
            case "rightButtonWidth": {
                ViewGroup.LayoutParams layoutParams = mRightIcon.getLayoutParams();
                // Positive values are dp: 24 at density 3.0 gives 72 px. Zero or negative values
                // pass through unchanged, so -1 and -2 act as MATCH_PARENT and WRAP_CONTENT.
                if (mHybridConfig.rightButtonWidth > 0) {
                    layoutParams.width = (int) (mHybridConfig.rightButtonWidth * displayMetrics.density);
                } else {
                    layoutParams.width = (int) mHybridConfig.rightButtonWidth;
                }
                mRightIcon.setLayoutParams(layoutParams);
            }
            break;
            case "rightButtonHeight": {
                ViewGroup.LayoutParams layoutParams = mRightIcon.getLayoutParams();
                // Same rule as the width: 20 at density 2.0 gives 40 px, and zero or negative
                // values are kept as raw layout constants.
                if (mHybridConfig.rightButtonHeight > 0) {
                    layoutParams.height = (int) (mHybridConfig.rightButtonHeight * displayMetrics.density);
                } else {
                    layoutParams.height = (int) mHybridConfig.rightButtonHeight;
                }
                mRightIcon.setLayoutParams(layoutParams);
            }
            break;
            case "rightButtonTitle":
                mRightText.setText(mHybridConfig.rightButtonTitle);
                break;
            case "rightButtonImage":
                if (!TextUtils.isEmpty(mHybridConfig.rightButtonImage)) {
                    mImageLoader.load(mRightIcon, mHybridConfig.rightButtonImage);
                }
                break;
            case "rightButtonTouchedHandler":
                break;
            case "rightButtonTitleColor":
                mRightText.setTextColor(Color.parseColor(mHybridConfig.rightButtonTitleColor));
                break;
            case "rightButtonTitleFontSize":
                // Scaled by density into pixels: 14 at density 2.0 gives 28 px.
                mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHybridConfig.rightButtonTitleFontSize * displayMetrics.density);
                break;
            case "enableProgress":
                if (mHybridConfig.enableProgress) {
                    mProgress.setVisibility(View.VISIBLE);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
                break;
            case "progressColor":
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(mHybridConfig.progressColor));
                // ClipDrawable shows a horizontal slice from the left in proportion to its level,
                // so the solid color fills left to right as progress rises.
                ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                mProgress.setProgressDrawable(clipDrawable);
                break;
            case "progressHeight":
                // Unlike the right button sizes, the height is used as raw pixels with no density
                // scaling.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mHybridConfig.progressHeight);
                mProgress.setLayoutParams(layoutParams);
                break;
            case "enablePullRefresh":
                // The layout and the web view are both switched, and the listener is attached only
                // while refresh is enabled.
                mRefreshLayout.setEnabled(mHybridConfig.enablePullRefresh);
                mWebView.setRefreshEnable(mHybridConfig.enablePullRefresh);
                if (mHybridConfig.enablePullRefresh) {
                    mRefreshLayout.setOnRefreshListener(new PullRefreshListener());
                } else {
                    mRefreshLayout.setOnRefreshListener(null);
                }
                break;
            case "pullRefreshHandle":
                break;
            case "enableInfiniteScrolling":
                break;
            case "infiniteScrollingHandle":
                break;
            case "preloadImage":
                // An empty value falls back to the bundled loading drawable.
                if (TextUtils.isEmpty(mHybridConfig.preloadImage)) {
                    mLoadingView.setImageResource(R.drawable.loading_article);
                } else {
                    mLoadingView.loadImage(mHybridConfig.preloadImage);
                }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id across the nav bar, debug panel and share buttons.
        int id = v.getId();
        if (id == R.id.left) {
            Activity activity = getMainActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.right) {
            // Calls the page handler named in the config with no data and no response callback; if
            // no name is set, the click does nothing.
            if (!TextUtils.isEmpty(mHybridConfig.rightButtonTouchedHandler)) {
                mWebView.callHandler(mHybridConfig.rightButtonTouchedHandler, null, null);
            }
        } else if (id == R.id.close_icon) {
            // The close icon removes this fragment by popping the back stack, rather than going
            // back in the web history.
            getFragmentManager().popBackStack();
        } else if (id == R.id.debug) {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            // Shows the last URL saved by "load", or the server setting on first use.
            mEditIp.setText(sharedPreferences.getString(KEY_URL, new ConfigProvider(mActivity).getServerUrl()));
            mTestLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.origin) {
            load(mOriginUrl);
        } else if (id == R.id.refresh) {
            // The web view stays hidden until ClientProxy.onPageFinished shows it again.
            mWebView.setVisibility(View.GONE);
            mWebView.reload();
        } else if (id == R.id.load) {
            String ip = mEditIp.getText().toString();
            // The typed URL is saved before loading, so the debug button shows it next time.
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_URL, ip);
            editor.apply();
            load(ip);
        } else if (id == R.id.setup) {
            String key = mKeyText.getText().toString();
            String value = mValueText.getText().toString();
            // Sets a config field by name from the typed text. Only boolean, float and String
            // fields are assigned; for other types the field is untouched but change is still
            // called. parseBoolean yields false for anything but "true", ignoring case, and an
            // unparseable float leaves the old value.
            try {
                Field field = mHybridConfig.getClass().getDeclaredField(key);
                switch (field.getType().getSimpleName()) {
                    case "boolean":
                        field.setBoolean(mHybridConfig, Boolean.parseBoolean(value));
                        break;
                    case "float":
                        try {
                            field.setFloat(mHybridConfig, Float.parseFloat(value));
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    case "String":
                        field.set(mHybridConfig, value);
                        break;
                }
                // Passes the same field name that update switches on.
                mHybridConfig.change(key);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        } else if (id == R.id.action) {
            mTestLayout.setVisibility(View.GONE);
        } else if (id == R.id.we_chat) {
            onClickWeChat();
        } else if (id == R.id.friend_circle) {
            onClickFriendCircle();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isIntercept = false;
        // Returns true only when the page has named a back handler, which then gets the back
        // press; otherwise false reports that back was not intercepted.
        if (mWebView != null && !TextUtils.isEmpty(mHybridConfig.backButtonTouchedHandler)) {
            mWebView.callHandler(mHybridConfig.backButtonTouchedHandler, null, null);
            isIntercept = true;
        }
        return isIntercept;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findView(View rootView, @IdRes int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    private static String decodeParams(String content) {
        // Converts the URL-safe alphabet to the standard one and pads to a multiple of four: a
        // 10-character input has mod4 2 and gets "==", making 12. The bytes are turned into text
        // with the platform default charset.
        String encodeStr = content.replace('-', '+').replace('_', '/');
        int mod4 = encodeStr.length() % 4;
        if (mod4 > 0) {
            encodeStr += "====".substring(mod4);
        }
        return new String(Base64.decode(encodeStr, Base64.DEFAULT));
    }

    /**
     * Sets only the URL and JSON arguments, so debug is off and no cached HTML is used.
     */
    public static HybridFragment newInstance(String url, String jsonValue) {
        Bundle args = new Bundle();
        args.putString(ARG_BASIC_URL, url);
        args.putString(ARG_HYBRID_CONFIG, jsonValue);
        HybridFragment fragment = new HybridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void load(String url) {
        mTestLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        // A URL that already has a query gets "&timestamp=…", otherwise "?timestamp=…". The
        // current time makes each URL new, so the cache mode cannot return an older copy.
        mWebView.loadUrl(url + (url.contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis());
    }

    /**
     * Runs when each page finishes loading and reapplies state that the page or its navigation may
     * have changed.
     */
    public class ClientProxy extends HybridWebViewClientProxy {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (mWebView != null) {
                if (mHybridConfig.hideNavBar) {
                    mNavBar.setVisibility(View.GONE);
                }
                // Takes the page title only when no title was configured and useWebTitle is on.
                if (mHybridConfig.title == null && mHybridConfig.useWebTitle) {
                    update(null, "useWebTitle");
                }
                // The close icon appears only if there is web history to go back through and the
                // config enables it.
                if (mWebView.canGoBack() && mHybridConfig.enableCloseButton) {
                    mCloseIcon.setVisibility(View.VISIBLE);
                } else {
                    mCloseIcon.setVisibility(View.GONE);
                }
                // Stops a running pull-to-refresh spinner once the reloaded page is done.
                if (mRefreshLayout.isEnabled() && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Reveals the web view that load and the refresh button hid.
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (mProgress != null && mHybridConfig.enableProgress) {
                if (newProgress != 100) {
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(newProgress);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output is logged at error level, and returning true marks the message
            // as handled.
            Log.e(TAG, "console: " + consoleMessage.message());
            return true;
        }
    }

    private class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            if (mWebView != null) {
                if (!TextUtils.isEmpty(mHybridConfig.pullRefreshHandle)) {
                    mWebView.callHandler(mHybridConfig.pullRefreshHandle, null, null);
                } else {
                    mWebView.reload();
                }
            }
        }
    }
}
