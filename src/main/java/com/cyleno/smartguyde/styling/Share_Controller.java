package com.cyleno.smartguyde.styling;

import android.app.Activity;

import com.garrirel.pia_framework.Static.PIA_Share;

/**
 * Sends the photo file to one sharing app (WeChat, WhatsApp, Facebook, Instagram or Weibo) through
 * the framework's PIA_Share.
 */
public class Share_Controller {
    private final Activity activity;
    private final String photo_file;

    public Share_Controller(Activity activity, String photo_file) {
        this.activity = activity;
        this.photo_file = photo_file;
    }

    public void wechat() {
        PIA_Share.wechat(activity, photo_file);
    }

    public void to_whatsapp() {
        PIA_Share.to_whatsapp(activity, photo_file);
    }

    public void to_facebook() {
        PIA_Share.to_facebook(photo_file);
    }

    /** Instagram. */
    public void installgam() {
        PIA_Share.installgam(activity, photo_file);
    }

    public void weibo() {
        PIA_Share.weibo(activity, photo_file);
    }
}
