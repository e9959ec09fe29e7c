/*
 * Wraps the SDK's private SharedPreferences file, offering string and int access and storing
 * Serializable objects as Base64 text. Reads catch a stored value of the wrong type and return the
 * default, while object writes and reads log their failures instead of throwing. The platform
 * hands back the same preferences object for the same file name, so all wrappers see one shared
 * store.
 */
package com.elnodex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elnodex.action.SdkContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SDK 的 SharedPreferences 存储 (文件 elnodex_sdk, MODE_PRIVATE).
 */
public class SpUtils {
    private static final String TAG = Logger.getTag("SpUtils");
    private static final String FILE_NAME = "elnodex_sdk";

    private final SharedPreferences sp;

    private SpUtils(Context context) {
        // Uses the application context so the preferences object does not keep the caller's
        // activity alive.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper per call, so no Context is kept past it. A null context falls back to
     * SdkContext.getContext().
     */
    public static SpUtils getInstance(Context context) {
        // Either context or SdkContext.getContext() must be non-null, since the constructor calls
        // getApplicationContext on whichever it receives.
        return new SpUtils(context == null ? SdkContext.getContext() : context);
    }

    /**
     * An absent key gives "".
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        try {
            return sp.getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public int get(String key, int def) {
        try {
            return sp.getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, while an immediate read already sees the new
        // value in memory.
        sp.edit().putString(key, value).apply();
    }

    /**
     * Serialises the object and stores it as Base64 text.
     */
    public void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream, so the byte array is complete before it is
            // encoded.
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.logException(TAG, "putObject error: " + key, e);
        }
    }

    /**
     * A blank or unreadable value gives null.
     */
    public Object getObject(String key) {
        String text = getString(key, "");
        // Empty text here covers an absent key, a value stored as "" and a value of another type.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // The caller casts the result; a class that changed incompatibly since it was
                // written fails to deserialize, and the catch below returns null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.logException(TAG, "getObject error: " + key, e);
            return null;
        }
    }
}
