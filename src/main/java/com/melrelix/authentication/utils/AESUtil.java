/*
 * Encrypts and decrypts strings with AES, taking a raw key and passing ciphertext around as Base64
 * text. The String-key overloads turn the key into bytes with the platform default charset and
 * delegate to the byte[] overloads. Those wrap the bytes in a SecretKeySpec, get a cipher from
 * getCipher and run doFinal. encrypt Base64-encodes the result and decrypt Base64-decodes its
 * input first. The key must be 16, 24 or 32 bytes long, or Cipher.init throws InvalidKeyException.
 */
package com.melrelix.authentication.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public static final String AES = "AES";
    /**
     * Only looked up in getCipher; the cipher actually used is created from the AES constant.
     */
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";

    private static final String keyBaseChars = "abcdefghijklmnopqrstuvwxyz=*-!@#$%";
    private static final String keyBaseCharsAndNum = "abcdefghijklmnopqrstuvwxyz=*-!@#$%1234567890";

    /**
     * 加密
     *
     * @throws Exception
     */
    public static String encrypt(byte[] secret, String content) throws Exception {
        BASE64Encoder base64Encoder = new BASE64Encoder();
        SecretKey deskey = new SecretKeySpec(secret, AES);
        Cipher c = getCipher();
        c.init(Cipher.ENCRYPT_MODE, deskey);// 初始化加密
        // Plaintext bytes use the default charset, and decrypt rebuilds the string with the
        // default charset, so both ends must share it.
        byte[] cipherByte = c.doFinal(content.getBytes());
        return new String(base64Encoder.encode(cipherByte));
    }

    /**
     * 使用密钥加密
     *
     * @param strSecret
     *            密钥
     * @param content
     *            明文内容
     * @return 加密后的内容 Base64编码后的字符串
     * @throws Exception
     */
    public static String encrypt(String strSecret, String content) throws Exception {
        // For example, a 16-character ASCII key gives 16 bytes and selects AES-128.
        byte[] keyBytes = strSecret.getBytes();
        return encrypt(keyBytes, content);
    }

    /**
     * 解密
     *
     * @param strSecret
     *            密钥
     * @param buff
     *            密文内容 Base64编码后的字符串
     * @return 明文 解密后的字符串
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     */
    public static String decrypt(String strSecret, String buff) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        byte[] keyBytes = strSecret.getBytes();
        return decrypt(keyBytes, buff);
    }

    public static String decrypt(byte[] secret, String buff) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        BASE64Decoder base64Decoder = new BASE64Decoder();
        SecretKey deskey = new SecretKeySpec(secret, AES);
        Cipher c = getCipher();
        c.init(Cipher.DECRYPT_MODE, deskey);
        // Malformed Base64 surfaces as IOException from decodeBuffer; a wrong key usually fails
        // padding removal with BadPaddingException.
        byte[] cipherByte = c.doFinal(base64Decoder.decodeBuffer(buff));
        return new String(cipherByte);
    }

    /**
     * The first getInstance result is discarded; its only effect is to throw if that
     * transformation is unavailable. The returned cipher uses the plain "AES" transformation, so
     * its mode and padding are the provider's defaults.
     */
    private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher.getInstance(CIPHER_ALGORITHM);
        return Cipher.getInstance(AES);
    }

}
