package com.elnodex.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ElnoDexProvider extends FileProvider {
    private static final String AUTHORITY_SUFFIX = ".elnodex.fileprovider";

    /**
     * The authority is the package name plus the suffix, e.g. com.example.app gives
     * com.example.app.elnodex.fileprovider. It must match the declared provider authority.
     */
    public static Uri getFileUri(Context context, File file) {
        String authority = context.getPackageName() + AUTHORITY_SUFFIX;
        return FileProvider.getUriForFile(context, authority, file);
    }
}
