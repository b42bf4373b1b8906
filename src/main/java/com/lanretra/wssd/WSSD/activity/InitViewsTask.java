package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.entity.UI;

import java.util.ArrayList;

import org.json.JSONObject;

class InitViewsTask implements Runnable {

    final Record_Functional_Scheme_Status activity;

    InitViewsTask(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    /**
     * Resets the per-form collections before parseTemplate builds the views, so entries from an
     * earlier run are dropped. mDistrict starts empty.
     */
    @Override
    public void run() {
        ArrayList<UI> mDistrict = new ArrayList<>();
        activity.fileUploadKeys = new ArrayList<>();
        activity.conditionMap = new JSONObject();
        activity.properties = new ArrayList<>();
        activity.radioProps = new ArrayList<>();
        activity.rootLayout = (LinearLayout) activity.findViewById(R.id.linRoot);
        activity.parseTemplate(mDistrict);
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
