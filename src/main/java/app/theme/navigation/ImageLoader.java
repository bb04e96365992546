/*
 * Decodes a bitmap resource into an ImageView and makes the view visible.
 */
package app.theme.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import org.slf4j.LoggerFactory;

public class ImageLoader
{

    static
    {
        LoggerFactory.getLogger(ImageLoader.class);
    }

    public static void setResourceImage(View view, int resId, BitmapFactory.Options decodeOptions)
    {
        // A zero id or a non-ImageView leaves the view untouched; decoding runs synchronously on
        // the calling thread.
        if (resId != 0 && (view instanceof ImageView))
        {
            Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId, decodeOptions);
            ImageView imageView = (ImageView)view;

            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

}
