package com.xy.common.xysdk.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.d.b.a.c;
import com.bumptech.glide.d.d.a.d;

public class CircleCropTransform extends d {
    public CircleCropTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap a(c pool, Bitmap source, int outWidth, int outHeight) {
        return cropCircle(pool, source);
    }

    // Cuts the centered square out of the source and draws it as a circle.
    private static Bitmap cropCircle(c pool, Bitmap source) {
        if (source == null) {
            return null;
        } else {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            Bitmap result = pool.a(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float radius = size / 2.0F;
            canvas.drawCircle(radius, radius, radius, paint);
            return result;
        }
    }

    @Override
    public String a() {
        return this.getClass().getName();
    }
}
