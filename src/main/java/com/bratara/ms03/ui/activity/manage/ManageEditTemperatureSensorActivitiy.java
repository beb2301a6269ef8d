/*
 * Edits the alarm settings of one temperature sensor that arrives as the "sensorInfo" extra. The
 * high and low pickers, the two alarm switches and the expression field are filled from it.
 * Confirm writes them back and sends the object through the sensor service. A successful save sets
 * RESULT_OK and closes the screen. A refused or failed save leaves the screen open with a failure
 * toast.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.ExtendSensorInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.MeiPicker;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class ManageEditTemperatureSensorActivitiy extends MS03BaseActivity {

    private LabelEditText edExpression;
    private MeiPicker mpHighTemp;
    private MeiPicker mpLowTemp;
    private SwitchButton sbOverHigh;
    private SwitchButton sbBelowLow;
    /**
     * Changed in place by the confirm button, so the values copied in stay on it if the save
     * fails.
     */
    private ExtendSensorInfo sensorInfo;


    private RestfulWCFServiceSensor serviceSensor = new RestfulWCFServiceSensor();

    @Override
    protected int getTitleResource() {
        return R.string.manage_temp_sensor_edit;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_edit_temperature_sensor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();
    }

    private void initAllComponents() {

        // Every widget fill below reads this extra, so the caller must supply it.
        sensorInfo = (ExtendSensorInfo) getIntent().getSerializableExtra("sensorInfo");
        setRightOKButtomVisibility(View.VISIBLE);
        edExpression = (LabelEditText) findViewById(R.id.ed_expression);
        mpHighTemp = (MeiPicker) findViewById(R.id.mp_highvalue);
        mpLowTemp = (MeiPicker) findViewById(R.id.mp_lowvalue);
        sbOverHigh = (SwitchButton) findViewById(R.id.sb_alarm_over_high);
        sbBelowLow = (SwitchButton) findViewById(R.id.sb_alarm_below_low);


        // The pickers take whole numbers, so the fractional part is dropped for display. For
        // example, a stored 25.7 shows as 25, and confirm saves whatever the picker then holds.
        mpHighTemp.setNumberValue((int) sensorInfo.getMaxValue());
        mpLowTemp.setNumberValue((int) sensorInfo.getMinValue());
        sbOverHigh.setChecked(sensorInfo.isMaxAlarm());
        sbBelowLow.setChecked(sensorInfo.isMinAlarm());
        edExpression.setContentText(sensorInfo.getExpression());

    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }


    @Override
    protected void doClickRightButton(View view) {
        // The progress indicator appears before the form is copied, and both callback paths hide
        // it again.
        showProgress();
        sensorInfo.setMaxAlarm(sbOverHigh.isChecked());
        sensorInfo.setMinAlarm(sbBelowLow.isChecked());
        sensorInfo.setMaxValue(mpHighTemp.getNumberValue());
        sensorInfo.setMinValue(mpLowTemp.getNumberValue());
        sensorInfo.setExpression(edExpression.getContentText());

        serviceSensor.editTemSensor(sensorInfo, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                if (resultInfo.getState()) {
                    MessageTools.showSaveSucceedToast(ManageEditTemperatureSensorActivitiy.this);
                    // RESULT_OK is set before finish, so the calling list receives it and can
                    // reload.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    MessageTools.showSaveFailedToast(ManageEditTemperatureSensorActivitiy.this);
                }
                hideProgress();
            }

            @Override
            public void callBackFailed() throws JSONException {
                MessageTools.showSaveFailedToast(ManageEditTemperatureSensorActivitiy.this);
                hideProgress();
            }
        });


    }
}
