/*
 * Reads a successful activation response into an ActivationData holding only its "content" string;
 * BaseParser.parse calls convert after checking the status.
 */
package com.elnodex.parser;

import android.content.Context;

import com.elnodex.bean.ActivationData;
import com.elnodex.utils.JsonUtils;
import com.elnodex.utils.Logger;

import org.json.JSONObject;

/**
 * Extends the raw BaseParser, so convert returns Object and onSuccess receives it untyped; callers
 * must cast it to ActivationData.
 */
public class ActivationParser extends BaseParser {
    private static final String TAG = Logger.getTag("ActivationParser");

    @Override
    protected Object convert(JSONObject response) throws Exception {
        return buildActivation(response);
    }

    public ActivationParser(Context context, int requestId,
            ParseCallback callback) {
        super(context, requestId, callback);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    protected ActivationData buildActivation(JSONObject json) {
        ActivationData data = new ActivationData();
        data.setContent(JsonUtils.getString(json, "content"));
        return data;
    }

}
