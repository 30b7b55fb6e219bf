package app.mraid;

import android.annotation.TargetApi;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@TargetApi(9)
public class AesCipher {
    public static String salt = "IV_PLACEHOLDER";

    final static String secret = "AES_KEY_PLACEHOLDER";

    public static String decrypt(String cryptoText, boolean isDecode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        String returnText2 = "";
        byte[] decrypted2 = null;
        String newString = cryptoText;
        if (isDecode) {
            newString = URLDecoder.decode(newString,"UTF-8");

        }

        byte[] newByte = Base64.decode(newString, Base64.DEFAULT);

        decrypted2 = AesCipher.aesDecrypt(secret, newByte, salt);
        if (decrypted2 == null) {
            throw new BadPaddingException("decryption failed");
        }
        returnText2 = new String(decrypted2, "UTF-8");

        return returnText2;
    }

    public static String encrypt(String pemText, boolean isEncode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        String returnText2 = "";
        byte[] decrypted2 = null;

        decrypted2 = AesCipher.aesEncrypt(secret, pemText + "&end=", salt);
        int length = decrypted2.length;

        returnText2 = Base64.encodeToString(decrypted2, Base64.DEFAULT).replace("\n","");

        if (isEncode) {
            returnText2 = URLEncoder.encode(returnText2, "UTF-8");
        }
        return returnText2;
    }


    private static byte[] aesDecrypt(String pass, byte[] source, String salt) {


        byte[] enc = null;
        byte[] pass__ = null;
        byte[] iv = null;


        try {
            pass__ = pass.getBytes("UTF-8");

            enc = source;
            pass__ = Arrays.copyOf(pass__, 32);
            if (salt == null) {

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(pass__, "AES");

                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                byte[] decrypt = cipher.doFinal(enc);
                return decrypt;
            } else {
                iv = salt.getBytes("UTF-8");
                iv = Arrays.copyOf(iv, 16);
                System.out.println(iv.length);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec skeySpec = new SecretKeySpec(pass__, "AES");

                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

                byte[] decrypt = cipher.doFinal(enc);
                return decrypt;
            }
        } catch (Exception e) {
            Logger.logError("AES256Cipher aesDecryptCbc : " + Log.getStackTraceString(e));
            return null;
        }
    }


    public static byte[] aesEncrypt(String pass, String source, String salt) {


        byte[] enc = null;
        byte[] pass__ = null;
        byte[] source__ = null;
        byte[] iv = null;


        try {
            pass__ = pass.getBytes("UTF-8");
            source__ = source.getBytes("UTF-8");

            pass__ = Arrays.copyOf(pass__, 32);
            if (salt == null) {

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(pass__, "AES");

                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

                byte[] encrypted = cipher.doFinal(source__);

                return encrypted;
            } else {
                iv = salt.getBytes("UTF-8");
                iv = Arrays.copyOf(iv, 16);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec skeySpec = new SecretKeySpec(pass__, "AES");

                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

                byte[] encrypted = cipher.doFinal(source__);

                return encrypted;
            }
        } catch (Exception e) {
            Logger.logError("AES256Cipher aesEncryptCbc: " + Log.getStackTraceString(e));
            return null;
        }

    }
}
