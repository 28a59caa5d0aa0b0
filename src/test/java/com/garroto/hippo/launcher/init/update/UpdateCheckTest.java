/*
 * Each test writes canned service answers as JSON files into a temporary folder and points the
 * retail.mtop.answers property at it. It builds an activity for a dialog to show over, then runs
 * the init chain's update manager task. It polls through ShadowDialog until the expected dialog is
 * the latest one showing. The @After step removes the property and the market version entry, so
 * every test starts with no answers and with the market path off.
 */
package com.garroto.hippo.launcher.init.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.launcher.init.InitTaskScheduler;
import com.garroto.hippo.launcher.init.update.dialog.UpdateReadyDialog;
import com.quadaren.txd.retail.R;
import com.taobao.orange.OrangeConfig;

import hema.location.ActivityStack;
import hema.location.AwaitWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update check of the idle start chain (InitUpdateManager): with a publishing-service answer
 * naming a newer package, the update dialog offers it with the update rule's texts; confirming
 * downloads the package and offers its install. With no answer the start goes on without a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * A fresh folder for each test holds the package file and the answer files, and is deleted
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearAnswers() {
        // With the property gone, a later test gets no canned answer, which is the case
        // withNoAnswerTheStartGoesOnWithoutDialog expects.
        System.clearProperty("retail.mtop.answers");
        OrangeConfig.getInstance().updateConfig("hema_update", "oppo_market_version", null);
    }

    /**
     * The start chain's activity stack, for this test's Application (the app's init managers
     * started once in this JVM, with an earlier test's).
     */
    @Before
    public void activityStackOfThisApplication() {
        ActivityStack.init(RuntimeEnvironment.getApplication());
    }

    private void startUpdateCheck() {
        // The chain is created for the current Application first. The task is then executed on the
        // test thread, and the check it starts is awaited through AwaitWork.
        InitTaskScheduler.getInstance().createInitChain(RuntimeEnvironment.getApplication());
        new InitTaskScheduler.UpdateManagerTask().execute();
    }

    /** Lets the background check and the main looper run until a dialog of that type shows. */
    private static Dialog awaitDialog(Class<? extends Dialog> type, Dialog not) {
        // The dialog is looked up again after the wait, so a dialog replaced in between yields
        // null and fails the caller's assertNotNull.
        AwaitWork.until(() -> shownDialog(type, not) != null);
        return shownDialog(type, not);
    }

    /** The dialog of that type showing now (other than not), once the check's work is over; else null. */
    private static Dialog shownDialog(Class<? extends Dialog> type, Dialog not) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is examined. Passing the earlier dialog as not keeps the
        // confirmed offer, if it is still latest and showing, from being taken for the install
        // dialog that follows.
        return type.isInstance(dialog) && dialog != not && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView in that dialog; otherwise the cast or the null view throws
        // and the test fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The publishing service's answer (version 9.9.9, a local package) and the update rule's fields. */
    private void answers(String rule) throws Exception {
        // The 4096 zero bytes match the size 4096 in the answer, and the file's file: URI is the
        // package url, so the download reads a local file.
        File apk = folder.newFile("retail-9.9.9.apk");
        Files.write(apk.toPath(), new byte[4096]);
        File answers = folder.newFolder("answers");
        // The file names are the API names the answers are looked up by. The rule is one JSON
        // member spliced in before the info list: for example, answers("\"frequency\":1") gives a
        // resource object {"frequency":1,"info":[...]}.
        Files.write(new File(answers, "mtop.emas.publish.combine.active.json").toPath(),
                ("{\"data\":{\"hasUpdate\":true,\"updateInfo\":[{\"bizName\":\"main\",\"version\":\"9.9.9\","
                        + "\"info\":\"Faster checkout\",\"url\":\"" + apk.toURI() + "\",\"size\":4096}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.wdk.render.querysinglepage.hmtxd.json").toPath(),
                ("{\"data\":{\"scenes\":[{\"content\":[{\"resources\":[{" + rule + ","
                        + "\"info\":[{\"title\":\"What's new\",\"contentText\":\"Faster checkout\"}]}]}]}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        // The property is set only after both files are written, so any lookup that sees it also
        // finds the files.
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
    }

    @Test
    public void newVersionIsOfferedDownloadedAndOfferedForInstall() throws Exception {
        answers("\"buttonText\":\"Get it\"");

        startUpdateCheck();
        // the prompt waits for an activity to show over
        AwaitWork.until(() -> UpdateConfigManager.getUpdateVersion() != null);
        // Work posted while the version was found runs before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = Robolectric.buildActivity(TrackFragmentActivity.class).setup().get();
        Dialog offer = awaitDialog(UpdateReadyDialog.class, null);
        assertNotNull("the update dialog shows", offer);
        // Only the title's ending is checked, so other wording around the version does not break
        // the test.
        assertTrue(text(offer, R.id.update_ready_title), text(offer, R.id.update_ready_title).endsWith("9.9.9"));
        assertEquals("Get it", text(offer, R.id.update_ready_confirm));
        assertEquals("What's new", text(offer, R.id.update_title_tv));
        assertEquals("Faster checkout", text(offer, R.id.update_content_tv));
        assertEquals("9.9.9", UpdateConfigManager.getUpdateVersion());

        // Confirming downloads the local package; the install offer must be a new dialog, not
        // offer.
        offer.findViewById(R.id.update_ready_confirm).performClick();
        Dialog install = awaitDialog(UpdateReadyDialog.class, offer);
        assertNotNull("the downloaded package is offered for install", install);
        assertTrue(UpdateConfigManager.isReady());
        assertEquals(View.GONE, install.findViewById(R.id.update_ready_detail).getVisibility());
        install.findViewById(R.id.update_ready_confirm).performClick();
        // The install intent is read from the Application's shadow, which is where this intent
        // shows up, not from the activity's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue(started.getData().getPath().endsWith("9.9.9.apk"));
        // the installer reads the app's own file through the app's FileProvider
        assertEquals("content", started.getData().getScheme());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The activity under the dialogs stays open while the installer is started.
        assertFalse(top.isFinishing());
    }

    /** The rule's frequency (hours) spaces the download prompts of one version. */
    @Test
    public void withinTheRulesFrequencyTheSameVersionIsNotOfferedAgain() throws Exception {
        // The frequency is 1 hour. The cancel and the second check both happen within the test,
        // well inside that hour, so no second offer may show.
        answers("\"frequency\":1");
        Robolectric.buildActivity(TrackFragmentActivity.class).setup();
        startUpdateCheck();
        Dialog offer = awaitDialog(UpdateReadyDialog.class, null);
        assertNotNull(offer);
        offer.findViewById(R.id.update_ready_cancel).performClick();

        // Settling waits for the second check's work to end, because the expected result is the
        // absence of a dialog.
        startUpdateCheck();
        AwaitWork.settle();
        assertEquals(null, shownDialog(UpdateReadyDialog.class, offer));
    }

    /** On a device whose app market carries the new version, the update can be taken there. */
    @Test
    public void theDevicesMarketWithTheVersionOffersToUpdateThere() throws Exception {
        answers("\"buttonText\":\"Get it\"");
        // Before the check runs, the manufacturer is set, the market package is installed, and the
        // configured market version is set to the offered 9.9.9.
        ShadowBuild.setManufacturer("OPPO");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.heytap.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        OrangeConfig.getInstance().updateConfig("hema_update", "oppo_market_version", "9.9.9");
        Activity top = Robolectric.buildActivity(TrackFragmentActivity.class).setup().get();
        startUpdateCheck();
        Dialog offer = awaitDialog(UpdateReadyDialog.class, null);
        offer.findViewById(R.id.update_ready_confirm).performClick();
        // Idling lets the dialog that follows the confirm click show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog choice = ShadowDialog.getLatestDialog();
        // The button is found by its shown text through the window's view tree, so the test needs
        // no view id for it.
        findText(choice.getWindow().getDecorView(), "去应用市场").performClick();
        // The market intent is started for a result from the top activity, so it is read from that
        // activity's shadow.
        Intent opened = shadowOf(top).getNextStartedActivityForResult().intent;
        assertEquals("market://details?id=" + top.getPackageName(), opened.getDataString());
    }

    /**
     * Searches depth first, checking a view before its children and children in index order, and
     * returns the first TextView whose text content equals text. It returns null when none does.
     * contentEquals compares the characters, so styled text still matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withNoAnswerTheStartGoesOnWithoutDialog() throws Exception {
        // No answer property is set here, and an activity is open so a dialog could show. Passing
        // Dialog.class makes any type of showing dialog fail the check.
        Robolectric.buildActivity(TrackFragmentActivity.class).setup();
        startUpdateCheck();
        AwaitWork.settle();
        assertEquals(null, shownDialog(Dialog.class, null));
    }
}
