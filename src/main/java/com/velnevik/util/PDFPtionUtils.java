/*
 * XORs up to the first 200 bytes of a file with the repeating bytes of a password and writes them
 * to a path resolved by JQFileUtils.detectPath. The rest of the file follows unchanged. Arguments
 * are checked first, and failures raise RuntimeException with messages from string resources.
 */
package com.velnevik.util;

import android.content.Context;
import android.text.TextUtils;

import com.velnevik.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * PDF 加解密工具类
 * */

public class PDFPtionUtils {
	
	/**
	 * PDF 加密
	 * @param context 
	 * @param originalFilePath 原文件路径
	 * @param ptionFilePath	加密后保存路径
	 * @param pwd 加密密码
	 * */
	public static void ption(Context context, String originalFilePath, String ptionFilePath, String pwd) throws RuntimeException,FileNotFoundException,IOException{
		if(null == context){throw new RuntimeException("Context is null");}
		if(TextUtils.isEmpty(originalFilePath) || TextUtils.isEmpty(ptionFilePath) || TextUtils.isEmpty(pwd)){
			throw new RuntimeException(context.getString(R.string.exc_params_null));
		}
		
		if(!JQFileUtils.isExist(originalFilePath)){
			throw new RuntimeException(context.getString(R.string.exc_error_filepath));
		}
		
		RandomAccessFile originalFile = new RandomAccessFile(originalFilePath, "r");
		RandomAccessFile ptionFile = null;
		try {
		//将指针移动到文件起始位置
		originalFile.seek(0);
		//创建合适的临时缓冲区
		byte buffer[] = new byte[200];
		//读取文本内容
		int offget = originalFile.read(buffer, 0, 200);
		// An empty file reads -1 at once and is rejected.
		if(-1 == offget){
			originalFile.close();
			throw new RuntimeException("Error occur when reading file.");
		}
		//进行加密
		byte pwdBuffer[] = pwd.getBytes();
		for(int i=0;i<offget;i++){
			// Example: pwd "ab" gives bytes 0x61 and 0x62, so bytes 0, 2 and 4 are XORed with 0x61
			// and bytes 1, 3 and 5 with 0x62. The bytes come from the platform default charset.
			buffer[i] ^= pwdBuffer[i % pwdBuffer.length];
		}
		
		ptionFile = new RandomAccessFile(JQFileUtils.detectPath(context, ptionFilePath), "rwd");
		// Mode "rwd" writes content to storage synchronously, and setLength(0) truncates any
		// earlier output before the head is written.
		ptionFile.setLength(0);
		//写入加密后的内容
		ptionFile.write(buffer,0,offget);
		
		// The rest is copied only when the first read filled all 200 bytes; otherwise the output
		// holds just the XORed head.
		if(offget >= 200){
			//写入未加密内容
			buffer = new byte[1024];
			while(true){
				offget = originalFile.read(buffer,0,1024);
				if(offget == -1){
					break;
				}
				ptionFile.write(buffer,0,offget);
			}
			ptionFile.close();
			originalFile.close();
		}else{
			//文本在200位之内，直接关闭输入输出流
			originalFile.close();
			ptionFile.close();
		}
		} finally {
			// closed here too when opening, reading or writing throws
			originalFile.close();
			// A second close of a RandomAccessFile has no effect. ptionFile is still null when the
			// failure came before it was opened.
			if (ptionFile != null) {
				ptionFile.close();
			}
		}
	}
}
