/*
 * Form for registering RFID cards: a card number, a count preset to 1 and a driver chosen from a
 * spinner filled from the server's driver list. initAllComponents puts the user's security account
 * on the condition before loadDriverList sends it. doAdd, called from outside, checks all three
 * fields, posts the new card and, on success, finishes the activity with RESULT_OK; a refused save
 * shows a failure toast and a failed request only closes the progress dialog.
 */
package com.bratara.ms03.ui.fragment.manage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceDriver;
import com.bratara.ms03.api.RestfulWCFServiceRFID;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddRFIDFragment extends Fragment {

  private RestfulWCFServiceRFID restfulWCFServiceRFID = new RestfulWCFServiceRFID();

  private RestfulWCFServiceDriver restfulWCFServiceDriver = new RestfulWCFServiceDriver();

  /**
   * Carries the security account and page size for the driver lookup.
   */
  private Condition currentCondition = new Condition();

  private View currentView;

  private LabelEditText edRFID;
  private LabelEditText edRFIDCount;
  private LabelEditText edDriver;

  private DefineProgressDialog defineProgressDialog;

  public AddRFIDFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    currentView = inflater.inflate(R.layout.fragment_add_rfid, container, false);
    initAllComponents();
    return currentView;
  }

  private void loadDriverList() {
    // One very large page so every driver arrives in a single request; the spinner has no paging.
    currentCondition.setPageSize(999999);
    restfulWCFServiceDriver.getDriverList(currentCondition, new HTTPRemote.CallbackListener() {
      @Override
      public void callBackSucceed(String result) throws JSONException {
        ReportInfo<DriverInfo> reportInfo = JsonTools.parseReportInfo(result, DriverInfo.class);
        if (reportInfo.isState()) {
          List<DriverInfo> driverInfoList = reportInfo.getValue();
          List<TextValueObject> textValueObjectList = new ArrayList<TextValueObject>();
          for (DriverInfo driverInfo : driverInfoList) {
            // Each entry shows the driver name and carries the driver id, turned into a string, as
            // its value.
            textValueObjectList.add(new TextValueObject(driverInfo.getDriverName(), driverInfo.getDriverId() + ""));
          }
          edDriver.setSpinnerData(textValueObjectList);
        }
      }

      @Override
      public void callBackFailed() throws JSONException {}
    });
  }

  private void initAllComponents() {
    defineProgressDialog = new DefineProgressDialog(getActivity(), getString(R.string.system_loading));
    String userAccount = MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec();
    currentCondition.setSecurityAccount(userAccount);
    edRFID = (LabelEditText) currentView.findViewById(R.id.led_new_rfid_number);
    edRFIDCount = (LabelEditText) currentView.findViewById(R.id.led_new_rfid_count);
    // Count preset to one card.
    edRFIDCount.setContentText("1");
    edDriver = (LabelEditText) currentView.findViewById(R.id.led_driver);
    loadDriverList();
  }

  public void doAdd() {
    // All three fields must pass their checks; otherwise nothing is sent.
    if (edRFID.isValid() && edDriver.isValid() && edRFIDCount.isValid()) {
      String userAccount = MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec();
      String rfId = edRFID.getContentText().toString();
      String driverId = edDriver.getSelectValue();
      // Parsed after validation; a non-numeric count would throw NumberFormatException here.
      int amount = Integer.valueOf(edRFIDCount.getContentText());
      defineProgressDialog.show();
      restfulWCFServiceRFID.addNewRFID(rfId, driverId, amount, userAccount, new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String result) throws JSONException {
          defineProgressDialog.dismiss();
          ResultInfo<Boolean> resultInfo = JsonTools.parseResultInfo(result, Boolean.class);
          if (resultInfo.getState()) {
            MessageTools.showSaveSucceedToast(getActivity());
            // The result is set before finish so it reaches the calling activity.
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
          } else {
            MessageTools.showSaveFailedToast(getActivity());
          }
        }

        @Override
        public void callBackFailed() throws JSONException {
          defineProgressDialog.dismiss();
        }
      });
    }
  }

}
