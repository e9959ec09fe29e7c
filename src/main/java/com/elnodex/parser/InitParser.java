/*
 * Builds InitData from a successful init response; BaseParser.parse calls convert once it has seen
 * status 200. Besides "content" and "adappid", it reads "codebitdata", a string holding further
 * JSON, and turns its "Incentive", "FullScreen", "Banner" and "Screen" arrays into four string
 * maps. Errors inside codebitdata are swallowed, so the result still succeeds with whatever was
 * filled in.
 */
package com.elnodex.parser;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.bean.InitData;
import com.elnodex.utils.JsonUtils;
import com.elnodex.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitParser extends BaseParser {
    private static final String TAG = Logger.getTag("InitParser");

    @Override
    protected Object convert(JSONObject jsonObj) throws Exception {
        return buildInit(jsonObj);
    }

    public InitParser(Context context, int requestId,
            ParseCallback callback) {
        super(context, requestId, callback);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    protected InitData buildInit(JSONObject json) {
        InitData initData = new InitData();
        initData.setContent(JsonUtils.getString(json, "content"));
        initData.setTtAppId(JsonUtils.getString(json, "adappid"));
        // If codebitdata is absent or not valid JSON, none of the four map setters runs; content
        // and ttAppId are already set.
        try {
            JSONObject jsonBit = new JSONObject(
                    JsonUtils.getString(json, "codebitdata"));
            initData.setRewardVideoIdMap(
                    parseMap(jsonBit, "Incentive"));
            initData.setFullScreenVideoIdMap(
                    parseMap(jsonBit, "FullScreen"));
            initData.setBannerIdMap(parseMap(jsonBit, "Banner"));
            initData.setInteractionIdMap(parseMap(jsonBit, "Screen"));
        } catch (Exception e) {
        }
        return initData;
    }

    /**
     * Never returns null: a missing key gives an empty map. All objects in the array are merged,
     * with later keys overwriting earlier ones, e.g. [{"a":"1"},{"a":"3","b":"2"}] gives {a=3,
     * b=2}. A non-object element stops reading and keeps what was collected so far.
     */
    private HashMap<String, String> parseMap(JSONObject jsonBit, String key) {
        HashMap<String, String> idMap = new HashMap<String, String>();
        if (jsonBit.has(key)) {
            try {
                JSONArray array = jsonBit.getJSONArray(key);
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // 遍历对象的所有 key
                        Iterator<?> keys = obj.keys();
                        while (keys.hasNext()) {
                            String k = keys.next().toString();
                            if (!TextUtils.isEmpty(k)) {
                                String s = JsonUtils.getString(obj,
                                        k);
                                idMap.put(k, s);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return idMap;
    }

}
