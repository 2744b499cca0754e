/*
 * Stand-in for Google Play services' ImageManager. It shows the placeholder, then, later on the
 * main looper, the picture at the Uri when it can be read on the device (file, content or
 * android.resource); there is no network, so a web address keeps the placeholder.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

public final class ImageManager {
    private final Context mContext;

    private ImageManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(final ImageView imageView, final Uri uri, int defaultResId) {
        imageView.setImageResource(defaultResId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = read(uri);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    private Bitmap read(Uri uri) {
        String scheme = uri.getScheme();
        if (!"file".equals(scheme) && !"content".equals(scheme) && !"android.resource".equals(scheme)) {
            return null;
        }
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
