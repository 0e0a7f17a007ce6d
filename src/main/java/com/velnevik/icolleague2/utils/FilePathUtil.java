/*
 * Builds fixed storage locations under the external storage directory and creates each folder on
 * demand when it is asked for. All folder paths are computed once, when the class is loaded, by
 * joining the external storage path, the root folder and one subfolder, and each path ends in a
 * slash. getInstance creates the root folder on first use. Each directory getter then runs the
 * same check-and-mkdirs step before returning its constant, so callers can append a file name
 * directly. getFileName is a pure string helper that touches no disk.
 */
package com.velnevik.icolleague2.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件路径工具类
 * 
 */
public class FilePathUtil {
	/**
	 * Lazily created in getInstance, which is synchronized so only one thread creates it and the
	 * root folder.
	 */
	private static FilePathUtil instance;

	public final static String FOLDER_ICOLLEAGUE = "com.dradano.cf";// 主目录
	public final static String FOLDER_WC = "wcfiles";// 微吧图片存储
	public final static String FOLDER_AUDIO = "autios";// 语音存储
	public final static String FOLDER_VIDEO = "videos";// 视频存储
	public final static String FOLDER_FILE = "files";// 文件存储
	public static final String FOLDER_TEMP_FILE = "temp";// 文件存储--预览路径--临时存储

	public static final String FOLDER_IMAGE = "images";// 图片存储
	public static final String FOLDER_TEMP_IMAGE = "temps";//图片存储--临时目录--预览或发送
	public static final String FOLDER_APPLICATION = "applications";//应用存放--资源包
	

	/**
	 * These are static finals, so a change to the external storage path after class load is not
	 * reflected; each ends with a slash so a file name can be appended directly, e.g. the storage
	 * path plus /com.dradano.cf/wcfiles/.
	 */
	public static final String DIRPATH_WC = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_WC + "/";
	public static final String DIRPATH_AUDIO = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_AUDIO + "/";
	public static final String DIRPATH_VIDEO = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_VIDEO + "/";
	public static final String DIRPATH_FILE = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_FILE + "/";

	public static final String DIRPATH_TEMP_FILE = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_TEMP_FILE + "/";
	public static final String DIRPATH_IMAGE = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_IMAGE + "/";
	
	public static final String DIRPATH_TEMP_IMAGE = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_TEMP_IMAGE + "/";
	public static final String DIRPATH_APPLICATION = Environment
			.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE
			+ "/" + FOLDER_APPLICATION + "/";
	/**
	 * Unlike the other paths, this points at the shared DCIM/Camera folder and not under the root
	 * folder.
	 */
	public static final String DIRPATH_CAMERA = Environment
			.getExternalStorageDirectory().getPath()
			+ "/" + "DCIM/Camera/";

	private FilePathUtil() {
	}

	public synchronized static FilePathUtil getInstance() {
		// The root folder is created only on the first call; mkdir makes a single level, which
		// works because its parent is the storage directory itself.
		if (instance == null) {
			instance = new FilePathUtil();
			File dirFirstFile = new File(Environment.getExternalStorageDirectory(), FOLDER_ICOLLEAGUE);
			if (!dirFirstFile.exists()) {
				dirFirstFile.mkdir();
			}
		}
		return instance;
	}

	/**
	 * 获取程序根目录路径
	 * 
	 * @return
	 */
	public static String getRootPath() {
		// Static, so it can be used without getInstance; mkdirs also creates missing parents, and
		// the path string is returned whether or not creation succeeded.
		String rootPath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + FOLDER_ICOLLEAGUE + "/";
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return rootPath;
	}

	/**
	 * 获取微吧存储图片路径目录
	 * 
	 * @return
	 */
	public String getWCFilePath() {
		File file = new File(DIRPATH_WC);
		// Same pattern as every directory getter below: create the folder and any missing parents
		// on demand, then return the precomputed constant rather than the File.
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_WC;
	}

	/**
	 * 获取语音存储路径目录
	 * 
	 * @return
	 */
	public String getAudioPath() {
		File file = new File(DIRPATH_AUDIO);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_AUDIO;
	}

	/**
	 * 获取视频存储路径目录
	 * 
	 * @return
	 */
	public String getVideoPath() {
		File file = new File(DIRPATH_VIDEO);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_VIDEO;
	}

	/**
	 * 获取文件存储路径目录
	 * 
	 * @return
	 */
	public String getFilePath() {
		File file = new File(DIRPATH_FILE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_FILE;
	}
	/**
	 * 获取文件临时存储路径目录
	 * @return
	 */
	public String getTempFilePath() {
		File file = new File(DIRPATH_TEMP_FILE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_TEMP_FILE;
	}
	
	/**
	 * 获取图片存储路径目录
	 * 
	 * @return
	 */
	public String getImagePath() {
		File file = new File(DIRPATH_IMAGE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_IMAGE;
	}
	/**
	 * 获取图片临时存储路径目录
	 * 
	 * @return
	 */
	public String getImageTempPath() {
		File file = new File(DIRPATH_TEMP_IMAGE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_TEMP_IMAGE;
	}
	
	public String getApplicationPath() {
		File file = new File(DIRPATH_APPLICATION);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_APPLICATION;
	}
	
	/**
	 * 获取相机拍照路径目录
	 * 
	 * @return
	 */
	public String getCameraPath() {
		// mkdirs here may create both DCIM and Camera if the device has neither.
		File file = new File(DIRPATH_CAMERA);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DIRPATH_CAMERA;
	}
	/**
	 * 从路径上获取文件名称(包含后缀名)
	 * @param path
	 * @return
	 */
	public String getFileName(String path){
		String fileName=null;
		// Null or empty input returns null. Otherwise everything after the last slash is taken:
		// "/a/b/c.jpg" gives "c.jpg"; with no slash lastIndexOf gives -1, so substring(0) returns
		// the whole string; a path ending in a slash gives an empty string.
		if(!TextUtils.isEmpty(path)){
			fileName=path.substring(path.lastIndexOf("/")+1);
		}
		return fileName;
	}

}
