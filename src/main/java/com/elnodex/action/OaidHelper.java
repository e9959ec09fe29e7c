/*
 * Starts an OAID request through a new OaidRequest and hands the caller's callback straight to it,
 * so only OaidRequest reports the result.
 */
package com.elnodex.action;

import android.content.Context;

import com.elnodex.open.SimpleCallback;
import com.elnodex.bean.DeviceId;
import com.elnodex.utils.oaid.OaidRequest;

public class OaidHelper {

    /**
     * 获取 oaid
     */
    static void loadOaid(Context context, SimpleCallback<DeviceId> callback) {
        //初始化OaidRequest对象
        OaidRequest request = new OaidRequest();
        //发起OAID获取请求
        request.load(context, callback);
    }

}
