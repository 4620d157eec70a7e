package com.cyleno.smartguyde.styling;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cyleno.smartguyde.R;

import java.io.File;

/**
 * Sends the photo file to one sharing app: WeChat, WhatsApp, Facebook, Instagram or Weibo. When
 * the app is not installed, a toast says so.
 */
public class Share_Controller {
    private final Activity activity;
    private final String photo_file;

    public Share_Controller(Activity activity, String photo_file) {
        this.activity = activity;
        this.photo_file = photo_file;
    }

    public void wechat() {
        share("com.tencent.mm");
    }

    public void to_whatsapp() {
        share("com.whatsapp");
    }

    public void to_facebook() {
        share("com.facebook.katana");
    }

    /** Instagram. */
    public void installgam() {
        share("com.instagram.android");
    }

    public void weibo() {
        share("com.sina.weibo");
    }

    private void share(String app_package) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, image_uri());
        share.setPackage(app_package);
        try {
            activity.startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_app_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /** A content uri from the media store, as other apps may not read a file uri. */
    private Uri image_uri() {
        String url = null;
        try {
            url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), photo_file, new File(photo_file).getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url != null ? Uri.parse(url) : Uri.fromFile(new File(photo_file));
    }
}
