/*
 * Shows a vehicle's details, read from the hosting activity's intent extra "vehicleInfo", in text
 * views and a circular picture. Every detail row gets this fragment as its click listener, but
 * onClick only acts on the bind-tracker row, opening EditTextActivity with no extras; clicks on
 * the other rows do nothing.
 */
package com.bratara.ms03.ui.fragment.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.VehicleInfo;
import com.bratara.ms03.ui.activity.EditTextActivity;
import de.hdodenhof.circleimageview.CircleImageView;

public class EditVehicleFragment extends Fragment implements View.OnClickListener {


  private View currentView;

  private TextView tvVehicleLicensePlate;
  private TextView tvVehicleMode;
  private TextView tvVehicleEngineNumber;
  private TextView tvVehicleVIN;
  private TextView tvDriverName;
  private TextView tvTrackerName;

  private CircleImageView ivVehiclePic;

  public EditVehicleFragment() {}

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_vehicle_bind_tracker:
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        startActivity(intent);
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated with no parent, so the root's layout parameters from the XML are not applied.
    currentView = inflater.inflate(R.layout.fragment_edit_vehicle, null);
    tvVehicleLicensePlate = (TextView) currentView.findViewById(R.id.tv_vehicle_license_plate);
    tvVehicleEngineNumber = (TextView) currentView.findViewById(R.id.tv_vehicle_engine_number);
    tvVehicleMode = (TextView) currentView.findViewById(R.id.tv_vehicle_mode);
    tvVehicleVIN = (TextView) currentView.findViewById(R.id.tv_vehicle_vin);

    tvDriverName = (TextView) currentView.findViewById(R.id.tv_vehicle_driver);

    tvTrackerName = (TextView) currentView.findViewById(R.id.tv_tracker_name);

    ivVehiclePic = (CircleImageView) currentView.findViewById(R.id.iv_vehicle_pic);


    currentView.findViewById(R.id.ll_vehicle_bind_tracker).setOnClickListener(this);
    currentView.findViewById(R.id.ll_vehicle_driver).setOnClickListener(this);
    currentView.findViewById(R.id.ll_vehicle_engine_number).setOnClickListener(this);
    currentView.findViewById(R.id.ll_vehicle_license_plate).setOnClickListener(this);
    currentView.findViewById(R.id.ll_vehicle_mode).setOnClickListener(this);
    currentView.findViewById(R.id.ll_vehicle_vin).setOnClickListener(this);

    // When the extra is absent, every field keeps its text from the layout.
    VehicleInfo vehicleInfo = (VehicleInfo) this.getActivity().getIntent().getSerializableExtra("vehicleInfo");

    if (vehicleInfo != null) {
      // Concatenating with an empty string hands setText a String, so a numeric id is shown as
      // text rather than looked up as a string resource id.
      tvVehicleMode.setText(vehicleInfo.getCarModelId() + "");
      tvVehicleVIN.setText(vehicleInfo.getChassisNumber());
      tvVehicleEngineNumber.setText(vehicleInfo.getEngineNumber());
      tvVehicleLicensePlate.setText(vehicleInfo.getLicensePlate());
      tvDriverName.setText(vehicleInfo.getDriverName());
      tvTrackerName.setText(vehicleInfo.getTrackerName());
    }

    // The picture is set only when both the vehicle and its bitmap exist.
    Bitmap vehiclePic = vehicleInfo != null ? vehicleInfo.getVehiclePic() : null;


    if (vehiclePic != null) {
      ivVehiclePic.setImageDrawable(new BitmapDrawable(vehiclePic));
    }

    return currentView;


  }
}
