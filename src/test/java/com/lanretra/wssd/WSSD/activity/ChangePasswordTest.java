/*
 * Robolectric tests of the change-password screen. Each test logs the test user in, then fills the
 * three password fields, ticks security questions in the multi-select dialog, answers them and
 * taps update. Results are read from the TextInputLayout errors, the snackbar text, whether the
 * screen finishes, and the password the StubServer now holds for the user. A fresh server is
 * started before each test and stopped after, so a changed password does not carry into the next
 * test.
 */
package com.lanretra.wssd.WSSD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Meets the screen's rules, unlike the variants tried below. "Ab@1" differs in length, and
     * "survey#2024" differs only in the case of its first letter.
     */
    private static final String NEW_PASSWORD = "Survey#2024";
    private StubServer server;
    private Change_Password screen;

    @Before
    public void setUp() throws Exception {
        // Must come before login. startServer resets the app's singletons and points AppUtils at
        // the new server.
        server = AppTestSupport.startServer();
        AppTestSupport.login();
        // The screen is built only after the login has completed.
        screen = Robolectric.buildActivity(Change_Password.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fill(String oldPassword, String newPassword, String rePassword) {
        ((EditText) screen.findViewById(R.id.edt_OldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.edt_NewPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.edt_RePassword)).setText(rePassword);
    }

    /** Ticks questions first..last-1 in the spinner's dialog and confirms with OK. */
    private void chooseQuestions(int first, int last) {
        screen.findViewById(R.id.spinnerMulti).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Indices run from first up to but not including last, so (0, 5) ticks five questions and
        // (4, 5) ticks only index 4.
        for (int i = first; i < last; i++) shadowOf(dialog).clickOnItem(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the OK handler rebuild the answer fields before answer()
        // fills them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int count) {
        LinearLayout answers = (LinearLayout) screen.findViewById(R.id.linAnswers);
        // Fills the first count children of linAnswers, one per chosen question. A count above the
        // number of children gives a null child.
        for (int i = 0; i < count; i++) ((EditText) answers.getChildAt(i)).setText("answer " + i);
    }

    private void submit() throws Exception {
        AppTestSupport.tap((RippleView) screen.findViewById(R.id.rippleCPassUpdate));
    }

    private String snackbar() throws Exception {
        // The snackbar shows only after validation or the server reply. If it never shows, the
        // next line gets a null view.
        AppTestSupport.waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        // Null means the layout currently shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void validChangeIsAcceptedAndTheNextLoginTakesTheNewPassword() throws Exception {
        fill(AppTestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        chooseQuestions(0, 5);
        answer(5);
        submit();
        // Finishing marks success. The server must then hold the new password, and the screen must
        // have started LoginActivity.
        assertTrue(AppTestSupport.waitFor(() -> screen.isFinishing()));
        assertEquals(NEW_PASSWORD, server.password(AppTestSupport.USER));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A fresh login with the new password must reach the dashboard, which shows the server
        // accepts it.
        LoginActivity login = AppTestSupport.startLogin(AppTestSupport.USER, NEW_PASSWORD).get();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(WSSD.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFieldRuleShowsItsMessageAndSendsNothing() throws Exception {
        // Questions and answers stay valid throughout, so each refusal below comes from the
        // password fields alone.
        chooseQuestions(0, 5);
        answer(5);
        fill("", NEW_PASSWORD, NEW_PASSWORD);
        submit();
        assertEquals(screen.getString(R.string.curpasswordhint), error(R.id.oldPassLayout));
        fill(AppTestSupport.PASSWORD, "", "");
        submit();
        assertEquals(screen.getString(R.string.newpasswordhint), error(R.id.newPassLayout));
        // No submit here, because the new-password rule error is expected as soon as the text is
        // set.
        fill(AppTestSupport.PASSWORD, "Ab@1", "Ab@1");
        assertEquals(screen.getString(R.string.password_validation_msg), error(R.id.newPassLayout));
        fill(AppTestSupport.PASSWORD, "survey#2024", "survey#2024");
        assertEquals(screen.getString(R.string.password_validation_msg), error(R.id.newPassLayout));
        fill(AppTestSupport.PASSWORD, NEW_PASSWORD, "");
        submit();
        assertEquals(screen.getString(R.string.repasshint), error(R.id.reNewPassLayout));
        fill(AppTestSupport.PASSWORD, NEW_PASSWORD, "Survey#2025");
        submit();
        assertEquals(screen.getString(R.string.pass_not_match_msg), error(R.id.reNewPassLayout));
        // After every refusal the screen stays open and the server still holds the original
        // password.
        assertFalse(screen.isFinishing());
        assertEquals(AppTestSupport.PASSWORD, server.password(AppTestSupport.USER));
    }

    @Test
    public void fewerThanFiveQuestionsOrAnEmptyAnswerIsRefused() throws Exception {
        fill(AppTestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD);
        chooseQuestions(0, 4);
        answer(4);
        submit();
        assertEquals("Please Select at least five questions", snackbar());
        // a second choice rebuilds the answer fields: five now, the fifth left empty
        chooseQuestions(4, 5);
        answer(4);
        submit();
        // Only four of the five rebuilt fields are filled, so the empty fifth answer is refused.
        assertEquals("Please provide answers for all the questions!", snackbar());
        assertEquals(AppTestSupport.PASSWORD, server.password(AppTestSupport.USER));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        fill("Wrong@123", NEW_PASSWORD, NEW_PASSWORD);
        chooseQuestions(0, 5);
        answer(5);
        submit();
        // This text comes from the server's reply, not from a string resource.
        assertEquals("Old password is incorrect", snackbar());
        assertFalse(screen.isFinishing());
        assertEquals(AppTestSupport.PASSWORD, server.password(AppTestSupport.USER));
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        AppTestSupport.tap((RippleView) screen.findViewById(R.id.rippleCPassCancel));
        // Cancel finishes the screen with no server call checked.
        assertTrue(screen.isFinishing());
    }
}
