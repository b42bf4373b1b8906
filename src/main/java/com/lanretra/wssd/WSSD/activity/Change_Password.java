package com.lanretra.wssd.WSSD.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.MyApplication;

import app.location.AppUtils;
import app.location.PrefsManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * This class is responsible for allowing a User to Reset his/her Password.
 * It is validate the OldPassword and set the new Password.
 */
public class Change_Password extends AppCompatActivity implements MultiSelectionSpinner.ItemSelectionListener {

    /**
     * Built once in onCreate from the current base URL and the update path. A later change to the
     * base URL is not seen by this screen.
     */
    String url;
    private ProgressDialog progressDialog;
    EditText oldPasswordInput, newPasswordInput, rePasswordInput;
    private TextInputLayout oldPassLayout, newPassLayout, rePassLayout;
    JSONObject requestBody;
    LinearLayout answersLayout;
    private ArrayList<String> securityQuestions = new ArrayList<String>();
    MultiSelectionSpinner multiSpinner;
    public int nextViewId = 1;
    ArrayList<String> answers = new ArrayList<>();
   /** PrefsManager instance used to reset the login flag */
    PrefsManager prefs;
    /** CoordinatorLayout object for displaying snackbar */
    CoordinatorLayout rootView;

    /**
     * Left empty. Answer fields are rebuilt from the question texts in onItemsSelected instead.
     */
    @Override
    public void onSelectionChanged(List<Integer> selectedIndices) {

    }

