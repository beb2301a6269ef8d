/*
 * Lets the user pick a low and high fuel alarm percentage on a range bar and a sensor type with
 * radio buttons, then either creates a sensor for the devices chosen in a side drawer or updates
 * an existing one. onCreateView inflates the layout and initAllComponenets wires the range bar,
 * the drawer's device selector and, when a sensor was passed in, preloads its values. doAdd,
 * doEdit and switchDeviceSelector are called from outside. doAdd and doEdit send through the
 * shared callbackListener, which closes the progress dialog and finishes the activity with
 * RESULT_OK when the server accepts the save.
 */
package com.bratara.ms03.ui.fragment.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.FuelSensorInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.edmodo.rangebar.RangeBar;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import org.json.JSONException;

public class AddFuelSensorFragment extends Fragment implements RangeBar.OnRangeBarChangeListener {

  public static final String ACTION = "com.bratara.ms03.action.addnewfuelsensor";

  private DrawerLayout dl;

  private RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();

  /**
   * Placed in the right drawer's fl_right_menu container; its getImeiArray supplies the devices
   * doAdd sends.
   */
  private BaseDeviceSelectorFragment deviceSelectorFragment = new DeviceSelectorFragmentManage();

  private View currentView;

  private DefineProgressDialog defineProgressDialog;

  private RangeBar rangeBarFuel;

  private RadioGroup radioGroupFuelSensorType;

  /**
   * Bounds the thumbs may not pass: 0–100.
   */
  private int minValue = 0;
  private int maxValue = 100;


  /**
   * Stays null when the no-argument constructor is used, so doEdit needs the sensor passed to the
   * one-argument constructor; doEdit writes the new values straight into this object.
   */
  private FuelSensorInfo fuelSensorInfo;

  /**
   * Set when a thumb index leaves minValue..maxValue and cleared before the reset is posted, so
   * each overstep schedules one reset.
   */
  private boolean isOver = false;


  /**
   * The framework recreates fragments through the no-argument constructor, so after such a
   * recreation fuelSensorInfo is null.
   */
  @SuppressLint("ValidFragment")
  public AddFuelSensorFragment(FuelSensorInfo fuelSensorInfo) {
    this.fuelSensorInfo = fuelSensorInfo;
  }

