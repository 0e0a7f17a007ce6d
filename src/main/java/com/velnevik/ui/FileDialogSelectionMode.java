package com.velnevik.ui;

/**
 * 文件选择对话框模式
 */
public class FileDialogSelectionMode {
	
	/** 0 创建文件模式*/
	public static final int MODE_CREATE = 0;
	
	/** 1 打开少量数据文件模式*/
	public static final int MODE_OPEN = 1;
	
	/** 2 打开大量数据文件模式*/
	public static final int MODE_READ_ONLY = 2;
	
	/** 3 选择文件模式*/
	public static final int MODE_SINGLE_SELECT_FILE = 3;
	
	/** 4 以表格的形式多选文件*/
	public static final int MODE_MULTI_SELECT_FILE = 4;
}
