/*
 * Parser for responses where only the outcome matters: convert yields null, so status 200 reaches
 * onSuccess with null, and other statuses arrive as errors through BaseParser.parse.
 */
package com.elnodex.parser;

import android.content.Context;

import com.elnodex.utils.Logger;

import org.json.JSONObject;

public class CommonParser extends BaseParser {
    private static final String TAG = Logger.getTag("CommonParser");

    @Override
    protected Object convert(JSONObject response) throws Exception {
        return buildCommon(response);
    }

    public CommonParser(Context context, int requestId,
            ParseCallback callback) {
        super(context, requestId, callback);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    protected Void buildCommon(JSONObject json) {
        return null;
    }
}
