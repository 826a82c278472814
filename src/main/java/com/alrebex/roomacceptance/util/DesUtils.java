/*
 * Encrypts and decrypts byte arrays with DES and converts ciphertext to and from uppercase
 * hexadecimal text. encryptToHexString runs encryptDes and then bytesToHex, and decryptHexString
 * reverses this with hexToBytes and then decryptDes. Both use key bytes taken from EMPTY_TEXT and
 * turn any exception into a null result.
 */
package com.alrebex.roomacceptance.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
    /* 加解密类型  */
    private  static final String ALGORITHM = "DES";


    //加密
    public static byte[] encryptDes(byte[] input, byte[] raw) throws Exception {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec reads the first 8 bytes of raw and throws InvalidKeyException when fewer are
        // given.
        DESKeySpec dks = new DESKeySpec(raw);
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(dks);
        // The bare algorithm name leaves mode and padding to the provider's defaults, so
        // decryption must run with the same provider settings and the same key bytes.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        return cipher.doFinal(input);
    }

    //解密
    public static byte[] decryptDes(byte[] input, byte[] raw) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(raw);
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE,key,sr);
        return cipher.doFinal(input);

    }


    private final static String EMPTY_TEXT = "";

    public final static String decryptHexString(String hex){
        try {
            // The hex text becomes bytes, is decrypted and is decoded with the platform default
            // charset; any failure, such as odd length, a non-hex pair, a key error or a null
            // argument, gives null.
            return new String(decryptDes(hexToBytes(hex.getBytes()), EMPTY_TEXT.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }

    public final static String encryptToHexString(String clear){
        try {
            return bytesToHex(encryptDes(clear.getBytes(), EMPTY_TEXT.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }

    //byte[]转字符串
    public static String bytesToHex(byte buf[]){
        String hex = EMPTY_TEXT;
        for (int i = 0; i < buf.length; i++){
            // Masking with 0xff maps the signed byte to 0 to 255, so byte -85 becomes 171, prints
            // as ab and is later uppercased to AB.
            String val = Integer.toHexString(buf[i] & 0xff);
            if (val.length() == 1){

                hex += EMPTY_TEXT + val;
            }
            else{
                hex += val;
            }

        }

        return hex.toUpperCase();
        }
    //字符串转换为byte[]
    public static byte[] hexToBytes(byte[] hexByte) {
        // Two hex digits make one byte, so an odd length is rejected before any parsing.
        if ((hexByte.length) % 2 != 0){
            throw new IllegalArgumentException(EMPTY_TEXT);
        }

        byte[] bcdByte = new byte[hexByte.length / 2];
        for (int i = 0; i < hexByte.length; i += 2){
            String hexString = new String(hexByte, i, 2);
            // A non-hex pair throws NumberFormatException, and values above 127 wrap in the cast,
            // so FF gives byte -1.
            int byteValue = Integer.parseInt(hexString, 16);
            bcdByte[i / 2] = (byte) byteValue;
        }
        return bcdByte;
    }
}
