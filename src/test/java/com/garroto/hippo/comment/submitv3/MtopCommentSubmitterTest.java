/*
 * Tests MtopCommentSubmitter's two calls: loading an order's dynamic review form, and submitting a
 * filled form. The calls run against canned gateway answers, written as JSON files into a
 * temporary folder whose path is put in the retail.mtop.answers system property before each test
 * and removed after it. Each test writes the answer file for one API and makes the call with a
 * listener that stores a success in results[0] or an error in results[1]. It then waits until
 * either slot is filled. When no answer file is written, the call fails, and one test relies on
 * that.
 */
package com.garroto.hippo.comment.submitv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.garroto.hippo.comment.submit.model.CommentSubmitResponseModel;
import com.garroto.hippo.comment.submitv3.mtop.CommentsDynamicResult;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.domain.MtopResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The review form's requests: loading an order's form and sending the filled form, through the gateway's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopCommentSubmitterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    /**
     * Slot 0 holds the success payload and slot 1 the error code or message; the listeners fill
     * them and await polls them. The array is a field so anonymous listeners can write to it.
     */
    private final Object[] results = new Object[2];

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Cleared so a folder from one test cannot answer requests in another.
        System.clearProperty("retail.mtop.answers");
    }

    private void answer(String api, String body) throws Exception {
        // File name is the API name plus the "_1.0" version and ".json", which is how each canned
        // answer is matched to its request.
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void await() throws InterruptedException {
        // Returns once either listener has stored something, so a success and a failure end the
        // wait the same way.
        AwaitWork.until(() -> results[0] != null || results[1] != null);
    }

    private void loadForm() throws InterruptedException {
        new MtopCommentSubmitter().submitDynamic(RuntimeEnvironment.getApplication(), "12", "34", "", "5",
                new CommentSubmitContract.CommentSubmitter.DynamicListener() {
                    @Override
                    public void onDynamicResult(CommentsDynamicResult result) {
                        results[0] = result;
                    }

                    @Override
                    public void onDynamicError(String code, String msg, MtopResponse response) {
                        results[1] = code;
                    }
                });
        await();
    }

    @Test
    public void formAnswerGivesTheOrdersGoodsAndServiceItems() throws Exception {
        // Two blocks: the "good" block with itemId 7 is expected in the goods list, and the "star"
        // block titled delivery in the service items list.
        answer("mtop.wdk.galaxy.comment.dynamic.ntxd", "{\"data\":{\"orderId\":\"12\",\"commentsList\":["
                + "{\"tempateId\":\"good\",\"itemId\":\"7\",\"title\":\"apple\"},{\"tempateId\":\"star\",\"title\":\"delivery\"}]}}");

        loadForm();

        CommentsDynamicResult form = (CommentsDynamicResult) results[0];
        assertNotNull(form);
        assertEquals("12", form.getOrderId());
        assertEquals("7", form.getGoodsList().get(0).itemId);
        assertEquals("delivery", form.getServiceItemsList().get(0).getTitle());
    }

    @Test
    public void failedFormRequestIsReportedAsAnError() throws Exception {
        // No answer file is written, so the form request fails; only the error slot is filled, and
        // the result slot stays null.
        loadForm();

        assertNull(results[0]);
        assertNotNull(results[1]);
    }

    @Test
    public void submittedFormAnswersWithTheReviewIds() throws Exception {
        // rateIds comes back as the raw comma-joined string "r1,r2", and successCount as the
        // number 2.
        answer("mtop.wdk.galaxy.comment.submit.ntxd", "{\"data\":{\"rateIds\":\"r1,r2\",\"successCount\":2}}");

        new MtopCommentSubmitter().submit(RuntimeEnvironment.getApplication(), "{\"orderId\":\"12\"}",
                new CommentSubmitContract.CommentSubmitter.SubmitListener() {
                    @Override
                    public void onSuccess(CommentSubmitResponseModel data, MtopResponse response) {
                        results[0] = data;
                    }

                    @Override
                    public void onError(String msg, MtopResponse response) {
                        results[1] = msg;
                    }
                });
        await();

        assertEquals("r1,r2", ((CommentSubmitResponseModel) results[0]).rateIds);
        assertEquals(2, ((CommentSubmitResponseModel) results[0]).getSuccessCount());
    }
}
