package com.valnodex.headline.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnodex.headline.R;

import java.net.URI;

import javax.inject.Inject;

/**
 * The server setting: its base URL, from the preference "server_url" of the "config" file, else
 * the default in resources. Web pages resolve against it.
 */
public class ConfigProvider {

    public static final String PREFS = "config";
    public static final String KEY_SERVER_URL = "server_url";

    private final Context context;

    @Inject
    public ConfigProvider(Context context) {
        this.context = context;
    }

    public String getServerUrl() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getString(KEY_SERVER_URL, context.getString(R.string.server_url));
    }

    /**
     * An absolute URL stays as it is; a path is taken from the server.
     */
    public String resolve(String url) {
        return URI.create(getServerUrl()).resolve(url).toString();
    }
}
