/*
 * Resets the survey activity's working state before a form is built: fresh empty lists and
 * condition map, the root layout bound from R.id.linRoot, and toAdd cleared. It then parses the
 * activity's templates and hides the progress dialog if it is still showing.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;

import org.json.JSONObject;

class InitSurveyTask implements Runnable {
    final Record_Survey_Details survey;

    InitSurveyTask(Record_Survey_Details aParent) {
        survey = aParent;
    }

    @Override
    public void run() {
        survey.uiList = new ArrayList<>();
        survey.uploadKeys = new ArrayList<>();
        survey.conditionMap = new JSONObject();
        survey.propertiesList = new ArrayList<>();
        survey.radioPropList = new ArrayList<>();
        survey.rootLayout = (LinearLayout) survey.findViewById(R.id.linRoot);

        survey.toAdd = false;
        survey.parseTemplateSchema(survey.templates);
        if (survey.progressDialog.isShowing()) survey.progressDialog.dismiss();
    }
}
