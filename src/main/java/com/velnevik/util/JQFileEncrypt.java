/*
 * XORs the first chunk read from a file with a repeating key and copies the rest unchanged. Since
 * XOR with the same key undoes itself, decryptFile simply calls encryptFile. The key is a static
 * field that encryptFile overwrites before composeByte reads it, so all calls share it.
 */
package com.velnevik.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class JQFileEncrypt {
	private static String key = "placeholder";

	public static byte[] composeByte(byte[] byt) {// 加密
		byte[] tcode = new byte[byt.length];
		byte b;
		int n = 0;
		// The key index n wraps to 0 at the key's length, and each char is cut to its low byte.
		// Example: 0x41 XOR 0x20 gives 0x61, and XOR again restores 0x41.
		for (int i = 0; i < byt.length; i++) {
			if (n == key.length())
				n = 0;
			b = (byte) key.charAt(n);
			tcode[i] = (byte) (byt[i]^b);
			n++;
		}
		return tcode;
	}
	

	public static boolean decryptFile(String sourceFilePath,String desFilePath,String key){
		
		return encryptFile(sourceFilePath, desFilePath, key);
		
	}
	

	public static boolean encryptFile(String inputFilePath,String outputFilePath,String v_key){

		//代表是否需要加密的标识，因为我只想加密一部分
		key = v_key;
		boolean encryptFlag=true;		
		try (InputStream inf = new FileInputStream(inputFilePath);
				OutputStream os = new FileOutputStream(outputFilePath)) {
	            byte rb[]=new byte[200];
	            int len;
	            while((len = inf.read(rb))!=-1){	            	
	            	// Only the first read is XORed; composeByte transforms the whole 200-byte
	            	// buffer, but only len bytes are written.
	            	if (encryptFlag) {
	            		System.out.print(encryptFlag);
						os.write(composeByte(rb), 0, len);
						encryptFlag=false;
					}else {
						os.write(rb, 0, len);
					}	            	
	            }       	            
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		return true;
	}	
}
