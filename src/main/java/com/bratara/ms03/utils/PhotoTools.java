/*
 * Holds the activity, a dialog built on first use and the current photoFile, which each path sets
 * before it launches another app. The camera path writes to photo.jpg and the crop path to
 * photo_crop.jpg. A gallery pick leaves photoFile unchanged, and selectImage turns the returned
 * intent into a path. A usual chain is a pick or capture, then doCropPhoto on that file, then
 * getPhotoFile once the crop result arrives; setPhotoFile replaces the file directly.
 */
package com.bratara.ms03.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.bratara.ms03.R;

import java.io.File;

/**
 * Gets a photo for the activity: a dialog offers the camera (result 3023) or the gallery (result
 * 5558), and doCropPhoto crops a picture into a new photo file (result 3021). The activity reads
 * the result in onActivityResult through getPhotoFile.
 */
public class PhotoTools {
    private static final int REQUEST_CROP = 3021;
    private static final int REQUEST_CAMERA = 3023;
    private static final int REQUEST_GALLERY = 5558;

    private Activity activity;
    private Dialog dialog;
    /**
     * Null until the camera or crop path runs; the gallery path never sets it.
     */
    private File photoFile;

    public PhotoTools(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // Built and wired only once; later calls show the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.activity_translucent);
            dialog.setContentView(R.layout.dialog_take_photo);
            dialog.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                    // Set before the camera starts, so the result handler later reads the very
                    // file the camera wrote. The fixed name means each capture replaces the
                    // previous one.
                    photoFile = getFile("photo.jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startForResult(intent, REQUEST_CAMERA);
                }
            });
            dialog.findViewById(R.id.btn_gallary).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                    startForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                }
            });
        }
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }

    /**
     * Crops source to a square into a new photo file, so a gallery picture itself is left as it is.
     */
    public void doCropPhoto(File source) {
        // Set before the crop starts, so photoFile points to photo_crop.jpg even when the crop is
        // cancelled or fails to launch.
        photoFile = getFile("photo_crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startForResult(intent, REQUEST_CROP);
    }

    /**
     * The file path of the picture that a gallery pick returned.
     */
    public String selectImage(Intent data) {
        Uri uri = data.getData();
        // Asks the media provider for the DATA column; the first row's value is the picture's file
        // path.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    private File getFile(String name) {
        // Another app (camera, crop) writes the file, so it lies in the app's external files dir.
        return new File(activity.getExternalFilesDir(null), name);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            // With no app to handle the intent, only a toast appears and no result ever comes
            // back.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MessageTools.showToastTextShort(R.string.system_tips_photo_picker_not_found, activity);
        }
    }
}
