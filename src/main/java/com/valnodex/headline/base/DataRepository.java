package com.valnodex.headline.base;

import com.google.protobuf.Empty;
import com.valnodex.headline.data.proto.AppData;
import com.valnodex.headline.data.proto.session.UserSession;
import com.valnodex.headline.data.proto.user.UserProfile;
import com.valnodex.headline.net.HttpClient;
import com.valnodex.headline.util.LogUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's data from its server: the session, the user and the app config, loaded when the app
 * starts and kept. Each is null until it has loaded.
 */
@Singleton
public class DataRepository {

    private final HttpClient httpClient;
    private UserSession session;
    private UserProfile user;
    private AppData.AppConfig appConfig;
    private int pending;

    @Inject
    public DataRepository(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Loads all three; done runs on the main thread once every answer is in, loaded or failed.
     */
    public void load(final Runnable done) {
        pending = 3;
        httpClient.call("api/session", Empty.getDefaultInstance(), UserSession.parser(), (result, error) -> {
            if (result != null) {
                session = result;
            }
            loaded(error, done);
        });
        httpClient.call("api/user", Empty.getDefaultInstance(), UserProfile.parser(), (result, error) -> {
            if (result != null) {
                user = result;
            }
            loaded(error, done);
        });
        httpClient.call("api/config", Empty.getDefaultInstance(), AppData.AppConfig.parser(), (result, error) -> {
            if (result != null) {
                appConfig = result;
            }
            loaded(error, done);
        });
    }

    private void loaded(Exception error, Runnable done) {
        if (error != null) {
            LogUtil.e("DataRepository", "load failed: " + error);
        }
        if (--pending == 0) {
            done.run();
        }
    }

    public UserSession getSession() {
        return session;
    }

    public UserProfile getUser() {
        return user;
    }

    public AppData.AppConfig getAppConfig() {
        return appConfig;
    }
}
