/*
 * Shows a vehicle form in one of three modes picked by the controlType extra: edit a VehicleInfo
 * passed in the intent, fetch one by id, or start empty to add. The driver list and, when
 * fetching, the vehicle arrive by separate async calls that meet through currentVehicleInfo and
 * driverListLoaded. A picture is either downloaded for an existing car or taken, picked and
 * cropped through PhotoTools and onActivityResult, and it ends up in photo. The confirm button
 * validates all fields, builds a fresh VehicleInfo and sends it with photo to the vehicle service,
 * whose reply goes to ll.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceDriver;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.VehicleInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.PhotoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ManageAddVehicleActivity extends MS03BaseFragmentActivity {

	private LabelEditText edVehicleVIN;
	private LabelEditText edLicensePlate;
	private LabelEditText edModel;
	private LabelEditText edColor;
	private LabelEditText edEngineNumber;
	private LabelEditText cbDevice;
	private LabelEditText cbDriver;
	private LabelEditText detBuyDate;
	/**
	 * Picture sent with the save. It is null until one is downloaded in initVehicleInfo or chosen
	 * in onActivityResult, so an add without a picked image passes null.
	 */
	private File photo;
	private ImageView imageViewIcon;
	private PhotoTools photoTools;
	private VehicleInfo currentVehicleInfo;
	private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();
	/**
	 * Edit is also the fallback in getIntExtra, so an intent without the controlType extra behaves
	 * as edit.
	 */
	private int controlType = IManageControl.CONTROL_TYPE_EDIT;
	private AsyncImageLoaderTools asyncImageLoaderTools = new AsyncImageLoaderTools();
	/**
	 * Set only after the driver spinner is filled. It tells initVehicleInfo whether it can select
	 * the driver itself or must leave that to the driver-list callback.
	 */
	private boolean driverListLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, since initAllComponents looks up the layout's views with
		// findViewById.
		initAllComponents();
	}

	private void initAllComponents() {
		photoTools = new PhotoTools(this);
		imageViewIcon = (ImageView) findViewById(R.id.iv_photo);
		setRightOKButtomVisibility(View.VISIBLE);
		findViewById(R.id.ll_driver_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoTools.showDialog();
			}
		});
		edVehicleVIN = (LabelEditText) findViewById(R.id.led_vehicle_vin);
		edLicensePlate = (LabelEditText) findViewById(R.id.led_vehicle_licenseplate);
		edModel = (LabelEditText) findViewById(R.id.led_vehicle_model);
		edColor = (LabelEditText) findViewById(R.id.led_vehicle_color);
		edEngineNumber = (LabelEditText) findViewById(R.id.led_vehicle_enginenumber);
		cbDevice = (LabelEditText) findViewById(R.id.led_select_device);
		cbDriver = (LabelEditText) findViewById(R.id.led_select_driver);
		detBuyDate = (LabelEditText) findViewById(R.id.let_buydate);
		// The device spinner is filled synchronously here, before any initVehicleInfo call below,
		// so the device selection there always has data to match.
		cbDevice.setSpinnerData(MS03Application.getInstance().getCurrentUserInfo().getAllTrackersItems());
		Condition condition = new Condition();
		condition.setStartIndex(0);
		// Start index 0 with a page size of 99999 asks for the drivers in a single page rather
		// than paging through them.
		condition.setPageSize(99999);
		condition.setKey("");
		new RestfulWCFServiceDriver().getDriverList(condition, new HTTPRemote.CallbackListener() {
			@Override
			public void callBackSucceed(String result) throws JSONException {
				ReportInfo<DriverInfo> reportInfo = JsonTools.parseReportInfo(result, DriverInfo.class);
				List<DriverInfo> value = reportInfo.getValue();
				// If the reply has no value list, the loop throws and the catch below prints it.
				// driverListLoaded then stays false, so no driver is ever preselected.
				try {
					List<DriverInfo> driverInfoList = value;
					List<TextValueObject> textValueObjectList = new ArrayList<>();
					for (DriverInfo driver : driverInfoList) {
						// Each entry shows the driver name and carries the numeric id as a string;
						// doClickRightButton later parses it back with Integer.valueOf.
						textValueObjectList.add(new TextValueObject(driver.getDriverName(), driver.getDriverId() + ""));
					}
					cbDriver.setSpinnerData(textValueObjectList);
					driverListLoaded = true;
					// The driver list and the vehicle (in the 910 case) load asynchronously, in
					// either order. The selection is applied here if the vehicle arrived first. If
					// it arrives later, initVehicleInfo selects the driver.
					if (currentVehicleInfo != null) {
						cbDriver.setSelectedByName(currentVehicleInfo.getDriverId() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the driver spinner empty and driverListLoaded false.
			@Override
			public void callBackFailed() throws JSONException {

			}
		});
		controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
		if (controlType == IManageControl.CONTROL_TYPE_EDIT) {// update
			setMainTitle(R.string.manage_vehicle);
			currentVehicleInfo = (VehicleInfo) getIntent().getSerializableExtra("vehicleInfo");
			initVehicleInfo();
		} else if (controlType == IManageControl.CONTROL_TYPE_SHOW) {
			setMainTitle(R.string.manage_vehicle);
			// A missing vehicleId extra falls back to 0. If the reply's state is false,
			// currentVehicleInfo stays null and doClickRightButton does nothing.
			int vehicleId = getIntent().getIntExtra("vehicleId", 0);
			restfulWCFServiceVehicle.getVehicle(vehicleId + "", new HTTPRemote.CallbackListener() {
				@Override
				public void callBackSucceed(String result) throws JSONException {
					ResultInfo<VehicleInfo> resultInfo = JsonTools.parseResultInfo(result, VehicleInfo.class);
					if (resultInfo.getState()) {
						currentVehicleInfo = resultInfo.getValue();
						initVehicleInfo();
					}
				}

				@Override
				public void callBackFailed() throws JSONException {

				}
			});
		} else {
			setMainTitle(R.string.manage_vehicle_add);
		}
	}

	/**
	 * Copies currentVehicleInfo into the form fields and starts the picture download. The caller
	 * must have set currentVehicleInfo first, as both call sites do.
	 */
	private void initVehicleInfo() {
		edVehicleVIN.setContentText(currentVehicleInfo.getChassisNumber());
		edLicensePlate.setContentText(currentVehicleInfo.getLicensePlate());
		edModel.setContentText(currentVehicleInfo.getCarType());
		edColor.setContentText(currentVehicleInfo.getColor());
		edEngineNumber.setContentText(currentVehicleInfo.getEngineNumber());
		cbDevice.setSelectedByName(currentVehicleInfo.getSssid());
		if (driverListLoaded) {
			cbDriver.setSelectedByName(currentVehicleInfo.getDriverId() + "");
		}
		detBuyDate.setContentText(currentVehicleInfo.getBuyDate());
		// The t query value is the current time, so each call builds a distinct URL for the same
		// car picture.
		final String url = restfulWCFServiceVehicle.getUrl() + "/Picture/" + currentVehicleInfo.getCarId() + "?t=" + DateTools.getNow().getTime();
		asyncImageLoaderTools.asyncLoadImage(imageViewIcon, url, R.drawable.user , new AsyncImageLoaderTools.ImageLoaderListener() {
			@Override
			public void staticMapImageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
				try {
					// keep a local copy of the downloaded picture so it can be re-uploaded on save
					photo = new File(Environment.getExternalStorageDirectory() + "/icon_vehicle_" + currentVehicleInfo.getCarId());
					if (!photo.exists()) {
						photo.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(photo);
					// PNG is lossless, so the quality value 90 has no effect on the output. The
					// file is overwritten on each download.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	        		out.flush();
	        		out.close();
				} catch (Exception e) {
					e.printStackTrace();
				};
			}
		});
	}

	@Override
	protected int getRightButtonIcon() {
		return R.drawable.confirm;
	}

	@Override
	protected void doClickRightButton(View v) {
		// In fetch mode the vehicle may not have arrived yet. Returning here avoids reading the
		// car id from a null currentVehicleInfo below.
		if (controlType == IManageControl.CONTROL_TYPE_SHOW && currentVehicleInfo == null) {
			return;
		}
		// Every field must report valid. If any check fails, nothing is sent and no progress is
		// shown.
		if (edVehicleVIN.isValid() && edLicensePlate.isValid() && edModel.isValid() && edColor.isValid() && edEngineNumber.isValid() && cbDevice.isValid() && cbDriver.isValid() && detBuyDate.isValid()) {
			showProgress();
			VehicleInfo vehicleInfo = new VehicleInfo();
			vehicleInfo.setChassisNumber(edVehicleVIN.getContentText().toString());
			vehicleInfo.setLicensePlate(edLicensePlate.getContentText().toString());
			vehicleInfo.setCarType(edModel.getContentText().toString());
			vehicleInfo.setColor(edColor.getContentText().toString());
			vehicleInfo.setEngineNumber(edEngineNumber.getContentText().toString());
			vehicleInfo.setSssid(cbDevice.getSelectValue());
			// getSelectValue returns the id string set from the driver list, and Integer.valueOf
			// turns it back into a number.
			vehicleInfo.setDriverId(Integer.valueOf(cbDriver.getSelectValue()));
			vehicleInfo.setDriverId(Integer.valueOf(cbDriver.getSelectValue()));
			vehicleInfo.setBuyDate(detBuyDate.getSelectedDate());
			// Both 911 and 910 copy the car id from currentVehicleInfo and update the vehicle;
			// any other value falls to addNewVehicle.
			if (controlType == IManageControl.CONTROL_TYPE_EDIT || controlType == IManageControl.CONTROL_TYPE_SHOW) {
				vehicleInfo.setCarId(currentVehicleInfo.getCarId());
				restfulWCFServiceVehicle.editVehicle(vehicleInfo, photo, ll);
			} else {
				
				// New vehicles get no car id, and photo may be null here when nothing was picked.
				restfulWCFServiceVehicle.addNewVehicle(vehicleInfo, photo, ll);
			}			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The file is read before branching because every path below either shows it, crops it, or
		// replaces it. 3021 shows the cropped result once the crop is done.
		File file = photoTools.getPhotoFile();
		if (file != null && requestCode == 3021 && resultCode == RESULT_OK) {
			photo = file;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			imageViewIcon.setImageBitmap(bitmap);
		} else {
			// Any result other than RESULT_OK is ignored, keeping the previous photo and image.
			if (resultCode == RESULT_OK) {
				// Before KitKat, a null data intent sends file to cropping, while a non-null one
				// is taken as the final picture and shown.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					if (data == null) {
						photoTools.doCropPhoto(file);
					} else {
						photoTools.hideDialog();
						System.out.println("set new photo");
						photo = file;
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						imageViewIcon.setImageBitmap(bitmap);
					}
				} else {
					if (requestCode == 5558) {
						// From KitKat on, request 5558 gets a path from the returned intent via
						// selectImage, makes it PhotoTools' current file and crops it.
						String path = photoTools.selectImage(data);
						File oldFile = new File(path);
						photoTools.setPhotoFile(oldFile);
						photoTools.doCropPhoto(oldFile);
					} else if (requestCode == 3023) {
						if (data == null) {
							photoTools.doCropPhoto(file);
						} else {
							photoTools.hideDialog();
							System.out.println("set new photo");
							photo = file;
							Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
							imageViewIcon.setImageBitmap(bitmap);
						}
					} else {
						// Any other request code on KitKat or later shows file directly as the new
						// photo.
						photoTools.hideDialog();
						System.out.println("set new photo");
						photo = file;
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						imageViewIcon.setImageBitmap(bitmap);
					}
				}
			}
		}
	}
	
	/**
	 * Shared reply handler for both add and edit. On a true state it closes the activity with
	 * RESULT_OK for the caller; otherwise it shows a failure toast and keeps the form open. The
	 * progress shown in doClickRightButton is hidden on every path.
	 */
	private HTTPRemote.CallbackListener ll = new HTTPRemote.CallbackListener() {
		@Override
		public void callBackSucceed(String result) throws JSONException {
			ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
			if (resultInfo.getState()) {
				//save succeed
				MessageTools.showSaveSucceedToast(getBaseContext());
				setResult(RESULT_OK);
				finish();
			} else {
				MessageTools.showSaveFailedToast(getBaseContext());
			}
			hideProgress();
		}
		@Override
		public void callBackFailed() throws JSONException {
			MessageTools.showSaveFailedToast(getBaseContext());
			hideProgress();
		}
	};

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.return_2;
	}

	@Override
	protected Fragment getDefaultContainerFragment() {
		return null;
	}

	@Override
	public ArrayList<MenuInfo> getMenuItem() {
		return null;
	}

	@Override
	protected int getTitleResource() {
		// initAllComponents also sets a title per mode through setMainTitle.
		return R.string.manage_vehicle_add;
	}

	@Override
	protected int getContentViewResourceId() {
		return R.layout.activity_manage_add_vehicle;
	}
	
}
