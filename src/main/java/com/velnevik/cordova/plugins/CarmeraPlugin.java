/*
 * Lets a web page's file input be filled from the camera or the gallery. showMenuInputFile offers
 * both sources, and the chosen one starts an activity for result under its own request code. The
 * host activity must pass that outcome to activityResult, which compresses the image into a fixed
 * temp PNG and hands its Uri to the stored upload callback. The callback gets either a Uri, or
 * null on cancel or failure, and is then cleared, so any later result is ignored.
 */
package com.velnevik.cordova.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.velnevik.icolleague2.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CarmeraPlugin {
	/**
	 * Request codes given to startActivityForResult; activityResult compares against them to tell
	 * a gallery pick from a camera shot.
	 */
	private int FILECHOOSER_CHOOSERFILE = 0x1;
	private int FILECHOOSER_TAKEPICTURE = 0x2;
	private Activity context;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * The camera writes HBfundLSZP.jpg into this folder, and activityResult reads that same path
	 * back.
	 */
	private String compressPath;//每次拍照缩放后的照片存放的路径
	/**
	 * Passed as the target size argument to BitmapUtil.compressFile for both sources.
	 */
	private int targetSize = 500;//压缩目标大小

	public CarmeraPlugin(Activity mcontext,
			ValueCallback<Uri> UploadMessage) {
		context = mcontext;
		compressPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/hbauthenticationlibrary/";
		mUploadMessage = UploadMessage;
	}
	
	/**
	 * 选择来源
	 * 
	 * @param acceptType
	 */	
	public void showMenuInputFile(final String acceptType) {
		final String[] MENU_ITEM = { "拍照", "相册" };
		Dialog dialog = new AlertDialog.Builder(context)
				.setItems(MENU_ITEM, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog1, int which) {
						// Index 0 is the first menu item, the camera; any other index opens the
						// gallery.
						switch (which) {
						case 0:
							openCarcme();
							break;
						default:
							selectFromGallery();
							break;
						}
					}
				}).create();
		// Dismissing the menu without a choice still answers the callback with null, so the page's
		// file input gets a reply.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog1) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		});
		dialog.show();
	}
	
	/**
	 * 拍照/相册回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		// The callback is cleared after every answer, so a result that arrives after a cancel or
		// an earlier answer is dropped here.
		if (mUploadMessage == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {// 选择本地照片时/拍照取消
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}

		//追加压缩环节begin
		File sdDir = Environment.getExternalStorageDirectory();  
	    File tempDir=new File(sdDir,"hbauthenticationlibrary/temp");
	    if(!tempDir.exists()) {
	    	tempDir.mkdirs();
	    }   
		// Both sources compress into this one fixed file, so each new pick overwrites the previous
		// one.
		File compressTarget = new File(tempDir, "filechoosertmp.png");
		//追加压缩环节end
		
		if (requestCode == FILECHOOSER_CHOOSERFILE) {
			try {
				Uri sSelectedFileUri = data.getData();
				String path = sSelectedFileUri.getPath();
				// When the Uri path contains "external", the file path is read from column 1 of
				// the first row the content resolver returns, instead of using the Uri path.
				if (path.contains("external")) {
					final Cursor cursor = context.getContentResolver().query(
							sSelectedFileUri, null, null, null, null);
					cursor.moveToFirst();
					int columnIndex = 1;
					path = cursor.getString(columnIndex);
				}
				
				//追加 压缩从相册选中的原图begin
				sSelectedFileUri = Uri.fromFile(BitmapUtil.compressFile(path, compressTarget.getAbsolutePath(), targetSize));
				//追加 压缩从相册选中的原图end
				
				mUploadMessage.onReceiveValue(sSelectedFileUri);
				mUploadMessage = null;
			} catch (Exception e) {
				e.printStackTrace();
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		} else if (requestCode == FILECHOOSER_TAKEPICTURE) {
			if (mUploadMessage == null)
				return;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				FileOutputStream fos = null;
				try {
					File temp = new File(compressPath, "HBfundLSZP.jpg");
					//追加 压缩拍摄照片begin
					File targetFile = BitmapUtil.compressFile(temp.getAbsolutePath(), compressTarget.getAbsolutePath(),targetSize);
					Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
					fos = new FileOutputStream(compressTarget);
					//追加 压缩拍摄照片end
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
					fos.close();
					// Setting fos to null keeps the finally block from closing the stream a second
					// time.
					fos = null;
					Uri uri = Uri.fromFile(compressTarget);
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				} catch (Exception e) {
					e.printStackTrace();
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 打开相册
	 */
	public void selectFromGallery() {
		// Both sources require mounted external storage; otherwise no activity is started.
		if (checkSDcard()) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			context.startActivityForResult(
					intent, FILECHOOSER_CHOOSERFILE);
		}
	}
	
	/**
	 * 打开照相机
	 */
	public void openCarcme() {
		if (checkSDcard()) {
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 定义拍照的目录和文件名
				intent.putExtra("orientation", 0);
				// The camera saves its picture to the fixed path that activityResult later reads
				// back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(compressPath, "HBfundLSZP.jpg")));
				
				context.startActivityForResult(intent,
						FILECHOOSER_TAKEPICTURE);
			} catch (Exception e) {
				e.printStackTrace();
				// If the camera intent cannot start, a short toast is shown instead.
				Toast.makeText(context, "摄像头还没有准备好", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Queries only the DATA column for the Uri and returns its value from the first row;
	 * getColumnIndexOrThrow throws if that column is absent.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.managedQuery(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable.
	 */
	public static boolean checkSDcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
}
