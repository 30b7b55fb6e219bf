/*
 * Turns strings into Base64 AES-CBC ciphertext and back, using a key string and an IV string held
 * in static fields. encrypt appends "&end=" to the plain text, encrypts it through aesEncrypt,
 * Base64-encodes the result on one line and can URL-encode it. decrypt undoes those steps in
 * reverse order through aesDecrypt. Both low-level helpers log any failure and return null, and
 * decrypt turns that null into an exception.
 */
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
    /**
     * Both helpers derive the IV from this string, so changing it makes earlier ciphertext
     * unreadable; a null value makes them init the cipher with the key alone.
     */
    public static String salt = "IV_PLACEHOLDER";

    final static String secret = "AES_KEY_PLACEHOLDER";

    /**
     * isDecode must match the isEncode used when the text was produced, because URL-decoding has
     * to come before Base64 decoding. The returned text still ends with the "&end=" marker that
     * encrypt appended.
     */
    public static String decrypt(String cryptoText, boolean isDecode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        String text = "";
        byte[] decrypted = null;
        String newString = cryptoText;
        if (isDecode) {
            newString = URLDecoder.decode(newString,"UTF-8");

        }

        byte[] newByte = Base64.decode(newString, Base64.DEFAULT);

        decrypted = AesCipher.aesDecrypt(secret, newByte, salt);
        // aesDecrypt reports every failure only as null, so a wrong key, a wrong IV or corrupt
        // input all surface here as the same BadPaddingException.
        if (decrypted == null) {
            throw new BadPaddingException("decryption failed");
        }
        text = new String(decrypted, "UTF-8");

        return text;
    }

    public static String encrypt(String pemText, boolean isEncode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        String text = "";
        byte[] encrypted = null;

        encrypted = AesCipher.aesEncrypt(secret, pemText + "&end=", salt);

        // Base64.DEFAULT wraps its output with newlines, and stripping them yields a single-line
        // token that can be URL-encoded and sent as one value.
        text = Base64.encodeToString(encrypted, Base64.DEFAULT).replace("\n","");

        if (isEncode) {
            text = URLEncoder.encode(text, "UTF-8");
        }
        return text;
    }


    private static byte[] aesDecrypt(String pass, byte[] source, String salt) {


        byte[] enc = null;
        byte[] keyBytes = null;
        byte[] iv = null;


        try {
            keyBytes = pass.getBytes("UTF-8");

            enc = source;
            // Arrays.copyOf pads with zero bytes or truncates to exactly 32 bytes, so any pass
            // gives a 256-bit key; a 10-byte pass becomes those 10 bytes followed by 22 zeros.
            keyBytes = Arrays.copyOf(keyBytes, 32);
            if (salt == null) {

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                return cipher.doFinal(enc);
            } else {
                iv = salt.getBytes("UTF-8");
                // The IV follows the same pad-or-truncate rule at the 16-byte AES block size; a
                // 20-byte salt string keeps only its first 16 bytes.
                iv = Arrays.copyOf(iv, 16);
                System.out.println(iv.length);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

                cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

                return cipher.doFinal(enc);
            }
        } catch (Exception e) {
            Logger.logError("AES256Cipher aesDecryptCbc : " + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Mirrors aesDecrypt: it derives the key and IV the same way and encodes source as UTF-8, so
     * its output decrypts only with the same pass and salt strings.
     */
    public static byte[] aesEncrypt(String pass, String source, String salt) {


        byte[] enc = null;
        byte[] keyBytes = null;
        byte[] sourceBytes = null;
        byte[] iv = null;


        try {
            keyBytes = pass.getBytes("UTF-8");
            sourceBytes = source.getBytes("UTF-8");

            keyBytes = Arrays.copyOf(keyBytes, 32);
            if (salt == null) {

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

                return cipher.doFinal(sourceBytes);
            } else {
                iv = salt.getBytes("UTF-8");
                iv = Arrays.copyOf(iv, 16);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

                return cipher.doFinal(sourceBytes);
            }
        } catch (Exception e) {
            Logger.logError("AES256Cipher aesEncryptCbc: " + Log.getStackTraceString(e));
            return null;
        }

    }
}
