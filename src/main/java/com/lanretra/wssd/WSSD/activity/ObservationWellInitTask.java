package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Gives the reading screen empty form state and builds the fields into linRoot, then hides the
 * progress dialog.
 */
class ObservationWellInitTask implements Runnable {
    final Observation_Well_Reading reading;
    ObservationWellInitTask(Observation_Well_Reading reading) {
        this.reading = reading;
    }
    @Override
    public void run() {
        ArrayList entities = new ArrayList<>();
        // Created before loadTemplate runs, so the build starts from empty collections.
        reading.uploadKeys = new ArrayList<String>();
        reading.pendingForm = new JSONObject();
        reading.propertyList= new ArrayList<>();
        reading.radioPropList= new ArrayList<>();
        //Instantiate view objects here
        reading.formContainer = (LinearLayout)reading.findViewById(R.id.linRoot);
        //Now we are going to create a layout for a field in json SchemaToForm
        reading.loadTemplate(entities);
        if(reading.progressDialog.isShowing())
            reading.progressDialog.dismiss();
    }
}
