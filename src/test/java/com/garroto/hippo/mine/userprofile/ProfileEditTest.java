/*
 * Drives the nick and signature editing screens under Robolectric, with the profile update request
 * answered from a JSON file in the folder named by the retail.mtop.answers system property. Each
 * test writes that answer before building the screen, sets the field's text, clicks the save
 * control, and then waits for background work before checking the result code, the returned extra
 * and whether the activity is finishing. The last test writes no answer and checks that the
 * signature field is disabled while the save is pending and enabled again once it ends.
 */
package com.garroto.hippo.mine.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garroto.hippo.mine.userprofile.activity.EditNickActivity;
import com.garroto.hippo.mine.userprofile.activity.UserProfileSignEditActivity;
import com.quadaren.txd.retail.R;

import hema.location.AwaitWork;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Editing the nick and the signature: saved through the profile update, returned to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileEditTest {

    /**
     * Each test gets a fresh folder, so answer files written by one test are not seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clear() {
        // The property is global to the JVM, so it is cleared after each test; otherwise a later
        // test that writes no answer would still read the folder of an earlier one.
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * The file is named after the update API and its version. Each call makes a new folder and
     * repoints the property, so only the last body written is the one answered.
     */
    private void answerProfileUpdate(String body) throws Exception {
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.iseeku.user.profile.update_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
    }

    /**
     * Gives the request and its callback up to three seconds to finish before the assertions read
     * the screen.
     */
    private static void waitForAnswer() throws InterruptedException {
        AwaitWork.settleOver(Duration.ofSeconds(3));
    }

    private static EditText nickField(Activity activity) {
        // The nick's EditText has no id of its own and is the first child of the edit_count_down
        // group, so this cast depends on that child order in the layout.
        return (EditText) ((ViewGroup) activity.findViewById(R.id.edit_count_down)).getChildAt(0);
    }

    @Test
    public void savedNickIsReturned() throws Exception {
        // A data object whose result is true is the answer that counts as a successful save.
        answerProfileUpdate("{\"data\":{\"result\":true}}");
        Intent start = new Intent().putExtra("text", "old");
        EditNickActivity activity = Robolectric.buildActivity(EditNickActivity.class, start).setup().get();
        // The text extra fills the nick field when the screen starts.
        assertEquals("old", nickField(activity).getText().toString());

        nickField(activity).setText("Ann");
        activity.findViewById(R.id.tv_personal_confirm).performClick();
        waitForAnswer();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Ann", shadow.getResultIntent().getStringExtra("editNick"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nickIsCutToTenAndARefusedSaveKeepsTheScreen() throws Exception {
        // A ret entry that starts with a FAIL code is the answer for a refused save.
        answerProfileUpdate("{\"ret\":[\"FAIL_NICK_EXISTS::nick taken\"]}");
        EditNickActivity activity = Robolectric.buildActivity(EditNickActivity.class, new Intent()).setup().get();
        nickField(activity).setText("abcdefghijkl");
        // Twelve letters go in and only the first ten remain, so the field caps the nick at ten
        // characters.
        assertEquals("abcdefghij", nickField(activity).getText().toString());

        activity.findViewById(R.id.tv_personal_confirm).performClick();
        waitForAnswer();
        // After a refused save the screen stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedSignatureIsReturnedAndLinesAreCapped() throws Exception {
        answerProfileUpdate("{\"data\":{\"result\":true}}");
        Intent start = new Intent().putExtra("userSign", "hi");
        UserProfileSignEditActivity activity = Robolectric.buildActivity(UserProfileSignEditActivity.class, start).setup().get();
        EditText field = activity.findViewById(R.id.edit_text);
        assertEquals("hi", field.getText().toString());

        field.setText("a\nb\nc\nd\ne\nf\ng");
        // Seven lines go in and the seventh is dropped, so the field keeps at most six lines.
        assertEquals("a\nb\nc\nd\ne\nf", field.getText().toString());
        // The counter counts every character: six letters plus five newlines gives 11 against the
        // limit of 100.
        assertEquals("11/100", ((TextView) activity.findViewById(R.id.content_count)).getText().toString());

        activity.findViewById(R.id.save_btn).performClick();
        waitForAnswer();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved signature comes back under the same userSign key that filled the field on
        // start.
        assertEquals("a\nb\nc\nd\ne\nf", shadowOf(activity).getResultIntent().getStringExtra("userSign"));
    }

    @Test
    public void failedSignatureSaveUnlocksTheField() throws Exception {
        // No answer file is written in this test, so the save cannot succeed.
        UserProfileSignEditActivity activity = Robolectric.buildActivity(UserProfileSignEditActivity.class,
                new Intent().putExtra("userSign", "")).setup().get();
        EditText field = activity.findViewById(R.id.edit_text);
        field.setText("new");
        activity.findViewById(R.id.save_btn).performClick();
        // Checked before waiting: the field stays locked while the save is in flight.
        assertFalse(field.isEnabled());
        waitForAnswer();
        assertTrue(field.isEnabled());
        assertFalse(activity.isFinishing());
    }
}
