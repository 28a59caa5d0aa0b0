/*
 * Sends a request through EventDispatcher and waits for its ApiCallback. The answer comes from a
 * JSON file in the folder named by the system property "retail.mtop.answers". The file is named
 * after the API and its version. When the file exists, onSuccess receives the file's code and
 * data. When no folder is set, the request ends in onFailure with a network error code. The
 * property is cleared after each test, so one test's answer folder cannot serve the next.
 */
package com.garroto.hippo.hema_common_kmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The KMP code's requests: EventDispatcher → MtopRequestManager → the gateway, answers back to the ApiCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDispatcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearAnswers() {
        // Without this, a later test would still see the previous folder, and the unanswered
        // request would get an answer.
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Returns a two-slot array: slot 0 holds a success result and slot 1 a failure result. The
     * callback can run on another thread, so the method blocks in AwaitWork.until until either
     * slot is filled.
     */
    private ApiResult[] send(MtopRequest2 request) throws InterruptedException {
        final ApiResult[] results = new ApiResult[2];
        EventDispatcher.instance.dispatch(request, new ApiCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                results[0] = result;
            }

            @Override
            public void onFailure(ApiResult result, Throwable error) {
                results[1] = result;
            }
        });
        AwaitWork.until(() -> results[0] != null || results[1] != null);
        return results;
    }

    private static MtopRequest2 pageRequest() {
        MtopRequest2 request = new MtopRequest2();
        request.setApi("mtop.test.page.query");
        request.setVersion("1.0");
        request.setMethod("post");
        Map<String, Object> body = new HashMap<>();
        body.put("shopIds", "1");
        request.setRequestBody(body);
        return request;
    }

    @Test
    public void answeredRequestReachesOnSuccessWithBody() throws Exception {
        File answers = folder.newFolder("answers");
        // The file name is the API, an underscore, the version and ".json", here
        // "mtop.test.page.query_1.0.json". The asserted code "SUCCESS" is the part of the ret
        // entry before "::".
        Files.write(new File(answers, "mtop.test.page.query_1.0.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"name\":\"page\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());

        ApiResult[] results = send(pageRequest());

        assertNotNull(results[0]);
        assertEquals("SUCCESS", results[0].code());
        // data() is checked as text containing the name field, so the raw JSON of the data object
        // is compared, not a parsed map.
        assertTrue(results[0].data().contains("\"name\":\"page\""));
    }

    @Test
    public void unansweredRequestFailsWithNetworkCode() throws Exception {
        // No answers property is set in this test, so no file can answer the request and it fails.
        ApiResult[] results = send(pageRequest());

        assertNotNull(results[1]);
        assertEquals("ANDROID_SYS_NETWORK_ERROR", results[1].code());
    }
}
