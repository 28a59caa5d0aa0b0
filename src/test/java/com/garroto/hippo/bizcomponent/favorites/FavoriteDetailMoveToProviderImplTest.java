/*
 * Each test writes one favourite-query answer into a temporary folder and points the system
 * property at it. query then initialises the app context and the start-up registration, fetches
 * the registered provider from the service locator and waits until a callback has fired. Because
 * registration happens inside query, the answer and the property must be in place before it is
 * called. The outcome comes back as a string: "true" or "false" from onResult, or "failed" from
 * onFailed.
 */
package com.garroto.hippo.bizcomponent.favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.favorite.FavoriteStateCallback;
import com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

/**
 * The favourites provider the app registers at start answers whether a goods is a favourite from
 * the server's answer, and a failure when the server has none.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDetailMoveToProviderImplTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    private String query() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        IFavoriteDetailMoveToProvider provider = ServiceLocator.getInstance().getService(IFavoriteDetailMoveToProvider.class);
        // A one-element array lets the anonymous callback write the outcome; "none" marks that
        // neither callback has run yet.
        final String[] answer = {"none"};
        provider.queryFavoriteState("sku1", new FavoriteStateCallback() {
            @Override
            public void onResult(boolean favorite) {
                answer[0] = String.valueOf(favorite);
            }

            @Override
            public void onFailed() {
                answer[0] = "failed";
            }
        });
        // Waits until a callback has replaced the marker; the result is read only after that.
        AwaitWork.until(() -> !("none".equals(answer[0])));
        return answer[0];
    }

    @Test
    public void answersWhetherTheGoodsIsAFavourite() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.iseeku.favorite.queryinfo.json").toPath(),
                "{\"data\":{\"data\":[{\"identifier\":\"0\",\"exist\":true}]}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());

        // The single entry with exist set to true reaches onResult(true).
        assertEquals("true", query());
    }

    @Test
    public void anAnswerWithoutEntriesIsAFailure() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.iseeku.favorite.queryinfo.json").toPath(),
                "{\"data\":{\"data\":[]}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());

        // An empty entry list reaches onFailed rather than onResult(false).
        assertEquals("failed", query());
    }
}
