package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.entity.UI;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Gives the meeting screen empty form state and builds the fields into linRoot, then hides the
 * progress dialog.
 */
class MeetingInitRunnable implements Runnable {
    final Manage_Minutes_of_Meeting meeting;
    MeetingInitRunnable(Manage_Minutes_of_Meeting meeting) {
        this.meeting = meeting;
    }
    @Override
    public void run() {
        // Created before loadTemplateFields runs, so the build starts from empty collections.
        meeting.uploadKeys = new ArrayList<String>();
        meeting.properties = new ArrayList<>();
        meeting.radioProperties = new ArrayList<>();
        meeting.conditionalMap = new JSONObject();
        meeting.rootLayout = (LinearLayout) meeting.findViewById(R.id.linRoot);
        meeting.loadTemplateFields(new ArrayList<UI>());
        if (meeting.loadingDialog.isShowing())
            meeting.loadingDialog.dismiss();
    }
}
