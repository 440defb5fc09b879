/*
 * Shows a three-item menu (take a photo, pick from the gallery, cancel) and turns the chosen image
 * into a local file path for SettingHeadImgActivity. Taking a photo creates a timestamped file
 * under Pictures/camera_temp and has the camera write to it. Picking tries ACTION_PICK and falls
 * back to ACTION_GET_CONTENT. onActivityResult sends each result on to SettingHeadImgActivity as
 * "localPath". When that screen reports RESULT_SUCCESS with a non-empty "path", the path goes back
 * to this screen's caller. fileUri is shared state: it is set when capture starts and read when
 * the capture result arrives.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.baseactivities.PopMenuBase;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.io.File;

/**
 * 弹出菜单
 *
 */
public class SettingHeadPopActivity extends PopMenuBase {


    /**----------------取照片-------------------------*/
    public static final int ACTIVITY_REQUEST_CODE = 1000;
    /**
     * Each sub-activity this screen starts gets its own code, and onActivityResult routes results
     * by that code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;// 相册选取
    private static final int REQUEST_CODE_GET_CONTENT = 1002;
    private static final int REQUEST_CODE_CAPTURE = 1003;
    private static final int REQUEST_CODE_CROP = 1004;// 预览界面返回
    /**
     * Set just before the camera is launched and read back in the capture branch of
     * onActivityResult.
     */
    private Uri fileUri;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Custom result codes 8 and 9, distinct from the platform's RESULT_OK (-1) and RESULT_CANCELED
     * (0), so callers can tell them apart.
     */
    public static final int RESULT_SUCCESS = 8;//成功
    public static final int RESULT_FAILED = 9;//失败

    /**----------------取照片-------------------------*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the Uri that onSaveInstanceState stored under the same "fileUri" key.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        // 拍照
        addItem(new Item(UtilTool.getStrValue(R.string.take_photo), new ButtonCallback() {

            @Override
            public void onclick() {
                pullDownNotFinish();
                if (checkCameraHardware(SettingHeadPopActivity.this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Null when the storage directory cannot be created; the screen then closes
                    // without setting a result, so the caller sees RESULT_CANCELED.
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
                    if (fileUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
                        startActivityForResult(intent, REQUEST_CODE_CAPTURE); // start the image capture Intent
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }));

        // 选取相片
        addItem(new Item(UtilTool.getStrValue(R.string.select_from_photo), new ButtonCallback() {

            @Override
            public void onclick() {
                pullDownNotFinish();
                // startActivityForResult throws ActivityNotFoundException when no app handles
                // ACTION_PICK. The fallback uses GET_CONTENT with its own request code, because
                // its Uri is parsed differently.
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, REQUEST_CODE_GET_CONTENT);
                }
            }
        }));

        // 取消
        addItem(new Item(UtilTool.getStrValue(R.string.cancel), new ButtonCallback() {

            @Override
            public void onclick() {
                pullDown();
            }
        }));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to fileUri, so it must outlive this screen being recreated meanwhile.
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Check if this device has a camera
     */
    public static boolean checkCameraHardware(Context context) {
        // Reports the platform camera feature flag; it does not check whether the camera can be
        // opened.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Create a file Uri for saving an image or video
     */
    private static Uri getOutputMediaFileUri(int type) {
        // A null file, from an unknown type or an uncreatable directory, becomes a null Uri.
        File file = getOutputMediaFile(type);
        if (file != null) {
            return Uri.fromFile(file);
        } else {
            return null;
        }
    }

    /**
     * Create a File for saving an image or video
     */
    public static File getOutputMediaFile(int type) {
        File mediaFile = null;
        // mkdirs is only tried when the folder is missing; if both checks fail, mediaFile stays
        // null and null is returned.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "camera_temp");
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Create a media file name
            String timeStamp = UtilTool.dateFormat(
                    System.currentTimeMillis(),
                    "yyyyMMdd_HHmmss");
            // Type 1 gives IMG_<yyyyMMdd_HHmmss>.jpg. Names only go down to seconds, so two calls
            // in the same second get the same path.
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
            } else {
                mediaFile = null;
            }
        }
        return mediaFile;
    }

    /**
     * 返回给调取方法
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from any sub-activity, including the crop screen, closes this menu.
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && null != data) {
                // 相册选取
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    // The DATA column holds the file path behind the content Uri returned by the
                    // gallery.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // No row or no path column gives no path, which SettingHeadImgActivity reports and closes on.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        Intent intent = new Intent();
                        intent.putExtra("localPath", picturePath);
                        intent.setClass(SettingHeadPopActivity.this, SettingHeadImgActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CROP);
                        // Closed after the path string is read; the started activity only gets the
                        // string.
                        cursor.close();
                    }
                }
            } else if (requestCode == REQUEST_CODE_GET_CONTENT && resultCode == RESULT_OK && null != data) {
                Uri uri_temp = data.getData();
                if(uri_temp != null && uri_temp.toString() != null ) {
                    String[] pathString = uri_temp.toString().split("///");
                    if(pathString.length == 2)  {
                        Intent intent = new Intent();
                        intent.putExtra("localPath", "/"+pathString[1]);
                        intent.setClass(SettingHeadPopActivity.this, SettingHeadImgActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CROP);
                    } else {
                        setResult(RESULT_FAILED);
                        finish();
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE) {
                //拍照
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingHeadImgActivity.class);
                    // The camera wrote to fileUri because of EXTRA_OUTPUT, so its path is used
                    // rather than anything in data.
                    intent.putExtra("localPath", fileUri.getPath());
                    startActivityForResult(intent, REQUEST_CODE_CROP);
                }
            }else if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_SUCCESS) {
                // The path only goes up to the caller when it is non-empty; without one, nothing
                // is set and the screen stays open.
                if (data != null && data.getStringExtra("path")!=null && !data.getStringExtra("path").equals("")){
                    String path = data.getStringExtra("path");
                    Intent backIntent = new Intent();
                    //达到返回的上一级的结果
                    backIntent.putExtra("IMAGE_PATH",path);
                    setResult(RESULT_SUCCESS,backIntent);
                    finish();
                }
            }else {
                // Any remaining case ends here, for example the crop screen returning
                // RESULT_FAILED or the pick screen returning a code other than OK or CANCELED. The
                // result is reported as RESULT_FAILED.
                setResult(RESULT_FAILED);
                finish();
            }
        }
    }
}