  public AddFuelSensorFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    currentView = inflater.inflate(R.layout.fragment_add_fuel_sensor, container, false);
    initAllComponenets();
    return currentView;
  }

  private void initAllComponenets() {
    defineProgressDialog = new DefineProgressDialog(getActivity());
    dl = (DrawerLayout) currentView.findViewById(R.id.dl_devicelist);

    rangeBarFuel = (RangeBar) currentView.findViewById(R.id.rb_fuel);
    rangeBarFuel.setOnRangeBarChangeListener(this);

    // Only the close button is handled; the selector's other events are ignored here.
    deviceSelectorFragment.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
      @Override
      public void onClickCloseButton() {
        dl.closeDrawer(Gravity.RIGHT);
      }

      @Override
      public void onClickTrackerItem(TrackerInfo trackerInfo) {}

      @Override
      public void onItemChangeCheckState(String[] checkedImeiArray, String imei, boolean isChecked) {}

      @Override
      public void onFinishedLoadDeviceList() {}
    });
    radioGroupFuelSensorType = (RadioGroup) currentView.findViewById(R.id.rg_fuelsensortype);

    // Attaches the device selector to the drawer each time the view is built; the commit runs
    // asynchronously.
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fl_right_menu, deviceSelectorFragment);
    fragmentTransaction.commit();

    if (fuelSensorInfo != null) {
      int low = fuelSensorInfo.getLowAlarmPercent();
      int high = fuelSensorInfo.getHighAlarmPercent();
      // Stored limits that are out of order fall back to the full range, e.g. low 80 and high 20
      // become 0 and 100.
      if (low > high) {
        low = 0;
        high = 100;
      }
      rangeBarFuel.setThumbIndices(low, high);
      // Sensor ids 1, 2 and 3 map to the C, R and V type buttons by array position, the reverse of
      // getSensorId. Any other id checks no button, so doEdit keeps it unless one is chosen.
      if (fuelSensorInfo.getFuelSensorId() >= 1 && fuelSensorInfo.getFuelSensorId() <= 3) {
        radioGroupFuelSensorType.check(new int[] {R.id.rb_fuelsensor_ctype, R.id.rb_fuelsensor_rtype, R.id.rb_fuelsensor_vtype}[fuelSensorInfo.getFuelSensorId() - 1]);
      } else {
        radioGroupFuelSensorType.clearCheck();
      }
    }
  }

  @Override
  public void onIndexChangeListener(final RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
    if (leftThumbIndex < minValue) {
      leftThumbIndex = minValue;
      isOver = true;
    }
    if (rightThumbIndex > maxValue) {
      rightThumbIndex = maxValue;
      isOver = true;
    }

    if (isOver) {
      isOver = false;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          rangeBar.setThumbIndices(minValue, maxValue);
        }
      }, 100);
    }

    ((TextView) currentView.findViewById(R.id.tv_fuelmax)).setText(String.valueOf(rightThumbIndex) + "%");
    ((TextView) currentView.findViewById(R.id.tv_fuelmin)).setText(String.valueOf(leftThumbIndex) + "%");
  }

  /**
   * Public static with a no-argument constructor, so it can be recreated by the framework; it
   * forces the confirm button on.
   */
  public static class DeviceSelectorFragmentManage extends DeviceSelectorFragment {
    public DeviceSelectorFragmentManage() {
      super(false, BaseDeviceSelectorFragment.SHOWMODE_LIST);
    }

    @Override
    protected boolean showConfirmButton() {
      return true;
    }
  }

  /**
   * Reverse of the mapping in initAllComponenets: C, R and V give 1, 2 and 3; no checked button
   * gives 0, which doAdd sends as is.
   */
  private int getSensorId() {
    int sensorId = 0;
    int checkedId = radioGroupFuelSensorType.getCheckedRadioButtonId();
    if (checkedId == R.id.rb_fuelsensor_ctype) {
      sensorId = 1;
    } else if (checkedId == R.id.rb_fuelsensor_rtype) {
      sensorId = 2;
    } else if (checkedId == R.id.rb_fuelsensor_vtype) {
      sensorId = 3;
    }
    return sensorId;
  }


  /**
   * Reads both thumbs into the passed sensor; the sensor id changes only when a type button is
   * checked, otherwise the stored id is kept.
   */
  public void doEdit() {
    fuelSensorInfo.setHighAlarmPercent(rangeBarFuel.getRightIndex());
    fuelSensorInfo.setLowAlarmPercent(rangeBarFuel.getLeftIndex());
    fuelSensorInfo.setHighAlarmPercent(rangeBarFuel.getRightIndex());
    if (getSensorId() != 0) {
      fuelSensorInfo.setFuelSensorId(getSensorId());
    }

    restfulWCFServiceSensor.editFuelSensor(fuelSensorInfo, callbackListener);

  }

  public void doAdd() {
    String[] imeiArray = deviceSelectorFragment.getImeiArray();
    // With no device selected no request is sent; the drawer is opened so the user can choose.
    if (imeiArray.length == 0) {
      MessageTools.showToastTextShort(R.string.system_tips_please_choose_devices, getActivity());
      dl.openDrawer(Gravity.RIGHT);
    } else {
      defineProgressDialog.show();
      // Constructor order is high alarm (right thumb), low alarm (left thumb), then sensor id.
      FuelSensorInfo fuelSensorInfo = new FuelSensorInfo(rangeBarFuel.getRightIndex(), rangeBarFuel.getLeftIndex(), getSensorId());
      fuelSensorInfo.setSssids(imeiArray);
      restfulWCFServiceSensor.addNewFuelSensor(fuelSensorInfo, callbackListener);
    }
  }

  /**
   * Shared by doAdd and doEdit; on a refused save the screen stays open so the user can retry.
   */
  HTTPRemote.CallbackListener callbackListener = new HTTPRemote.CallbackListener() {
    @Override
    public void callBackSucceed(String result) throws JSONException {
      defineProgressDialog.dismiss();
      ResultInfo<Boolean> resultInfo = JsonTools.parseResultInfo(result, Boolean.class);
      if (resultInfo.getState()) {
        getActivity().setResult(Activity.RESULT_OK);
        MessageTools.showSaveSucceedToast(getActivity());
        getActivity().finish();
      } else {
        MessageTools.showSaveFailedToast(getActivity());
      }

    }

    @Override
    public void callBackFailed() throws JSONException {
      defineProgressDialog.dismiss();
      MessageTools.showSaveFailedToast(getActivity());
    }
  };

  /**
   * Toggles the right drawer holding the device selector.
   */
  public void switchDeviceSelector() {
    if (dl.isDrawerOpen(Gravity.RIGHT)) {
      dl.closeDrawer(Gravity.RIGHT);
    } else {
      dl.openDrawer(Gravity.RIGHT);
    }
  }

}
