/*
 * Saves and loads one bitmap under the fixed name profile.jpg in the app's private "imageDir"
 * directory, so each save replaces the previous image. Errors are printed, never thrown.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorage {
    //Save Profile Image to private Storage
    public static String saveProfileImage(Context context, Bitmap bitmap)
    {
        // The bitmap is written as PNG under the .jpg name. BitmapFactory reads the format from
        // the content, so loading still works, and PNG ignores the quality value of 100.
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File file = new File(directory, "profile.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e)  {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        // Returns the directory path, not the file path, even when writing failed. Callers must
        // append "profile.jpg" themselves.
        return directory.getAbsolutePath();
    }
    //get Bitmap from private storage
    public static Bitmap loadProfileImage(Context context){
        // A null context yields null instead of failing.
        if(context == null)
            return null;
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        Bitmap bitmap = null;
        try {
            File file = new File(directory, "profile.jpg");
            // A missing file is caught and yields null, and decodeStream also returns null for
            // data it cannot decode.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
