/*
 * Provides static RSA helpers that turn Base64 key strings into key objects, encrypt and decrypt
 * UTF-8 text, and produce or check Base64 signatures. X.509 public keys and PKCS#8 private keys
 * are parsed either by convertPublicKey and convertPrivateKey or inline in encrypt and decrypt;
 * the inline path shares the lazily created keyFactory. Payloads longer than one RSA block go
 * through the private chunking encrypt and decrypt overloads, which feed the cipher one block at a
 * time and join the outputs. Every sign and verify overload ends in the byte-array-and-key form,
 * so the signature algorithm is set only by RSA_SIGNATURE.
 */
package com.melrelix.authentication.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtil {
    public static final String RSA = "RSA";
    /**
     * NONEwithRSA signs the given bytes without hashing them first, so data passed to sign must
     * fit in one padded RSA block; verify uses the same name so it accepts these signatures.
     */
    private static final String RSA_SIGNATURE = "NONEwithRSA";
    /**
     * Created on first use by encrypt(String, ...) or decrypt(String, ...) and reused after that;
     * convertPrivateKey and convertPublicKey do not use it and get their own factory on each call.
     */
    private static KeyFactory keyFactory  = null;

    /**
     * 使用私钥对字符串进行加密
     * @param privateKey the private key used for encryption
     * @param content the string need to encrypt
     * @return the encrypted string
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String encryptByPrivateKey(PrivateKey privateKey, String content)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        BASE64Encoder enc = new BASE64Encoder();
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        RSAPrivateKey rsaKey = (RSAPrivateKey) privateKey;
        // Modulus length in bytes: a 2048-bit key gives 256. The chunk size passed on is 11 less,
        // which is the PKCS#1 v1.5 padding overhead, so each plaintext chunk is at most 245 bytes
        // and each encrypted chunk is 256 bytes.
        int keySize = rsaKey.getModulus().bitLength() /8;
        return enc.encode(encrypt(cipher, content.getBytes("UTF-8"), keySize-11));
    }
    // 按块大小分段加密
    private static byte[] encrypt(Cipher cipher, byte[] srcStr, int keySize)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

        int strLen = srcStr.length;

        int offset = 0;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] cache;
        // The loop runs until the whole input is used; an empty input runs no pass and returns an
        // empty array rather than an encrypted empty block.
        while(strLen - offset > 0){
            // Example with keySize 245 and 600 input bytes: the chunks are 245, 245 and the
            // remaining 110 bytes. Each is encrypted by its own doFinal and appended, giving 3 ×
            // 256 = 768 bytes for a 2048-bit key.
            if(strLen - offset > keySize){
                cache = cipher.doFinal(srcStr, offset, keySize);
            }
            else{
                cache = cipher.doFinal(srcStr, offset, strLen - offset);
            }
            out.write(cache, 0 , cache.length);
            // Has the same effect as adding keySize to offset; computing it from the counter keeps
            // each offset an exact multiple of keySize.
            offset = ++i * keySize;
        }
        return out.toByteArray();
    }
    /**
     * 使用公/私钥对字符串加密
     * @param key 公/私钥
     * @param content 要加密的字符串
     * @param isPublic 表示key是公钥还是私钥，true为公钥，false为私钥
     * @return String 加密后的字符串
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     */
    public static String encrypt(String key, String content, boolean isPublic) throws
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {

        BASE64Encoder encoder = new BASE64Encoder();
        BASE64Decoder decoder = new BASE64Decoder();
        // With isPublic true, key must be Base64 of an X.509 public key; otherwise it must be
        // Base64 of a PKCS#8 private key. A mismatch shows up as InvalidKeySpecException from the
        // factory.
        byte[] buf = decoder.decodeBuffer(key);//decode the key
        Key _key = null;
        if(keyFactory == null){
            keyFactory = KeyFactory.getInstance(RSA);
        }
        if(isPublic){
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(buf);
            _key = keyFactory.generatePublic(x509KeySpec);
        }
        else{
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(buf);
            _key = keyFactory.generatePrivate(pkcs8KeySpec);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, _key);
        // A single doFinal with no chunking, so the UTF-8 content must fit in one block: at most
        // the modulus bytes minus 11 under PKCS1Padding, which is 245 for a 2048-bit key. Longer
        // input is rejected by the cipher.
        byte[] ret = cipher.doFinal(content.getBytes("UTF-8"));

        return encoder.encode(ret);

    }
    /**
     * 使用公钥对Base64编码的RSA密文进行解密
     * @param publicKey
     * 			公钥
     * @param content
     * 			要解密的字符串
     * @return
     * 			明文，如果密文长度大于密钥长度，就无法解密
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     */
    public static String decryptByPublicKey(PublicKey publicKey, String content)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        BASE64Encoder encoder = new BASE64Encoder();
        BASE64Decoder decoder = new BASE64Decoder();
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The whole Base64-decoded content goes through one doFinal, so it must be exactly one RSA
        // block.
        byte[] ret = cipher.doFinal(decoder.decodeBuffer(content));
        // The bytes become text through the platform default charset, not the explicit UTF-8 used
        // by decrypt(String, String, boolean).
        return new String(ret);
    }


    /**
     * 签名
     * @param data
     * @param strPrivateKey
     * @return
     * @throws Exception
     */
    public static String sign(String data, String strPrivateKey) throws Exception {
        // Text is signed as its UTF-8 bytes; verify(String, ...) encodes the same way, so both
        // sides work on the same bytes.
        byte[] bdata = data.getBytes("UTF-8");
        return sign(bdata, strPrivateKey);
    }

    /**
     * 签名
     * @param data
     * @param prk
     * @return
     * @throws Exception
     */
    public static String sign(String data, PrivateKey prk) throws Exception {
        byte[] bdata = data.getBytes("UTF-8");
        return sign(bdata, prk);
    }

    /**
     * 签名
     * @param data
     * @param strPrivateKey
     * @return
     * @throws Exception
     */
    public static String sign(byte[] data, String strPrivateKey) throws Exception {
        // The key string is parsed again on every call; the PrivateKey overload skips that step.
        PrivateKey prk = convertPrivateKey(strPrivateKey);
        return sign(data, prk);
    }
    /**
     * 通过prk签名data
     * @param data
     * @param prk
     * @return
     * @throws Exception
     */
    public static String sign(byte[] data, PrivateKey prk) throws Exception {
        BASE64Encoder encoder = new BASE64Encoder();

        // A new Signature is created on each call, so no signing state is carried between calls.
        Signature sig = Signature.getInstance(RSA_SIGNATURE);
        sig.initSign(prk);
        sig.update(data);
        // The raw signature bytes are returned as Base64, the same encoding that verify expects in
        // its sign argument.
        return encoder.encode(sig.sign());
    }

    /**
     * 验签，不解密
     * @param data
     * @param strPublicKey
     * @param sign
     * 			base64编码的已签名的字符串
     * @return
     * @throws Exception
     */
    public static boolean verify(String data, String strPublicKey, String sign) throws Exception {
        byte[] bdata = data.getBytes("UTF-8");
        return verify(bdata, strPublicKey, sign);
    }

    /**
     * 验签，不解密
     * @param data
     * @param pbk
     * @param sign
     * 			base64编码的已签名的字符串
     * @return
     * @throws Exception
     */
    public static boolean verify(byte[] data, PublicKey pbk, String sign) throws Exception {
        BASE64Decoder dec = new BASE64Decoder();
        Signature sig = Signature.getInstance(RSA_SIGNATURE);
        sig.initVerify(pbk);
        sig.update(data);
        // Returns false when the signature does not match. Malformed Base64 or a malformed
        // signature can still throw.
        return sig.verify(dec.decodeBuffer(sign));
    }

    /**
     * 验签，不解密
     * @param data
     * @param strPublbicKey
     * @param sign
     * 			base64编码的已签名的字符串
     * @return
     * @throws Exception
     */
    public static boolean verify(byte[] data, String strPublbicKey, String sign) throws Exception {
        // The public key string is parsed on every call, as in the matching sign overload.
        PublicKey pbk = convertPublicKey(strPublbicKey);
        return verify(data, pbk, sign);
    }

    /**
     * 将仅含有私钥的Base64编码的公私钥转换为PrivateKey对象
     * @param strPrivateKey
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws IOException
     */
    public static PrivateKey convertPrivateKey(String strPrivateKey) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        BASE64Decoder dec = new BASE64Decoder();
        // decodeBuffer declares IOException, which is why this method and its callers declare it.
        byte[] buf = dec.decodeBuffer(strPrivateKey);
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(buf);
        // Gets a new factory on each call instead of using the shared keyFactory field.
        KeyFactory keyFacPri = KeyFactory.getInstance("RSA");
        return keyFacPri.generatePrivate(priPKCS8);
    }

    /**
     * 将仅含有公钥的Base64编码的公私钥转换为PublicKey对象
     * @param strPublicKey
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws IOException
     */
    public static PublicKey convertPublicKey(String strPublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        BASE64Decoder dec = new BASE64Decoder();
        // The string must hold only an X.509-encoded public key; any other structure fails in
        // generatePublic.
        byte[] buf = dec.decodeBuffer(strPublicKey);
        X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(buf);
        KeyFactory keyFacPub = KeyFactory.getInstance("RSA");
        return keyFacPub.generatePublic(pubX509);
    }
    /**
     * 使用公/私钥对Base64编码的RSA字符串解密
     * @param key
     * 				公/私钥
     * @param content
     * 			要解密的字符串
     * @param isPublic
     * 			表示key是公钥还是私钥，true为公钥，false为私钥
     * @return
     * 			明文
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws IOException
     */
    public static String decrypt(String key, String content, boolean isPublic) throws
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {

        BASE64Decoder decoder = new BASE64Decoder();
        byte[] buf = decoder.decodeBuffer(key);//解码密钥
        Key _key = null;
        if(keyFactory == null){
            keyFactory = KeyFactory.getInstance(RSA);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");


        // Both the key and the ciphertext arrive as Base64 text. The ciphertext is decoded once,
        // before the key type is chosen.
        byte[] srcBuf = decoder.decodeBuffer(content);//解码密文
        String mess = null;
        if(isPublic){
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(buf);
            _key = keyFactory.generatePublic(x509KeySpec);
            RSAPublicKey rsaKey = (RSAPublicKey) _key;
            cipher.init(Cipher.DECRYPT_MODE, _key);
            // For decryption the block size is the full modulus length with no 11-byte deduction,
            // because each encrypted block is exactly that long: 256 bytes for a 2048-bit key.
            int blockSize = rsaKey.getModulus().bitLength() /8;
            // The decrypted chunks are joined before UTF-8 decoding, so a multibyte character
            // split across two chunks is put back together correctly.
            mess = new String(decrypt(cipher, srcBuf, blockSize), "UTF-8");
        }
        else{
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(buf);
            _key = keyFactory.generatePrivate(pkcs8KeySpec);
            cipher.init(Cipher.DECRYPT_MODE, _key);
            RSAPrivateKey rsaKey = (RSAPrivateKey) _key;
            // The private-key branch gets the same modulus-based block size through RSAPrivateKey.
            int blockSize = rsaKey.getModulus().bitLength() /8;

            mess = new String(decrypt(cipher, srcBuf, blockSize), "UTF-8");

        }
        return mess;
    }
    /**
     * 按块大小分段解密
     * @param cipher
     * @param src
     * @param keySize
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    private static byte[]  decrypt(Cipher cipher, byte[] src, int keySize) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {


        int srcLen = src.length;
        int offset = 0;
        int i = 0;
        byte[] ret;
        ByteArrayOutputStream out = null;
        // Input of at most one block goes through a single doFinal: 256 bytes or fewer for a
        // 2048-bit key.
        if(srcLen <= keySize){
            ret = cipher.doFinal(src);
        }
        else{
            ret = null;
            try {
                out = new ByteArrayOutputStream();
                byte[] cache;
                // Example: 768 bytes with keySize 256 are decrypted as three 256-byte blocks. A
                // partial last block, such as the 100 bytes left of 612, is passed as it is, and
                // the cipher decides whether it is valid.
                while(srcLen > offset){
                    if(srcLen - offset > keySize){
                        cache = cipher.doFinal(src, offset, keySize);
                    }
                    else{
                        cache = cipher.doFinal(src, offset, srcLen - offset);
                    }
                    // write(byte[]) is the OutputStream form that declares IOException, which is
                    // why this part is in a try. If that catch runs, ret stays null.
                    out.write(cache);
                    offset = ++i * keySize;
                }
                ret = out.toByteArray();
            } catch (IOException e) {
            }
        }
        return ret;
    }
}
