/*
 * Holds a hybrid page's display settings as public fields that observers watch. merge writes a
 * JSON object string into the float, String and boolean fields by reflection, matching keys to
 * field names, and notifies observers with each key. toJSON reads the fields back into a
 * JSONObject, and change only notifies.
 */
package com.valnodex.headline.ui.hybrid;

import android.text.TextUtils;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridConfig extends Observable {

    // Navigation Bar
    public boolean hideNavBar;
    public boolean fullScreen;
    public String navBarBackgroundColor = "#FFFFFF";
    public boolean useWebTitle = true;
    public String title;
    public String titleColor = "#333333";
    public String backButtonImage;
    public String closeButtonImage;
    public String rightButtonImage;
    public boolean hideBackButton;

    public boolean enableCloseButton = true;
    /**
     * Holds the layout constant for wrap content widened to float, so it serializes as -2.0 unless
     * merged over.
     */
    public float rightButtonWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    public float rightButtonHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public String rightButtonTitle;
    public String rightButtonTitleColor = "#000000";
    public float rightButtonTitleFontSize = 16;
    public String rightButtonTouchedHandler;
    public String backButtonTouchedHandler;

    // Pull Refresh
    public boolean enablePullRefresh;
    public String pullRefreshHandle;

    // Infinite Scrolling
    public boolean enableInfiniteScrolling;
    public String infiniteScrollingHandle;

    // Progress
    public boolean enableProgress = false;
    public String progressColor = "#0000ff";
    public float progressHeight = 3;

    //Preload Image
    public String preloadImage;


    /**
     * Merges partial properties into this config and notifies observers of each key.
     *
     * @param terse json object string
     */
    public void merge(String terse) {
        if (TextUtils.isEmpty(terse)) return;
        try {
            // Text that is not a JSON object throws here and is swallowed by the outer catch, so
            // nothing changes and no observer hears anything.
            JSONObject jsonObject = new JSONObject(terse);
            Iterator<String> iterator = jsonObject.keys();
            Class<? extends HybridConfig> aClass = getClass();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // getField sees only public fields, inherited ones included; an unknown key
                    // throws NoSuchFieldException and skips straight to the notification.
                    Field declaredField = aClass.getField(key);

                    switch (declaredField.getType().getSimpleName()) {
                        case "float":
                            // JSON numbers come back as double and are narrowed to float. A value
                            // that can't be converted throws JSONException, which skips this key.
                            declaredField.setFloat(this, (float) jsonObject.getDouble(key));
                            break;
                        case "String":
                            declaredField.set(this, jsonObject.getString(key));
                            break;
                        case "boolean":
                            declaredField.setBoolean(this, jsonObject.getBoolean(key));
                            break;
                    }

                } catch (NoSuchFieldException | IllegalAccessException | JSONException ignored) {
                }

                // One notification per key, sent even when the key matched no field, an
                // unhandled type or a value of the wrong type.
                setChanged();
                // Observable ignores notifyObservers unless setChanged came first, and it clears
                // the flag afterwards; observers receive the key as their argument.
                notifyObservers(key);
            }
        } catch (JSONException ignored) {

        }
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // getDeclaredFields lists only fields declared on the runtime class itself, in no
        // guaranteed order, so a subclass would serialize its own fields and not these.
        Field[] declaredFields = getClass().getDeclaredFields();
        try {
            for (Field declaredField : declaredFields) {
                switch (declaredField.getType().getSimpleName()) {
                    case "float":
                        jsonObject.put(declaredField.getName(), declaredField
                                .getFloat(this));
                        break;
                    case "String":
                        // org.json treats putting null as removing the key, so unset String fields
                        // such as title are left out of the result.
                        jsonObject.put(declaredField.getName(), declaredField
                                .get(this));
                        break;
                    case "boolean":
                        jsonObject.put(declaredField.getName(),
                                declaredField.getBoolean(this));
                        break;
                }
            }
        } catch (JSONException | IllegalAccessException ignored) {
        }
        return jsonObject;
    }

    public void change(String term) {
        // Notifies observers with the term without changing any field, for example after a field
        // was set directly.
        setChanged();
        notifyObservers(term);
    }
}
