/*
 * Prepares the sample collection form. It replaces the activity's file upload keys, conditional
 * JSON and enum and radio property lists with empty ones and finds the root layout. Only then does
 * it call buildForm with an empty list, and afterwards it closes the progress dialog if it is
 * still showing.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;

import org.json.JSONObject;

class InitRecordDataTask implements Runnable {
    final Record_Sample_Collection_Details activity;

    InitRecordDataTask(Record_Sample_Collection_Details activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList viewFirstValues = new ArrayList<>();
        activity.fileUploadKeys = new ArrayList<>();
        activity.conditional = new JSONObject();
        activity.enumProperties = new ArrayList<>();
        activity.radioProperties = new ArrayList<>();
        activity.rootLayout = (LinearLayout) activity.findViewById(R.id.linRoot);
        // Build sample collection form
        activity.buildForm(viewFirstValues);
        // Dismiss the dialog if it is showing
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
