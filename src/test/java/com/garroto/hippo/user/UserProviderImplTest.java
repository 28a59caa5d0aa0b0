/*
 * Exercises the registered user provider through two pages. On the MY tab, the header image must
 * take its avatar path from a canned page answer. On the checkout opened with cart preset data,
 * the points row depends on sign-in. Each test sets the user id property and signs in, and the
 * after-method waits for pending work before clearing the properties and signing out.
 */
package com.garroto.hippo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.buy3.CheckoutPageTest;
import com.garroto.hippo.buy3.HMUltronTradeActivity;
import com.garroto.hippo.mine.main.MineMainFragment;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.RestoreProviders;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user provider the start registers: the MY header's avatar, the checkout's points row. */
@RunWith(RobolectricTestRunner.class)
public class UserProviderImplTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, failed ones included, so properties and sign-in never carry over to
     * the next test.
     */
    @After
    public void clear() {
        // the page query ends before the sign-out, so its page is cached for its own user
        AwaitWork.settle();
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    /**
     * Sets the user id property before Login.login; both tests sign in through this one helper.
     */
    private static void signIn() {
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
    }

    @Test
    public void theMyHeaderShowsTheAvatarOfTheUsersPage() throws Exception {
        // The avatar is an empty file in the temp folder; only its path is compared, so its
        // content does not matter.
        String avatar = folder.newFile("avatar.png").getPath();
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.wdk.render.querymypage.hmtxd_1.0.json").toPath(),
                ("{\"data\":{\"userInfo\":{\"nick\":\"ann\",\"avatar\":\"" + avatar + "\"}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        signIn();
        // the user's address, whose shop the page query names
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                ILocationProvider.class.getClassLoader(), new Class<?>[]{ILocationProvider.class},
                (proxy, method, args) -> "getLocationIdsByUserAddr".equals(method.getName()) ? "addr-1"
                        : method.getReturnType() == boolean.class ? false : null));

        // A plain FragmentActivity hosts the MY fragment, committed synchronously so its view
        // exists before the settle.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineMainFragment tab = new MineMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AwaitWork.settle();

        HMTUrlImageView header = tab.getView().findViewById(R.id.mine_main_header_s_head_image);
        assertEquals(avatar, header.getImageUrl());
    }

    /** The checkout as the cart opens it: the order's first render comes from the cart's preset data. */
    private static View openCheckout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HMUltronTradeActivity.class);
        // The preset data holds one item, Fresh milk, at a price of 12.00; that title is what both
        // opens must show.
        intent.putExtra("presetData", "{\"orderFirst\":{\"itemCount\":1,\"priceTitle\":\"12.00\","
                + "\"itemData\":{\"title\":\"Fresh milk\",\"quantity\":\"1\"}},\"priceTitle\":\"12.00\"}");
        HMUltronTradeActivity page = Robolectric.buildActivity(HMUltronTradeActivity.class, intent).setup().get();
        AwaitWork.settle();
        // buy_list is the view that the text checks search.
        return page.findViewById(R.id.buy_list);
    }

    @Test
    public void aSignedInCheckoutKeepsItsPointsRowAndASignedOutOneDropsIt() {
        signIn();
        View list = openCheckout();
        assertTrue(CheckoutPageTest.hasText(list, "Fresh milk"));
        // Signed in, the points row's text is present in the list.
        assertTrue(CheckoutPageTest.hasText(list, "积分抵扣"));

        // Signing out between the two opens is the only change, so the missing points row follows
        // from the signed-out state.
        Login.logout(null);
        list = openCheckout();
        assertTrue(CheckoutPageTest.hasText(list, "Fresh milk"));
        assertFalse(CheckoutPageTest.hasText(list, "积分抵扣"));
    }
}
