/*
 * Checks the change-password form when its submit ripple finishes and builds the JSON request body
 * from it. The three password checks must pass and at least five questions must be selected. Every
 * answer must also be filled in. The body is stored on the activity's requestBody, and then
 * updatePassword() is called.
 */
package com.lanretra.wssd.WSSD.activity;

import android.support.design.widget.Snackbar;
import android.widget.EditText;

import com.andexert.library.RippleView;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordSubmitListener implements RippleView.OnRippleCompleteListener {

    final Change_Password password;

    ChangePasswordSubmitListener(Change_Password password) {
        this.password = password;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The checks short-circuit left to right, so a failed old-password check skips the other
        // two.
        if (password.validateOldPassword() && password.validateNewPassword() && password.validateRePassword()) {
            if (password.answers.size() >= 5) {
                JSONObject questionAnswers = new JSONObject();
                // Child j of answersLayout is cast to EditText for j below answers.size(). This
                // requires the first answers.size() children of the layout to be answer inputs, in
                // the same order.
                for (int j = 0; j < password.answers.size(); j++) {
                    EditText answerInput = (EditText) password.answersLayout.getChildAt(j);
                    String value = String.valueOf(answerInput.getText());
                    // An empty answer or the literal text "null" stops the whole submit at the
                    // first such field, and nothing is sent.
                    if (value == null || value.equals("") || value.equals("null")) {
                        Snackbar.make(password.rootView, "Please provide answers for all the questions!", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // Each question's hint text becomes its key. Two fields with the same hint
                    // share one key, and the later answer replaces the earlier one.
                    String question = (String) answerInput.getHint();
                    try {
                        questionAnswers.put(question, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String oldPassword = password.oldPasswordInput.getText().toString();
                String newPassword = password.newPasswordInput.getText().toString();
                String rePassword = password.rePasswordInput.getText().toString();
                // If no "User_Id" is stored, an empty user ID is sent.
                String userId = password.prefs.getString("User_Id", "");
                // A fresh body is built on every submit, so nothing from an earlier attempt
                // carries over.
                password.requestBody = new JSONObject();
                try {
                    password.requestBody.put("userID", userId.trim());
                    password.requestBody.put("oldPwd", oldPassword.trim());
                    password.requestBody.put("newPwd", newPassword.trim());
                    password.requestBody.put("reEnterPwd", rePassword.trim());
                    password.requestBody.put("MemorableQuesAns", questionAnswers);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if a put above failed and only logged, in which case the body may lack
                // that field.
                password.updatePassword();
            } else
                Snackbar.make(password.rootView, "Please Select at least five questions", Snackbar.LENGTH_SHORT).show();
        }
    }
}
