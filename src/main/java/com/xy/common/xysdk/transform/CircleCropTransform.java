/*
 * Glide transformation that turns any bitmap into a circular image by cutting out the centered
 * square and painting it through a circle.
 */
package com.xy.common.xysdk.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransform extends BitmapTransformation {
    public CircleCropTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return cropCircle(pool, source);
    }

    // Cuts the centered square out of the source and draws it as a circle.
    private static Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        } else {
            int size = Math.min(source.getWidth(), source.getHeight());
            // The offsets center the square: a 300x200 source gives size 200, a left offset of 50
            // and a top offset of 0.
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            // Reuses a pooled bitmap of the right size when Glide has one. Otherwise it allocates
            // a new ARGB_8888 bitmap, whose alpha channel lets the area outside the circle stay
            // transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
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

    /**
     * Glide uses this id in its cache key, so all instances of this class share cached results.
     */
    @Override
    public String getId() {
        return this.getClass().getName();
    }
}
