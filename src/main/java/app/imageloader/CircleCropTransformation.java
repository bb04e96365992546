/*
 * Crops a bitmap to a circle. The centre square of the smaller output side is cropped and painted
 * through a shader into a circle on a new ARGB bitmap; getId gives the image cache key for this
 * transformation.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the centre square of a bitmap to a circle.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(BitmapPool pool) {
        super(pool);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Example: an output of 200×120 gives a side of 120 and a circle of radius 60 centred at
        // (60, 60).
        int size = Math.min(outWidth, outHeight);
        Bitmap square = TransformationUtils.centerCrop(null, toTransform, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP at the edges the shader repeats the edge pixels instead of tiling the image.
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // A constant id, so every use of this transformation shares one cache key.
        return "app.imageloader.CircleCropTransformation";
    }
}
