package com.lanretra.wssd.WSSD.activity;

import android.content.Intent;
import android.view.View;

import com.lanretra.wssd.WSSD.R;

/**
 * Opens the form activity that matches the clicked template tile.
 */
class TemplateClickListener implements View.OnClickListener {
    final WSSD activity;

    TemplateClickListener(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId(); // getting id of View clicked
        // The clicked view's id must be present in idToTemplateName, because switching on a null
        // String throws NullPointerException.
        String viewKey = activity.idToTemplateName.get(id); // resolve mapped key for respective id

        // Pick the form activity for the template
        switch (viewKey) {
            case "Water Scheme Asset Status":
                intent = new Intent(activity, Record_Functional_Scheme_Status.class);
                break;
            case "Ground Water Observation Well Reading":
                intent = new Intent(activity, Observation_Well_Reading.class);
                break;
            case "Water Sample Collection":
                intent = new Intent(activity, Record_Sample_Collection_Details.class);
                break;
            case "Sanitation Asset Functional Status":
                intent = new Intent(activity, Record_Functional_Status_of_Sanitation.class);
                break;
            case "Record Meeting Details":
                intent = new Intent(activity, Manage_Minutes_of_Meeting.class);
                break;
            case "Conduct Survey":
                intent = new Intent(activity, Record_Survey_Details.class);
                break;
            default:
                return;
        }

        // intent object with respective class forms
        intent.putExtra("TemplateName", viewKey); // pass the template name
        // start respective activity
        activity.startActivity(intent);
        // animate activity launch position
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
    }
}
