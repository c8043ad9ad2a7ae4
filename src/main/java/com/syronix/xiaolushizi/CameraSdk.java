/*
 * Takes a photo through the system camera and hands the result to the Cocos script layer as
 * "CameraTakePhotoEnd" with an imageName. checkCameraPermissionResult starts openCamera, which
 * prepares an output URI, stores it in mCameraUri and launches the capture activity with request
 * code PHOTOHRAPH. onActivityResult then reads that same URI, decodes it, saves a JPEG copy under
 * the app files directory and reports its name. Each failure path it handles reports an empty
 * imageName instead. pubInit must run first, because openCamera and onActivityResult reach the
 * context through mSelf.
 */
package com.syronix.xiaolushizi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.syronix.xiaolushizi.base.BaseApplication;
import com.syronix.xiaolushizi.base.BaseSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

public class CameraSdk extends BaseSdk {
    public static String TAG = "CameraSdk";
    /**
     * Assigned in pubInit; the instance methods use mSelf.mContext, so any call before pubInit
     * fails.
     */
    public static CameraSdk mSelf;

    public static final int PHOTOHRAPH = 1;// Photo Request Code
    public static final int PHOTORESOULT = 3;// 截图完成

    //传入文件请调用createImageFile(), 传入URI请调用createImageUri()
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= 29;

    /**
     * Computed once at class load, so BaseApplication.getApplication() must already return the
     * application when this class is first touched.
     */
    private static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + BaseApplication.getApplication().getPackageName() + "/files";
    private Uri imgUri;

    private String mCameraImagePath;
    /**
     * Shared between openCamera, which sets it before launching the camera, and onActivityResult,
     * which reads it or deletes it.
     */
    private Uri mCameraUri;

    @Override
    public void pubInit(Context context) {
        super.pubInit(context);
        mSelf = this;
    }

    /**
     * Every capture reuses the same temp.jpg, so the previous shot is overwritten; returns null
     * when the storage holding the file is not mounted.
     */
    private File createImageFile() throws IOException {
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(path, "temp.jpg");
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file))) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Inserts an empty image row and returns its content URI for the camera to fill, using
     * external media when mounted and internal media otherwise.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return CocosBridge.getApp().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return CocosBridge.getApp().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    public void checkCameraPermissionResult(int result) {
        Log.w("", "checkCameraPermissionResult result:" + result);
        // 1 表示已获得权限
        if (result == 1) {
            openCamera();
        } else {//失败
            CocosBridge.callCocosWithObj("CameraTakePhotoEnd", new HashMap() {{
                put("imageName", "");
            }});
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // capture take photo
        // Without an activity that can handle the capture intent, control falls through to the
        // empty-name callback below.
        if (intent.resolveActivity(mSelf.mContext.getPackageManager()) != null) { // Make sure there is a camera activity to handle the intent
            Uri photoURI = null; // The file where the photo should go
            if (isAndroidQ) {
                photoURI = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();// Error occurred while creating the File
                }
                if (photoFile != null) { // Continue only if the File was successfully created
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N a file URI cannot be passed to another app, so the file
                        // is wrapped by the FileProvider registered under the package name plus
                        // ".fileprovider".
                        photoURI = FileProvider.getUriForFile(mSelf.mContext, mSelf.mContext.getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
            }
            mCameraUri = photoURI;
            if (mCameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                // Lets the camera app write into the URI it was handed.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                CocosBridge.getApp().startActivityForResult(intent, PHOTOHRAPH);
                return;
            }
        }
        CocosBridge.callCocosWithObj("CameraTakePhotoEnd", new HashMap() {{
            put("imageName", "");
        }});
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTOHRAPH:
                if (resultCode == Activity.RESULT_OK) {
                    String imgName = "";
                    if (mCameraUri == null) {
                        Log.e(TAG, "PHOTOHRAPH imgUri is null");
                        CocosBridge.callCocosWithObj("CameraTakePhotoEnd", new HashMap() {{
                            put("imageName", "");
                        }});
                        return;
                    }
                    Log.e(TAG, mCameraUri.getPath());
                    Log.e(TAG, mCameraUri.toString());
                    Bitmap bitmap = null;
                    // Reading through the content resolver works for the MediaStore URI as well as
                    // the FileProvider or file URI; try-with-resources closes the stream.
                    try (InputStream is = mSelf.mContext.getContentResolver().openInputStream(mCameraUri)) {
                        bitmap = BitmapFactory.decodeStream(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        CocosBridge.callCocosWithObj("CameraTakePhotoEnd", new HashMap() {{
                            put("imageName", "");
                        }});
                        return;
                    }
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bs);
                    // The leading slash lets the name be appended directly to the files directory
                    // path; the script side receives only this "/uuid.jpg" name.
                    imgName = "/" + UUID.randomUUID().toString() + ".jpg";
                    saveMyBitmap(mSelf.mContext.getFilesDir() + imgName, bitmap);
                    String finalImgName = imgName;
                    CocosBridge.callCocosWithObj("CameraTakePhotoEnd", new HashMap() {{
                        put("imageName", finalImgName);
                    }});
                } else if (resultCode == Activity.RESULT_CANCELED) {  // 取消拍照文件,照片失败
                    // On API 29 and up openCamera inserted a MediaStore row before launching, so a
                    // cancelled shot removes that row.
                    if (isAndroidQ && mCameraUri != null) {
                        CocosBridge.getApp().getContentResolver().delete(mCameraUri, null, null);
                    }
                    CocosBridge.callCocosWithObj("CameraTakePhotoEnd", new HashMap() {{
                        put("imageName", "");
                    }});
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 to the given path; a failure to create the file is
     * ignored and a failure to open it returns without writing, so callers get no error signal.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File(bitName);
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches a square crop activity that asks for a 640 by 640 result returned in the intent
     * data, under request code PHOTORESOULT.
     */
    public void startCameraZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("return-data", true);
        CocosBridge.getApp().startActivityForResult(intent, PHOTORESOULT);
    }

}
