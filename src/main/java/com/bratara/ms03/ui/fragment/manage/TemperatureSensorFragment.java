/*
 * List page for temperature sensors in the manage screens: createAdapter supplies a
 * ManageTemperatureSensorAdapter with no initial data, and search hands the condition to the
 * sensor service's getTemperature call.
 */
package com.bratara.ms03.ui.fragment.manage;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageTemperatureSensorAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.ui.fragment.XListFragment;

import org.json.JSONException;

public class TemperatureSensorFragment extends XListFragment{
    /**
     * One service object per fragment instance, shared by every search.
     */
    RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();

    @Override
    protected MBaseAdapter createAdapter() {
        return new ManageTemperatureSensorAdapter(getActivity(), null);
    }

    @Override
    protected void search(Condition condition, boolean isRefresh) {
        restfulWCFServiceSensor.getTemperature(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {

            }

            @Override
            public void callBackFailed() throws JSONException {

            }

        });
    }

    @Override
    public void refresh() {
        // Reruns search with the last condition kept by the base class, and isRefresh set to true.
        search(currentCondtion, true);
    }
}
