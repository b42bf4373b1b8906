package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Builds the form fields into the root layout and dismisses the progress dialog
 */
class SanitationInitTask implements Runnable {
    final Record_Functional_Status_of_Sanitation sanitation;
    SanitationInitTask(Record_Functional_Status_of_Sanitation sanitation) {
        this.sanitation = sanitation;
    }
    @Override
    public void run() {
        ArrayList entities = new ArrayList<>();
        // Fresh collections and a new conditionalMap are set before parseTemplate runs, so the
        // build starts from empty state.
        sanitation.fileUploadKeys = new ArrayList<String>();
        sanitation.conditionalMap = new JSONObject();
        sanitation.propertiesList= new ArrayList<>();
        sanitation.radioPropsList= new ArrayList<>();
        //Instantiate view objects here
        sanitation.rootLayout = (LinearLayout)sanitation.findViewById(R.id.linRoot);
        //Now we are going to create a layout for a field in json SchemaToForm
        sanitation.parseTemplate(entities);
        // Dismissed only after the fields are built, so the progress dialog covers the whole
        // build.
        if(sanitation.progressDialog.isShowing())
            sanitation.progressDialog.dismiss();
    }
}
