package com.garrirel.pia_framework.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Device.PIA_File;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Func;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView placed by PIA_init.frame. set_image takes an http(s) URL (loaded in the
 * background), an absolute path, a drawable name or a file name in PIA_File.get_path("PIAImage");
 * the last three are loaded at once, so Bm can be read right after the call. An empty name, or one
 * that resolves to nothing, changes nothing.
 */
public class PIA_Image extends ImageView {
    private static final String TAG = "PIA_Image";
    public Bitmap Bm;
    /** The absolute path of the file last loaded. */
    public String filename = "";
    /** Counts the images asked for, so a late URL reply for an older request is dropped. */
    private int request = 0;

    public PIA_Image(Context C, int x, int y, int width, int height) {
        super(C);
        setLayoutParams(PIA_init.frame(x, y, width, height, PIA_Screen.ScaleValue()));
    }

    public void set_image(String name) {
        set_image(name, 0, 0, 0, 0, "", 0);
    }

    /**
     * Sizes, round and border are in pixels. mode 1 stretches to width x height, 2 crops to cover
     * it, 3 fits inside it, 0 keeps the natural size. round gives corners of that radius (half the
     * size makes a circle); border draws a stroke of that width in bordercolor, which is read only
     * when border is above 0.
     */
    public void set_image(final String name, final int width, final int height, final int round, final int border, final String bordercolor, final int mode) {
        final int req = ++request;
        if (name == null || name.isEmpty()) return;
        if (name.startsWith("http://") || name.startsWith("https://")) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL(name).openConnection();
                        try (InputStream in = con.getInputStream()) {
                            ByteArrayOutputStream data = new ByteArrayOutputStream();
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
                            byte[] bytes = data.toByteArray();
                            BitmapFactory.Options o = sample_options();
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
                            o.inSampleSize = sample_size(o, width, height);
                            o.inJustDecodeBounds = false;
                            return shape(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o), width, height, round, border, bordercolor, mode);
                        } finally {
                            con.disconnect();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, " Cannot load " + name + " : " + e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap b) {
                    if (b != null && req == request) show(b);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        Bitmap b;
        String path = name;
        if (name.startsWith("/")) {
            b = decode_file(name, width, height);
        } else if (PIA_init.get_drawable_id(name) != 0) {
            b = BitmapFactory.decodeResource(getResources(), PIA_init.get_drawable_id(name));
            path = null;
        } else {
            path = PIA_File.get_path("PIAImage") + name;
            b = decode_file(path, width, height);
        }
        if (b == null) return;
        if (path != null) filename = path;
        show(shape(b, width, height, round, border, bordercolor, mode));
    }

    /** Writes Bm into the PIAImage folder, as PNG for a .png name and JPEG otherwise. */
    public void saveto(String name) {
        if (Bm == null) return;
        try (FileOutputStream out = new FileOutputStream(PIA_File.get_path("PIAImage") + name)) {
            Bm.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, " Cannot save " + name + " : " + e);
        }
    }

    /** Replaces Bm with a copy of w x h pixels and shows it. */
    public void resize(int w, int h) {
        if (Bm == null) return;
        show(Bitmap.createScaledBitmap(Bm, w, h, true));
    }

    /** An image set from outside replaces any load still under way. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        request++;
        super.setImageBitmap(bm);
    }

    private void show(Bitmap b) {
        Bm = b;
        super.setImageBitmap(b);
    }

    /** Large photos are decoded at a power-of-two step down that stays above the asked or framed size. */
    private Bitmap decode_file(String path, int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (width <= 0 && lp != null) width = lp.width;
        if (height <= 0 && lp != null) height = lp.height;
        BitmapFactory.Options o = sample_options();
        decode_stream(path, o);
        if (o.outWidth <= 0) return null;
        o.inSampleSize = sample_size(o, width, height);
        o.inJustDecodeBounds = false;
        return decode_stream(path, o);
    }

    private static Bitmap decode_stream(String path, BitmapFactory.Options o) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            return null;
        }
    }

    private static BitmapFactory.Options sample_options() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        return o;
    }

    private static int sample_size(BitmapFactory.Options o, int width, int height) {
        int s = 1;
        if (width > 0 && height > 0)
            while (o.outWidth / (s * 2) >= width && o.outHeight / (s * 2) >= height) s *= 2;
        return s;
    }

    private static Bitmap shape(Bitmap b, int width, int height, int round, int border, String bordercolor, int mode) {
        if (b == null) return null;
        if (width > 0 && height > 0 && mode > 0) {
            if (mode == 1) {
                b = Bitmap.createScaledBitmap(b, width, height, true);
            } else {
                float s = (mode == 2) ? Math.max((float) width / b.getWidth(), (float) height / b.getHeight())
                        : Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)), Math.max(1, Math.round(b.getHeight() * s)), true);
                b = (mode == 2) ? Bitmap.createBitmap(scaled, (scaled.getWidth() - Math.min(width, scaled.getWidth())) / 2,
                        (scaled.getHeight() - Math.min(height, scaled.getHeight())) / 2,
                        Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight())) : scaled;
            }
        }
        if (round <= 0 && border <= 0) return b;
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
        canvas.drawRoundRect(rect, round, round, paint);
        if (border > 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(border);
            stroke.setColor(PIA_Func.Get_Color(bordercolor, 1f));
            rect.inset(border / 2f, border / 2f);
            canvas.drawRoundRect(rect, Math.max(0, round - border / 2f), Math.max(0, round - border / 2f), stroke);
        }
        return out;
    }
}
