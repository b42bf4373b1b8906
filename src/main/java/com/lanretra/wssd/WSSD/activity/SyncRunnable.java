package com.lanretra.wssd.WSSD.activity;

import android.content.Intent;
import android.widget.Toast;

import com.lanretra.wssd.WSSD.R;

/**
 * Finishes the login flow on the UI: it hides progress, opens WSSD in online mode and closes the
 * login screen.
 */
class SyncRunnable implements Runnable {
    final LoginActivity activity;

    SyncRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hide progress view
        activity.hideProgress();
        // logoutDevice runs only when templatesSynced is true, and the login continues either way.
        if (activity.templatesSynced) {
            activity.logoutDevice();
        }

        // Show login success toast
        Toast.makeText(activity.localizedContext, activity.getResources().getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();

        Intent loginIntent = new Intent(activity.localizedContext, WSSD.class);
        // Mark the user as logged in
        activity.preferences.putBoolean("LoginFlag", true);
        // Pass flag value to next activity launched
        loginIntent.putExtra("AppMode", "online");
        // CLEAR_TOP removes any activities above an existing WSSD instance in the task.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Finally launch next activity
        activity.localizedContext.startActivity(loginIntent);
        // Pull in right, animate out left
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
        // Finish this activity
        activity.finish();
    }
}
