/*
 * Copies an asset out to a file and looks up resource ids by name. getResourceIdWithString maps a
 * TypeR value to the type name that Resources.getIdentifier expects. getString builds on it to
 * return a string resource, or null when none exists.
 */
package dorrovio.android.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dorrovio.android.libgdx.core.utils.MyLog;

public class ResourcesHelper {
    public static String getFilePathFromAsset(Context context, String filenameInAssets) {
        String filePath = null;
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = assets.open(filenameInAssets);
            // The target path is the asset name under /sdcard/, so an asset name containing
            // folders needs those folders to exist already.
            filePath = "/sdcard/" + filenameInAssets;
            outputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            MyLog.debug("AssetsHelper - getFilePathFromAsset(filenameInAssets="+filenameInAssets+") - filePath="+filePath);
        } catch (Exception e) {
            MyLog.debug("AssetsHelper - error=" + e.toString());
            return null;
        }
        return filePath;
    }


    public static int getResourceIdWithString(Context context, String id, TypeR typeres) { return getResourceIdWithString(context, id, typeres, context.getPackageName()); }
    public static int getResourceIdWithString(Context context, String id, TypeR tR, String packageName) {
        // getIdentifier returns 0 when no resource has that name and type, and 0 is also what an
        // exception leaves in idR.
        String typeRes = "";
        int idR = 0;
        try {
            switch (tR) {
                case DRAWABLE: typeRes = "drawable"; break;
                case RAW: typeRes = "raw"; break;
                case STRING: typeRes = "string"; break;
                case ID: typeRes = "id"; break;
                case COLOR: typeRes = "color"; break;
            }
            idR = context.getResources().getIdentifier(id, typeRes, packageName);
            MyLog.debug("============= getResourceIdWithString - id: "+id+" - idInt: "+idR+" typeRes : "+typeRes);
        }
        catch (Exception e) { MyLog.error("============= getResourceIdWithString - id: "+id+" typeRes : "+typeRes+" - error : "+e.toString()); }
        return idR;
    }
    public static String getString(Context context, String id) {
        int idInt = getResourceIdWithString(context, id, TypeR.STRING);
        // 0 means no string resource by that name, so null is returned instead of passing an
        // invalid id to getString.
        if(idInt == 0) {
            return null;
        }
        return context.getString(idInt);
    }

    public enum TypeR {DRAWABLE, RAW, STRING, ID, COLOR}
}
