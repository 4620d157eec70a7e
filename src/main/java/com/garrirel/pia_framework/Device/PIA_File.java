/*
 * Builds folders on external storage, nested as storage root, then package name, then the given
 * folder, and returns that folder's path ending in a slash.
 */
package com.garrirel.pia_framework.Device;

import android.os.Environment;

import com.garrirel.pia_framework.Android.PIA_init;

import java.io.File;

public class PIA_File {
    public PIA_File(){

    }

    /**
     * The package folder is made first because mkdir creates only the last level of a path and
     * cannot make the inner folder without its parent.
     */
    public static void create_folder(String folder){
        File file = new File(Environment.getExternalStorageDirectory() + "/" + PIA_init.PackageName);
        if( !file.exists() )
            file.mkdir();
        file = new File(Environment.getExternalStorageDirectory() + "/" + PIA_init.PackageName+"/"+folder);
        if( !file.exists() )
            file.mkdir();
    }

    /**
     * Calls create_folder before building the path, so the folders are requested on every call;
     * e.g. folder "PIAImage" gives root/package/PIAImage/.
     */
    public static String get_path(String folder){
        create_folder(folder);
        return Environment.getExternalStorageDirectory() + "/" + PIA_init.PackageName+"/"+folder+"/";
    }
}
