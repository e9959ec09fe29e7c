/*
 * Base for one ad type's actions: each report method forwards the code id, open id and callback to
 * a matching SdkApi call and adds the subclass's getAdType value, so every report from one
 * subclass carries the same type. getLocalizedString turns a resource key into text for error
 * messages.
 */
package com.elnodex.action;

import android.content.Context;

import com.elnodex.api.ResultCallback;
import com.elnodex.api.SdkApi;
import com.elnodex.utils.ResourceUtils;

public abstract class AdAction {
    /**
     * A null context falls back to SdkContext's shared context before the lookup.
     */
    protected String getLocalizedString(Context context, String key) {
        if (context == null) {
            context = SdkContext.getContext();
        }
        return ResourceUtils.getString(context, key);
    }

    void reportLoadStart(Context context, String codeId, String openId, ResultCallback<Void> callback) {
        SdkApi.reportAdLoad(context, codeId, openId, getAdType(), callback);
    }

    /**
     * The protocol has no code of its own for a load success, so it is sent as an ad load, like
     * the load start.
     */
    void reportLoadSuccess(Context context, String codeId, String openId, ResultCallback<Void> callback) {
        SdkApi.reportAdLoad(context, codeId, openId, getAdType(), callback);
    }

    void reportShow(Context context, String codeId, String openId, ResultCallback<Void> callback) {
        SdkApi.reportAdShow(context, codeId, openId, getAdType(), callback);
    }

    /**
     * Here the caller chooses the event code, which is passed to SdkApi ahead of the ad type.
     */
    void reportWithType(Context context, String codeId, String openId, int eventType, ResultCallback<Void> callback) {
        SdkApi.reportAdStatus(context, codeId, openId, eventType, getAdType(), callback);
    }

    void reportClick(Context context, String codeId, String openId, ResultCallback<Void> callback) {
        SdkApi.reportAdClick(context, codeId, openId, getAdType(), callback);
    }

    protected abstract int getAdType();
}
