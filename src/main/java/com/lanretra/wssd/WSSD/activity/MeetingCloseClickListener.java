package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.view.Window;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

/**
 * Opens the exit dialog of the meeting screen: Yes closes the screen, No only closes the dialog.
 */
class MeetingCloseClickListener implements RippleView.OnRippleCompleteListener {

    final Manage_Minutes_of_Meeting meeting;

    MeetingCloseClickListener(Manage_Minutes_of_Meeting meeting) {
        this.meeting = meeting;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        meeting.dialog = new Dialog(meeting.context);
        meeting.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        meeting.dialog.setContentView(R.layout.exit_dialog);
        meeting.yesRipple = (RippleView) meeting.dialog.findViewById(R.id.rippleExitYes);
        meeting.noRipple = (RippleView) meeting.dialog.findViewById(R.id.rippleExitNo);
        meeting.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Not cancelable, so one of the two buttons must be used.
        meeting.dialog.setCancelable(false);
        meeting.dialog.show();

        meeting.yesRipple.setOnRippleCompleteListener(new NestedCloseClickListener(this));

        meeting.noRipple.setOnRippleCompleteListener(new MeetingDismissClickListener(meeting));
    }
}
