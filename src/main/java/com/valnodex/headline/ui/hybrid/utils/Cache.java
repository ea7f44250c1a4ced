/*
 * Key-value text store with two backends: a size-capped in-memory LruCache and the private
 * "hybrid" SharedPreferences file. setCache and getCache must be given the same type and isGlobal
 * values to reach the same entry.
 */
package com.valnodex.headline.ui.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LruCache;

public class Cache {

    /**
     * Used as the prefix for global keys: getSimpleName gives "Cache", so a global "user" is
     * stored as "Cacheuser", kept apart from a non-global "user".
     */
    private final String TAG = Cache.class.getSimpleName();

    private final SharedPreferences sharedPreferences;

    private final LruCache<String, String> memCache;

    public Cache(Context context) {
        sharedPreferences = context.getSharedPreferences("hybrid", Context.MODE_PRIVATE);

        // The cap counts characters, not entries.
        memCache = new LruCache<String, String>(2097152) {
            // When the summed lengths pass 2,097,152, the least recently used entries are evicted.
            @Override
            protected int sizeOf(String key, String value) {
                return value.length();
            }
        };
    }

    public void setCache(String key, String value, String type, boolean isGlobal) {
        if (isGlobal) {
            key = TAG + key;
        }

        if ("memory".equalsIgnoreCase(type)) {
            memCache.put(key, value);
        } else {
            // apply writes to disk asynchronously, but the value can be read back at once.
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public String getCache(String key, String type, boolean isGlobal) {
        if (isGlobal) {
            key = TAG + key;
        }

        // Returns null when the key is absent from the chosen backend; memory entries are lost
        // when the process ends.
        return "memory".equalsIgnoreCase(type) ? memCache.get(key) : sharedPreferences.getString(key, null);
    }
}
