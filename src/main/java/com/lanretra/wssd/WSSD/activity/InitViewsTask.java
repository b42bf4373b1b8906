package com.lanretra.wssd.WSSD.activity;

import android.widget.LinearLayout;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class InitViewsTask implements Runnable {

    final Record_Functional_Scheme_Status activity;

    InitViewsTask(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    /**
     * Resets the per-form collections before fillData builds the views, so entries from an earlier
     * run are dropped. mDistrict starts empty.
     */
    @Override
    public void run() {
        List<String> mDistrict = new ArrayList<>();
        activity.fileUploadKeys = new ArrayList<>();
        activity.conditionMap = new JSONObject();
        activity.properties = new ArrayList<>();
        activity.radioProps = new ArrayList<>();
        activity.rootLayout = (LinearLayout) activity.findViewById(R.id.linRoot);
        activity.fillData(mDistrict);
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
