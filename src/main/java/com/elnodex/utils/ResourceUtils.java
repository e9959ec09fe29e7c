package com.elnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按名称查找应用包 (context.getPackageName()) 中的资源. A name that does not exist gives 0, null or
 * "" instead of throwing.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The resource id for name and type ("string", "layout", "id" ...), or 0.
     */
    public static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The string for the current locale, or "" when there is no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The string formatted with args, or "" when there is no string of that name.
     */
    public static String getFormattedString(Context context, String name, Object... args) {
        int id = getIdentifier(context, name, "string");
        return id == 0 ? "" : context.getString(id, args);
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * Inflates the layout into root (which may be null). null when there is no layout of that name.
     */
    public static View inflateLayout(Context context, String name, ViewGroup root) {
        int id = getLayoutId(context, name);
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, root);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, String name) {
        int id = getIdentifier(activity, name, "id");
        return id == 0 ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, String name) {
        if (parent == null) {
            return null;
        }
        int id = getIdentifier(parent.getContext(), name, "id");
        return id == 0 ? null : (T) parent.findViewById(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        return id == 0 ? null : context.getDrawable(id);
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList getColorStateList(Context context, String name) {
        int id = getColorId(context, name);
        return id == 0 ? null : context.getResources().getColorStateList(id);
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    /**
     * Gives the view the look of its current state (see setViewState).
     */
    public static void applyViewStyle(View view) {
        if (view == null) {
            return;
        }
        setViewState(view, view.isEnabled());
    }

    /**
     * Enables or disables the view; a disabled view is drawn at half opacity.
     */
    public static void setViewState(View view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setEnabled(enable);
        view.setAlpha(enable ? 1f : 0.5f);
    }
}
