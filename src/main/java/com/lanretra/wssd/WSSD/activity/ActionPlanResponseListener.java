package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.ActionPlanTestMonthsStore;
import app.model.ComplexRecord;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the action plan master-data response (plans with their lab test months), cached as one
 * ActionPlanTestMonths_Master row per user.
 */
class ActionPlanResponseListener implements Response.Listener<String> {
    final LoginActivity activity;

    ActionPlanResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Counted before parsing, like the other master-data listeners.
            activity.retryCount++;
            JSONObject obj = new JSONObject(String.valueOf(response));
            if (obj.getBoolean("success")) {
                if (!obj.isNull("data")) {
                    JSONArray plans = obj.getJSONArray("data");
                    if (plans.length() != 0) {
                        ActionPlanTestMonthsStore store = new ActionPlanTestMonthsStore(activity.getApplicationContext());
                        // Null when the user has no row yet; an empty stored array has no ResponseObject.
                        JSONObject stored = store.getResponseObjects(activity.userId);
                        if (stored == null) {
                            ComplexRecord record = new ComplexRecord();
                            record.setLabel(plans.toString());
                            record.setCode(activity.userId);
                            Log.e("ActionPlan", store.insertActionPlan(record) != -1 ? "ActionPlan inserted" : "ActionPlan not inserted");
                        } else if (!plans.toString().equals(stored.optString("ResponseObject"))) {
                            store.updateActionPlan(plans.toString(), activity.userId, stored.getString("Id"));
                        }
                    }
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // all pending master-data requests have answered
            activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException npe) {
            Log.d("NullPointer Exception", String.valueOf(npe));
        } catch (JSONException exc) {
            exc.printStackTrace();
            activity.resumeWhenMasterDataLoaded();
        }
    }
}
