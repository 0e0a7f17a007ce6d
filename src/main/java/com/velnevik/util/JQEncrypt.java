/*
 * Reversibly encodes bytes or UTF-8 text. encrypt gzips the input and Base64-encodes it, then
 * swaps each adjacent byte pair and maps ten mask characters onto one another. decrypt runs the
 * same exchange step and then Base64-decodes and gunzips. The exchange step undoes itself, so one
 * routine serves both directions. toMD5 separately returns a lowercase hex MD5 digest.
 */
package com.velnevik.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.iharder.Base64;

public class JQEncrypt {

	/**
	 * 对换字节位置并替换掩码字节,加密和解密共用
	 * @param inputbytes
	 * @return
	 * @throws Exception
	 */
	private static byte[] exchangeBytes(byte[] inputbytes) throws Exception
	{
		// shuffle works in place, so the caller's array changes too; the per-byte map ignores
		// position, so running it after the swap gives the same bytes as running it before.
		byte[] bs = shuffle(inputbytes);
		for (int i=0; i<bs.length; i++)
		{
			bs[i] = exchangeByte(bs[i]);
		}
		
		return bs;
	}
	
	/**
	 * 将字节数组位置对换
	 * @param inputbytes
	 * @return
	 * @throws Exception
	 */
	private static byte[] shuffle(byte[] inputbytes) throws Exception
	{
		// Swaps bytes 0 and 1, 2 and 3, and so on; with 5 bytes step_num is 2, and the last byte
		// stays put.
		int step_num =inputbytes.length/2;
		for (int i=0; i<step_num; i++)
		{
			byte buf = inputbytes[i*2+1];
			inputbytes[i*2+1] = inputbytes[i*2];
			inputbytes[i*2] = buf; 
		}
		return inputbytes;
	}
	
	private static byte exchangeByte(byte b)
	{
		byte[] mask=new byte[]{'A','M','W','c','3','n','D','5','g','S'};
		
		byte r=b;
		for (int i=0; i<mask.length; i++)
		{
			// A byte equal to mask[i] becomes its mirror mask[length-1-i]: 'A' at index 0 becomes
			// 'S' at index 9, and 'S' becomes 'A'. Bytes outside the mask pass through unchanged.
			if (b == mask[i])
			{
				r = mask[(mask.length-i-1)];
			}
		}
		return r;
	}

	public static byte[] encrypt(byte[] inputbytes) throws Exception
	{
		byte[] compressBytes = GzipUtil.compress(inputbytes);
		return exchangeBytes(Base64.encodeBytesToBytes(compressBytes));
	}
	
	public static byte[] decrypt(byte[] inputbytes) throws Exception
	{
		byte[] exchangeBytes = exchangeBytes(inputbytes);
		return GzipUtil.uncompress(Base64.decode(exchangeBytes));
	}
	
	public static String encrypt(String input)  throws Exception
	{
		// An IOException during the conversion is swallowed, and the initial empty output is
		// returned.
		String output = "";
		try {
			byte[] inputbytes = input.getBytes("UTF-8");
			byte[] outputbytes = encrypt(inputbytes);
			output = new String(outputbytes, "UTF-8");
		} catch (IOException e) {
		}
		return output;
	}
	
	
	public static String decrypt(String input) throws Exception
	{
		byte[] inputbytes = input.getBytes("UTF-8");
		byte[] outputbytes = decrypt(inputbytes);
		return new String(outputbytes, "UTF-8");
	}
	

	public static void main(String[] args) throws Exception {
		String sourceString="据新华社电昨日，重庆市第三中级人民法院对重庆彭水县大学生村官李明因转发微博、发帖被劳教而提起行政诉讼一案作出宣判，认为李明的起诉超过法定起诉期限，因此裁定驳回其起诉。宣判前一日，重庆市劳教委以处理不当为由撤销了对李明的劳动教养决定，李明已解除限制人身自由的强制措施。";
		System.out.println("src="+sourceString);
		byte[] encryptBytes = encrypt(sourceString.getBytes("UTF-8"));
		System.out.println("enc="+new String(encryptBytes,"UTF-8"));
		
		byte[] decryptBytes = decrypt(encryptBytes);
		System.out.println("dec="+new String(decryptBytes,"UTF-8"));
	}
	
	
	public static String toMD5(String info){
		String result = null;
		try {
			MessageDigest md5=MessageDigest.getInstance("MD5");
			md5.update(info.getBytes());
			byte b[] = md5.digest();
			StringBuffer sb = new StringBuffer();
			if(b != null && b.length > 0)
			{
			    for(int i = 0; i < b.length; i++){
			        // Masking with 0xff maps negative bytes to 0–255, and values below 16 get a
			        // leading zero (0x0f gives "0f"), so a 16-byte digest always yields 32
			        // characters. info.getBytes uses the platform default charset. If MD5 is
			        // unavailable, the result is null.
			        int t = b[i] & 0xff;
			        String s= Integer.toHexString(t);
			        if (s.length() < 2) {
			            sb.append(0);
			        }
			        sb.append(s);
			    }
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
}
