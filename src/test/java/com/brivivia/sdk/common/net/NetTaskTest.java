/*
 * Runs NetTask requests against a local BackendStandIn server and records in calls the order in
 * which each callback fires. start gives the framework the application, clears the BtgoSettings
 * singleton and starts the backend. It then points the brivivia.api.url system property at the
 * backend, which ApiUrls.getBaseUrl is then expected to return. stop shuts the server after each
 * test. run builds a task for one request, registers Long as the result type of
 * StatisticReportTask.CMD and returns what execute gives back, after its callbacks have been
 * recorded.
 */
package com.brivivia.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivia.framework.FwManager;
import com.brivivia.sdk.common.statistic.StatisticEventReporter;
import com.brivivia.sdk.common.utils.BtgoSettings;
import com.brivivia.sdk.data.remote.ApiUrls;
import com.brivivia.sdk.data.remote.task.StatisticReportTask;
import com.brivivia.stubs.backend.BackendStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {
    private BackendStandIn backend;
    /**
     * One list for every request in a test, so the expected strings cover the callbacks of all
     * runs in the order they fired.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        FwManager.init(RuntimeEnvironment.getApplication());
        BtgoSettings.instance = null;
        backend = new BackendStandIn(0).start();
        System.setProperty("brivivia.api.url", backend.getBaseUrl());
    }

    @After
    public void stop() {
        backend.stop();
    }

    private NetResponse run(NetRequest request) {
        // putType makes the data of command StatisticReportTask.CMD parse as Long; the recorded
        // results show that command as 201.
        NetTask task = new NetTask.TaskBuilder().setRequest(request).putType(StatisticReportTask.CMD, Long.class).build();
        task.callback = new NetTask.Callback() {
            // Each callback appends a tagged line, so the expected strings fix both which
            // callbacks ran and in what order.
            public boolean onResult(int cmd, CmdResult<?> result) { calls.add("result " + cmd + " " + result.getData()); return true; }
            public void onComplete(NetResponse response) { calls.add("complete"); }
            public void onToastError(String msg) { calls.add("toast " + msg); }
            public void onSilentError(String msg) { calls.add("silent " + msg); }
            public void onFailure(String msg) { calls.add("failure " + msg); }
        };
        return task.execute();
    }

    /**
     * A statistic report with type 5 and the given key under the command's parameters; callers can
     * set more on the builder before build.
     */
    private NetRequest.RequestBuilder statistic(String key) {
        return new NetRequest.RequestBuilder().setBaseUrl(ApiUrls.getBaseUrl())
                .putCmdParam(StatisticReportTask.CMD, "type", 5).putCmdParam(StatisticReportTask.CMD, "key", key);
    }

    @Test
    public void signedCommandIsAnsweredAndParsedIntoTheRegisteredType() {
        // The test expects data 1 for the first report and 2 for the second, and the second, sent
        // with setRequestType(2), still comes back parsed as a Long.
        run(statistic("a").build());
        NetResponse response = run(statistic("b").setRequestType(2).build());
        assertEquals(2L, (long) response.getResult());
        assertEquals("[result 201 1, complete, result 201 2, complete]", calls.toString());
        // backend.statistics keeps received reports in arrival order, so index 1 is the second
        // report, keyed b.
        assertEquals("b", backend.statistics.get(1).get("key").getAsString());
    }

    @Test
    public void aCommandReadFromJsonKeepsItsId() {
        // Gson parses the untyped 201 into the Map as a Double; the request must still resolve
        // command 201 from the cmd entry so that the Long result type applies.
        Map<String, Object> params = new Gson().fromJson("{\"cmd\":201,\"type\":5,\"key\":\"j\"}", Map.class);
        NetResponse response = run(new NetRequest.RequestBuilder().setBaseUrl(ApiUrls.getBaseUrl()).addParams(params).build());
        assertEquals(1L, (long) response.getResult());
    }

    @Test
    public void errorsReachTheirCallbacks() {
        // An unknown command 999 goes to onSilentError, a report missing its type goes to
        // onToastError with the parameter message, and a request with no command goes to
        // onFailure, which also marks the response as a network error.
        run(new NetRequest.RequestBuilder().setBaseUrl(ApiUrls.getBaseUrl()).ensureCmd(999).build());
        run(new NetRequest.RequestBuilder().setBaseUrl(ApiUrls.getBaseUrl()).putCmdParam(StatisticReportTask.CMD, "key", "no type").build());
        NetResponse response = run(new NetRequest.RequestBuilder().setBaseUrl(ApiUrls.getBaseUrl()).build());
        assertEquals("[silent 未知命令：999, toast 参数错误, failure 网络请求失败]", calls.toString());
        assertTrue(response.isNetworkError());
    }

    @Test
    public void statisticEventsReachTheBackend() throws Exception {
        // Both reports go out in the background, so the loop polls for up to 100 × 100 ms, 10
        // seconds, until two events have arrived and activation is recorded.
        StatisticEventReporter.reportAppActivation();
        StatisticEventReporter.reportEventAsync(StatisticEventReporter.EVENT_OTHER, "", "{\"event\":\"x\"}");
        for (int i = 0; i < 100 && (backend.statistics.size() < 2 || !BtgoSettings.getInstance().hasReportedActivation()); i++) {
            Thread.sleep(100);
        }
        List<String> received = new ArrayList<>();
        for (JsonObject event : backend.statistics) {
            received.add(event.get("type") + " " + event.get("key") + " " + event.get("value"));
        }
        // Arrival order is not fixed, so the lines are sorted before comparing;
        // JsonElement.toString keeps the quotes and escapes, which the expected string includes.
        received.sort(null);
        assertEquals("[22 \"\" \"{\\\"event\\\":\\\"x\\\"}\", 23 \"0\" \"\"]", received.toString());
        assertTrue(BtgoSettings.getInstance().hasReportedActivation());
    }
}
