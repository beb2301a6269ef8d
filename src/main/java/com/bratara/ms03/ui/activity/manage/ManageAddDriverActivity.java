/*
 * Adds, edits or shows a driver record together with a photo. The mode comes from the
 * FLAG_CONTROL_TYPE extra, defaulting to EDIT. EDIT takes the record from the "driverInfo" extra,
 * SHOW fetches it by the "driverId" extra, and ADD starts empty. initDriverInfo fills the form and
 * caches the downloaded photo. Photos picked through PhotoTools return through onActivityResult
 * into driverPhoto. Confirm validates every field, builds a fresh DriverInfo and sends it with
 * driverPhoto to add or edit, and ll reports the result.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceDriver;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.PhotoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class ManageAddDriverActivity extends MS03BaseActivity {
    private LabelEditText edName;
    private LabelEditText edAge;
    private RadioGroup rgSex;
    private LabelEditText edLicense;
    private LabelEditText edIdentity;
    private LabelEditText edCellPhone;
    private LabelEditText edTelePhone;
    private ImageView imageViewIcon;
    private RestfulWCFServiceDriver restfulWCFServiceDriver = new RestfulWCFServiceDriver();
    /**
     * Null in ADD mode, and in SHOW mode until the fetch succeeds. While it is null outside ADD,
     * doClickRightButton saves nothing.
     */
    private DriverInfo currentDriverInfo;
    /**
     * The file uploaded with add or edit. It comes from a picked or cropped photo, or from the
     * cached download in initDriverInfo, and stays null if neither happened.
     */
    private File driverPhoto;
    private int controlType = IManageControl.CONTROL_TYPE_EDIT;
    private PhotoTools photoTools;

    AsyncImageLoaderTools asyncImageLoaderTools= new AsyncImageLoaderTools();

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightOKButtomVisibility(View.VISIBLE);
        initAllComponent();
    }

    private void initAllComponent() {

        // Created before the photo row's click listener can use it.
        photoTools = new PhotoTools(this);

        // When the extra is absent, EDIT is assumed, and the record is then expected in the
        // "driverInfo" extra.
        controlType = getIntent().getIntExtra(IManageControl.FLAG_CONTROL_TYPE, IManageControl.CONTROL_TYPE_EDIT);
        edName = (LabelEditText) findViewById(R.id.led_driver_name);
        edAge = (LabelEditText) findViewById(R.id.led_driver_age);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        edLicense = (LabelEditText) findViewById(R.id.led_driver_license);
        edIdentity = (LabelEditText) findViewById(R.id.led_driver_id);
        edCellPhone = (LabelEditText) findViewById(R.id.led_driver_cellphone);
        edTelePhone = (LabelEditText) findViewById(R.id.led_driver_telephone);
        imageViewIcon = (ImageView) findViewById(R.id.iv_photo);
        // Tapping anywhere on the photo row opens the PhotoTools dialog, whose results come back
        // through onActivityResult.
        findViewById(R.id.ll_driver_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoTools.showDialog();
            }
        });
        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            currentDriverInfo = (DriverInfo) getIntent().getSerializableExtra("driverInfo");
            setMainTitle(R.string.manage_desc_driver);
            initDriverInfo();
        } else if (IManageControl.CONTROL_TYPE_SHOW == controlType) {
            setMainTitle(R.string.manage_desc_driver);
            // Defaults to 0 when the extra is absent. The id is sent as text, so 42 becomes "42".
            int driverId = getIntent().getIntExtra("driverId", 0);
            restfulWCFServiceDriver.getDriver("" + driverId, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String results) throws JSONException {
                    ResultInfo<DriverInfo> resultInfo = JsonTools.parseResultInfo(results, DriverInfo.class);
                    // On a false state or a failed request, the form stays empty and
                    // currentDriverInfo stays null, so confirm does nothing.
                    if (resultInfo.getState()) {
                        currentDriverInfo = resultInfo.getValue();
                        initDriverInfo();
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {

                }
            });
        } else
            setMainTitle(R.string.manage_driver_add);
    }

    /**
     * Copies currentDriverInfo into the form. The photo loads asynchronously from "<service
     * url>/Picture/<driverId>" and is also written to external storage, so a later save without a
     * new pick still uploads it.
     */
    private void initDriverInfo() {
        edName.setContentText(currentDriverInfo.getDriverName());
        // The age is an int in the record and is turned into text for the field, so 35 becomes
        // "35".
        edAge.setContentText("" + currentDriverInfo.getDriverAge());
        edLicense.setContentText(currentDriverInfo.getDrivingLicense());
        edIdentity.setContentText(currentDriverInfo.getDriverIdentity());
        edTelePhone.setContentText(currentDriverInfo.getDriverPhone());
        edCellPhone.setContentText(currentDriverInfo.getDriverCellphone());
        String url = restfulWCFServiceDriver.getUrl() + "/Picture/" + currentDriverInfo.getDriverId();
        asyncImageLoaderTools.asyncLoadImage(imageViewIcon,url,R.drawable.user, new AsyncImageLoaderTools.ImageLoaderListener() {
            @Override
            public void staticMapImageLoad(ImageView imageView, Bitmap bitmap) {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
                try {
                    // Driver 42 gives "icon_driver_42" at the root of external storage. Reloading
                    // the same driver overwrites that file.
                    driverPhoto = new File(Environment.getExternalStorageDirectory() + "/icon_driver_" + currentDriverInfo.getDriverId());
                    if (!driverPhoto.exists()) {
                        driverPhoto.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(driverPhoto);
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((RadioButton) findViewById(R.id.cb_male)).setChecked(currentDriverInfo.getDriverSex() == 0);
        ((RadioButton) findViewById(R.id.cb_female)).setChecked(currentDriverInfo.getDriverSex() == 1);
    }

    /**
     * Routes results by request code. 3021 with a photo file present uses that file directly.
     * Below KitKat, an OK result with no data starts a crop, and one with data accepts the photo.
     * From KitKat on, 5558 takes the chosen image's path and crops it, 3023 crops or accepts the
     * same way as below KitKat, and any other OK code accepts the photo. Every accept except the
     * one below KitKat also shows it in the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Read before branching. Every branch except 5558 works on this file.
        File photo = photoTools.getPhotoFile();
        if (photo != null && requestCode == 3021 && resultCode == RESULT_OK) {
            driverPhoto = photo;
            Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
            imageViewIcon.setImageBitmap(bm);
        } else if (resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (data == null) {
                    photoTools.doCropPhoto(photo);
                } else {
                    photoTools.hideDialog();
                    System.out.println("set new photo");
                    driverPhoto = photo;
                }
            } else if (requestCode == 5558) {
                // The chosen image becomes PhotoTools' working file before the crop starts.
                String imagePath_Exception = photoTools.selectImage(data);
                File photo_Exception = new File(imagePath_Exception);
                photoTools.setPhotoFile(photo_Exception);
                photoTools.doCropPhoto(photo_Exception);
            } else if (requestCode == 3023) {
                if (data == null) {
                    photoTools.doCropPhoto(photo);
                } else {
                    photoTools.hideDialog();
                    System.out.println("set new photo");
                    driverPhoto = photo;
                    Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
                    imageViewIcon.setImageBitmap(bm);
                }
            } else {
                photoTools.hideDialog();
                System.out.println("set new photo");
                driverPhoto = photo;
                Bitmap bm = BitmapFactory.decodeFile(photo.getPath());
                imageViewIcon.setImageBitmap(bm);
            }
        }
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View view) {
        // Outside ADD, there is no record id to edit until currentDriverInfo is loaded.
        if (controlType != IManageControl.CONTROL_TYPE_ADD && currentDriverInfo == null) {
            return;
        }
        // Every field must pass isValid. If one fails, the method returns without showing progress
        // or sending anything.
        if (edName.isValid() && edAge.isValid() && edLicense.isValid() && edIdentity.isValid() && edTelePhone.isValid() && edCellPhone.isValid()) {
            showProgress();
            DriverInfo driverInfo = new DriverInfo();
            // Parses the age text as an integer, so "35" gives 35.
            driverInfo.setDriverAge(Integer.valueOf(edAge.getContentText().toString()));
            driverInfo.setDriverName(edName.getContentText().toString());
            driverInfo.setDriverCellphone(edCellPhone.getContentText().toString());
            // The male button gives 0, and any other state, female or nothing checked, gives 1.
            // This is the same 0/1 mapping initDriverInfo uses to check the buttons.
            driverInfo.setDriverSex(rgSex.getCheckedRadioButtonId() == R.id.cb_male ? 0 : 1);
            driverInfo.setDrivingLicense(edLicense.getContentText().toString());
            driverInfo.setDriverIdentity(edIdentity.getContentText().toString());
            driverInfo.setDriverPhone(edTelePhone.getContentText().toString());

            // The record is built fresh, so only the fields set above, plus the id when editing,
            // are sent. ADD sends no id.
            if (controlType == IManageControl.CONTROL_TYPE_ADD) {
                restfulWCFServiceDriver.addDriver(driverInfo, driverPhoto, ll);
            } else {
                driverInfo.setDriverId(currentDriverInfo.getDriverId());
                restfulWCFServiceDriver.editDriver(driverInfo, driverPhoto, ll);
            }
        }
    }

    /**
     * Same handling as the save listener of the alarm page: success toast, RESULT_OK and finish on
     * a true state, a failure toast otherwise, and the progress hidden on every path.
     */
    private HTTPRemote.CallbackListener ll = new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String results) throws JSONException {
            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(results, String.class);
            if (resultInfo.getState()) {
                MessageTools.showSaveSucceedToast(ManageAddDriverActivity.this);
                setResult(RESULT_OK);
                finish();
            } else {
                MessageTools.showSaveFailedToast(ManageAddDriverActivity.this);
            }
            hideProgress();
        }

        @Override
        public void callBackFailed() throws JSONException {
            MessageTools.showSaveFailedToast(ManageAddDriverActivity.this);
            hideProgress();
        }
    };

    @Override
    protected int getTitleResource() {
        return R.string.manage_driver_add;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_add_driver;
    }
}
