/*
 * Camera capture helpers. getFilePath builds a new .jpg path, named by the current millisecond
 * time, in a pas_images folder on external storage. takePhoto starts the camera app and has it
 * write the picture to a given path. compressBitmapToFile scales a bitmap to 300 pixels wide and
 * saves it as JPEG. The capture result returns to the calling activity's onActivityResult with
 * request code RESULT_CAMERA_IMAGE.
 */
package com.beltalix.pas.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.beltalix.pas.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class TakePhotoUtil {

	public static final int RESULT_CAMERA_IMAGE = 300;//定义相机类型静态变量


	@SuppressLint("NewApi")
	public static void takePhoto(Activity mActivity, String fileImagePath,
									   boolean isCameraFacing) {
		Context mContext = mActivity;
		AppContext mAppContext = (AppContext) mActivity.getApplicationContext();
		//判断sd卡是否可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (isCameraFacing) {//前拍
				// Asks the camera app to open the front camera through this extra.
				takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			}

			// If no app can handle the capture intent, the method returns without starting
			// anything or telling the user.
			if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
				File photoFile = new File(fileImagePath);

				//当SDK版本大于24时，适配处理
				int currentapiVersion = Build.VERSION.SDK_INT;
				if (photoFile != null) {

					//当SDK版本小于24是
					if (currentapiVersion < 24) {
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					} else {
						// 将拍照结果保存至photo_file的Uri中
						//首先设置Uri
						ContentValues contentValues = new ContentValues(1);
						contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
						Uri uri = mAppContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					}
				}
				mActivity.startActivityForResult(takePictureIntent, RESULT_CAMERA_IMAGE);
			}

		} else {
			UIHelper.ToastMessage(mAppContext, "内存卡不存在!");
		}
	}

	public static String getFilePath() {
		//创建文件夹
		String dirPath = Environment.getExternalStorageDirectory() + "/pas_images";
		File fileDirs = new File(dirPath);

		if (!fileDirs.exists()) {
			// mkdir creates only the last directory level.
			fileDirs.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		String imagePath = dirPath + "/" + fileName;
		return imagePath;
	}

	public static void compressBitmapToFile(Bitmap bmp, File file){
		//尺寸压缩倍数,值越大，图片尺寸越小
		float ratio = bmp.getWidth() / 300f;
		int height = (int) (bmp.getHeight() / ratio);
		Bitmap result = Bitmap.createBitmap(300, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Rect rect = new Rect(0, 0, 300,  height);
		canvas.drawBitmap(bmp, null, rect, null);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write deletes the partial file.
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
