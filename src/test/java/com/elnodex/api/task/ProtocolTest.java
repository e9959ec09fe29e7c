/*
 * Checks the request layer against a local HttpServer that answers every call with status 200 and
 * no body. Each test builds an API task or parser, runs it, and records what reaches the callbacks
 * as strings in outcomes, while hits counts the requests the server received; the counts are
 * asserted straight after request returns, so these requests finish inside that call. setUp resets
 * the SDK's global data and points requests at the server; tearDown stops it and clears the URL
 * property.
 */
package com.elnodex.api.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.elnodex.action.AdCodeProvider;
import com.elnodex.action.SdkContext;
import com.elnodex.api.ResultCallback;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.parser.CommonParser;
import com.elnodex.parser.InitParser;
import com.elnodex.parser.ParseCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** The rules under every server call: status handling, error codes and retries. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private Application app;
    private HttpServer server;
    /**
     * Raised by the server's handler thread once per request, retries included.
     */
    private int hits;
    /**
     * Each entry is "ok", or the error code, a space and the message.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        SdkContext.initContext(app);
        // Clearing the singleton makes getGlobalData build fresh data, so settings from an earlier
        // test cannot reach these calls.
        ReflectionHelpers.setStaticField(AdCodeProvider.class, "instance", null);
        // answers every request with an empty body
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits++;
                // A length of -1 sends the headers with no body, which every API here reports as
                // an empty answer.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/interface";
        // The property and the init URL both point at the local server, so whichever one an API
        // uses reaches it.
        System.setProperty("elnodex.api.url", url);
        GlobalData globalData = AdCodeProvider.getInstance().getGlobalData(app);
        globalData.setAppId("1001");
        globalData.setSignKey("key");
        globalData.setInitUrl(url);
        InitData initData = new InitData();
        initData.setContent("content");
        globalData.setInitData(initData);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("elnodex.api.url");
    }

    private <T> ResultCallback<T> recorder() {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcomes.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                outcomes.add(code + " " + message);
            }
        };
    }

    /**
     * A fresh map for each call, holding only the app id.
     */
    private static TreeMap<String, String> params() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "1001");
        return params;
    }

    @Test
    public void emptyAnswersFailWith1000AfterEachCallsRetries() {
        // Hits traced per call: ActivationApi and InitApi each reach the server twice, a plain
        // CommonApi once, and CommonApi with the extra true argument three times, giving running
        // totals of 2, 4, 5 and 8.
        new ActivationApi(app, 100001, this.<com.elnodex.bean.ActivationData>recorder()).request(params());
        assertEquals(2, hits);
        new InitApi(app, 100002, this.<InitData>recorder()).request(params());
        assertEquals(4, hits);
        new CommonApi(app, 100003, this.<Void>recorder()).request(params());
        assertEquals(5, hits);
        new CommonApi(app, 100003, true, this.<Void>recorder()).request(params());
        assertEquals(8, hits);
        // Each of the four calls ends in exactly one error, code 1000 with the same message,
        // however many times it was retried.
        for (String outcome : outcomes) {
            assertEquals("1000 接收到空数据", outcome);
        }
        assertEquals(4, outcomes.size());
    }

    @Test
    public void aFailedRequestIs2001AndNoNetworkIs2000() {
        // With the server stopped the connection fails and the call reports 2001; with no active
        // network the next call reports 2000.
        server.stop(0);
        new CommonApi(app, 100003, this.<Void>recorder()).request(params());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what the SDK's connectivity check treats as having no
        // network.
        shadowOf(manager).setActiveNetworkInfo(null);
        new CommonApi(app, 100003, this.<Void>recorder()).request(params());
        assertEquals("2001 请求异常", outcomes.get(0));
        assertEquals("2000 网络连接异常", outcomes.get(1));
    }

    @Test
    public void parsersHandleSuccessErrorsAndUnreadableJson() {
        final List<Object> results = new ArrayList<>();
        ParseCallback callback = new ParseCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }
        };
        CommonParser common = new CommonParser(app, 1, callback);
        // The first body is URL-encoded JSON for status 200; it is decoded and reported as success
        // with a null result.
        common.parse("%7B%22status%22%3A200%7D");
        // A non-200 status with error and errorMsg passes that code and message on; without them,
        // just as for text that is not JSON, the error is 2002.
        common.parse("{\"status\":403,\"error\":7,\"errorMsg\":\"bad sign\"}");
        common.parse("{\"status\":403}");
        common.parse("not json");
        assertNull(results.get(0));
        assertEquals("7 bad sign", results.get(1));
        assertEquals("2002 JSON数据解析错误", results.get(2));
        assertEquals("2002 JSON数据解析错误", results.get(3));

        InitParser init = new InitParser(app, 2, callback);
        // codebitdata is a JSON string nested inside the JSON: Incentive entries fill the reward
        // video map, Banner entries the banner map, and adappid is read back through getTtAppId.
        init.parse("{\"status\":200,\"content\":\"c\",\"adappid\":\"5\",\"codebitdata\":"
                + "\"{\\\"Incentive\\\":[{\\\"1\\\":\\\"a\\\"},{\\\"2\\\":\\\"b\\\"}],\\\"Banner\\\":[{\\\"1\\\":\\\"x\\\",\\\"\\\":\\\"y\\\"}]}\"}");
        init.parse("{\"status\":200,\"content\":\"c\",\"codebitdata\":\"broken\"}");
        // Results 0 to 3 came from CommonParser, so the two InitParser results sit at 4 and 5.
        InitData data = (InitData) results.get(4);
        assertEquals("c", data.getContent());
        assertEquals("5", data.getTtAppId());
        assertEquals("{1=a, 2=b}", data.getRewardVideoIdMap().toString());
        // The Banner entry with an empty key is dropped, leaving {1=x}; a section that is absent
        // leaves its map empty.
        assertEquals("{1=x}", data.getBannerIdMap().toString());
        assertEquals(0, data.getFullScreenVideoIdMap().size());
        // An unreadable codebitdata still gives success, only with empty maps.
        assertEquals(0, ((InitData) results.get(5)).getRewardVideoIdMap().size());
    }
}