    /**
     * Every context lookup in this activity, including string resources, goes through the context
     * that MyApplication wraps.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyApplication.wrapWithLanguage(newBase));
    }

    /**
     * Rebuilds the answer area with one single-line EditText per selected question, using the
     * question as its hint.
     */
    @Override
    public void onItemsSelected(List<String> selected) {

        // Clearing the layout first keeps it in step with the current selection. Without this,
        // fields from earlier selections would stay on screen.
        answersLayout.removeAllViews();
        answers.clear();

        for (int i = 0; i < selected.size(); i++) {
            String placeholder = selected.get(i);

            answers.add(placeholder);
            EditText nameEditText = new EditText(this);

            // Set the layout params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameEditText.setLayoutParams(params);
            nameEditText.setHint(placeholder);
            // Ids carry on from earlier calls. With nextViewId at 1, two questions get ids 2 and
            // 3, and the next rebuild starts at 4.
            nameEditText.setId(nextViewId + 1);
            nameEditText.setSingleLine();
            answersLayout.addView(nameEditText);
            nextViewId++;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        url = AppUtils.getCurrentUrl(this) + AppUtils.updatePasswordPath;

        // Get the PrefsManager instance
        prefs = PrefsManager.getInstance(this);

        //Objects for updating Password
        RippleView updatePass = (RippleView) findViewById(R.id.rippleCPassUpdate);
        RippleView cancelChangePass = (RippleView) findViewById(R.id.rippleCPassCancel);
        newPasswordInput = (EditText) findViewById(R.id.edt_NewPassword);
        oldPasswordInput = (EditText) findViewById(R.id.edt_OldPassword);
        rePasswordInput = (EditText) findViewById(R.id.edt_RePassword);
        answersLayout = (LinearLayout) findViewById(R.id.linAnswers);
        multiSpinner = (MultiSelectionSpinner) findViewById(R.id.spinnerMulti);
        oldPassLayout = (TextInputLayout) findViewById(R.id.oldPassLayout);
        newPassLayout = (TextInputLayout) findViewById(R.id.newPassLayout);
        rePassLayout = (TextInputLayout) findViewById(R.id.reNewPassLayout);
        rootView = (CoordinatorLayout) findViewById(R.id.changePasswordRootView);
        // Each watcher revalidates only its own field after every edit, so an error shows and
        // clears while the user types.
        oldPasswordInput.addTextChangedListener(new FieldTextWatcher(oldPasswordInput));
        newPasswordInput.addTextChangedListener(new FieldTextWatcher(newPasswordInput));
        rePasswordInput.addTextChangedListener(new FieldTextWatcher(rePasswordInput));

        // The spinner shows these nine questions in this order.
        securityQuestions.add("What is your pet's name?");
        securityQuestions.add("What is your mother's maiden name?");
        securityQuestions.add("What is your father's middle name?");
        securityQuestions.add("What was the name of your first school?");
        securityQuestions.add("Who was your childhood hero?");
        securityQuestions.add("Where did you first meet your spouse?");
        securityQuestions.add("What is your favourite pass time?");
        securityQuestions.add("What was your high school mascot?");
        securityQuestions.add("What make was your first car or bike?");

        // populate spinners with values
        multiSpinner.setItems(securityQuestions);
        multiSpinner.setSelection(0);
        multiSpinner.setListener(this);

        //onClick enabled for YesButton
        updatePass.setOnRippleCompleteListener(new ChangePasswordSubmitListener(this));

        //onClick enabled for CancelButton
        cancelChangePass.setOnRippleCompleteListener(new ChangePasswordBackListener(this));
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This method is called  to validate the Input(newPassword) entered by user.
     * eg. If new password doesn't match with the policy it will display a message.
     *
     * @return it returns true if newPassword matches all the conditions in the password.
     * else it will return false.
     */
    final boolean validateNewPassword() {

        // The input is trimmed before checking, so surrounding spaces are neither counted nor
        // validated.
        String newPassword = newPasswordInput.getText().toString().trim();
        if (newPassword.isEmpty()) {
            // If new password is empty
            newPassLayout.setError(getResources().getString(R.string.newpasswordhint));
            requestFocusWithKeyboard(newPasswordInput);
            return false;
        } else {
            // The length check makes the real minimum 8 characters, because the pattern alone
            // accepts 4. For example, "Ab@1" matches the pattern but fails here.
            if (newPassword.length() < 8 || !isValidPassword(newPassword)) {
                // If length of  password < 8 or it doesn't match the pattern
                // End User is informed about the password policy
                newPassLayout.setError(getResources().getString(R.string.password_validation_msg));
                requestFocusWithKeyboard(newPasswordInput);
                return false;

            } else {
                newPassLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * This method is used to validate the Old Password entered by the End User
     *
     * @return it returns true if Old Password Field is not blank else it returns false.
     */
    final boolean validateOldPassword() {

        String oldPassword = oldPasswordInput.getText().toString().trim();

        // Only emptiness is checked here.
        if (oldPassword.isEmpty()) {

            oldPassLayout.setError(getResources().getString(R.string.curpasswordhint));
            requestFocusWithKeyboard(oldPasswordInput);
            return false;

        } else {
            oldPassLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * This method is used to validate the conformed Password(rePassword) which is entered by an End User
     * with the password entered in the new password field.
     *
     * @return it returns true if password and rePassword is equal.
     */
    final boolean validateRePassword() {

        // Both values are trimmed, so "Abc@1234 " and "Abc@1234" count as equal.
        String newPassword = newPasswordInput.getText().toString().trim();
        String rePassword = rePasswordInput.getText().toString().trim();

        if (rePassword.isEmpty()) {
            rePassLayout.setError(getResources().getString(R.string.repasshint));
            requestFocusWithKeyboard(rePasswordInput);
            return false;
        } else {
            if (!rePassword.equals(newPassword)) {
                //If re-password and password doesn't Matched
                rePassLayout.setError(getResources().getString(R.string.pass_not_match_msg));
                requestFocusWithKeyboard(rePasswordInput);
                return false;

            } else {
                rePassLayout.setErrorEnabled(false);
            }
        }

        return true;
    }


    /**
     * This method is used for validating a Regex for a Password
     *
     * @return it returns true if the Pattern of the password is followed
     * else it returns false.
     */

    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        // The pattern needs at least one digit, one uppercase letter and one of @#$%^&+=!, no
        // whitespace, and at least 4 characters. Lowercase letters are not required, so "ABC@1234"
        // passes.
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        // The pattern is compiled again on every call.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * This method makes the request for updating the newPassword
     */

    final void updatePassword() {

        // The blocking dialog is shown before the request is queued, so the form cannot be used
        // until dismissProgressDialog runs.
        showProgressDialog();
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

        Request<JSONObject> request = new ChangePasswordRequest(this, Request.Method.POST, url, requestBody, new ChangePasswordResponseListener(this), new ChangePasswordErrorListener(this));

        request.setRetryPolicy(
                new DefaultRetryPolicy(50000,
                        1,
                        1.0f)
        );
        requestQueue.add(request);

    }

    /**
     * This method is used to Dismiss ProgressDialog when request is processed(loaded).
     */
    final void dismissProgressDialog() {
        // progressDialog stays null until showProgressDialog has run, so call this only after
        // updatePassword.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This method displays the progressDialog when the changePassword request is processing
     * until the server responses with success or failure message.
     */
    private void showProgressDialog() {
        // A new dialog is created on every call. Any earlier one is not reused.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.dataimport));
        progressDialog.setMessage(getResources().getString(R.string.wait));
        // Touching outside and pressing back cannot hide the dialog while the request is pending.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation when leaving this screen.
        overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }

    /**
     * Dispatches on the id of the watched view. A view with any other id triggers no validation.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.edt_OldPassword:

                    validateOldPassword();
                    break;
                case R.id.edt_NewPassword:

                    validateNewPassword();
                    break;
                case R.id.edt_RePassword:

                    validateRePassword();
                    break;
            }
        }
    }

    @Override
    protected void onStop() {


        // LoginFlag is cleared every time the screen stops, including when another app comes to
        // the front.
        prefs.putBoolean("LoginFlag", false);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are both reported to MyApplication so it can track this activity's
        // state.
        MyApplication.unregisterConnectivityReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.registerConnectivityReceiver(this);
    }
}
