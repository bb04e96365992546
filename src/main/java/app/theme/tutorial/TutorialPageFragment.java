/*
 * Fragment showing one tutorial page: a foreground image loaded into an ImageView and a background
 * image loaded at window size. Sources are read from the arguments in onCreate, and for each image
 * a URL takes precedence over a resource id. onCreateView then starts both loads; the background
 * is delivered to this fragment as an ImageTarget, which fades the bitmap into the page view or
 * sets an error drawable as its background. onDestroyView clears both images.
 */
package app.theme.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.imageloader.ImageLoaderProvider;
import imageloader.target.ImageTarget;
import imageloader.target.LoadSource;
import imageloader.target.RequestBuilder;
import imageloader.view.FadeInDrawable;
import app.theme.navigation.DisplayMetricsUtils;

import org.slf4j.LoggerFactory;

/**
 * Fragment qui gère l'affichage d'une des pages du tutoriel.
 */
public class TutorialPageFragment extends Fragment implements ImageTarget {

    /**
     * Zero means no resource; a non-null URL of the same kind is always preferred.
     */
    public int drawableRes = 0;
    public int backgroundRes = 0;
    public String drawableUrl = null;
    public String backgroundUrl = null;

    public ImageView pageImage;
    public View pageView;

    /**
     * Holds the tag the loader assigns to this target, returned by getRequestTag.
     */
    public Object imageTarget;

    static {
        LoggerFactory.getLogger(TutorialPageFragment.class);
    }

    /**
     * Sets only the two URLs, so the bdr and bbr keys read in onCreate are absent and default to
     * 0. A null URL therefore falls back to resource 0, and that image is not loaded.
     */
    public static TutorialPageFragment newInstance(String drawableUrl, String backgroundUrl) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putString("bdu", drawableUrl);
        args.putString("bbu", backgroundUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.theme_tutorial_page, container, false);

        pageView = rootView.findViewById(ViewIds.theme_tutorial_page);
        pageImage = (ImageView) rootView.findViewById(ViewIds.theme_tutorial_page_image);

        Context ctxt = inflater.getContext();

        RequestBuilder builder=null;

        // URL first, then resource; with neither, no request is made and the ImageView keeps its
        // layout content.
        if (drawableUrl!=null) {
            builder = ImageLoaderProvider.getInstance(ctxt).load(drawableUrl);
        } else if (drawableRes!=0) {
            builder = ImageLoaderProvider.getInstance(ctxt).load(drawableRes);
        }

        if (builder!=null) {
            builder.centerCrop();
            builder.intoView(pageImage);
        }

        // Reset so the foreground request is not sent to the background target when neither
        // background source is set.
        builder=null;

        if (backgroundUrl!=null) {
            builder = ImageLoaderProvider.getInstance(ctxt).load(backgroundUrl);
        } else if (backgroundRes!=0) {
            builder = ImageLoaderProvider.getInstance(ctxt).load(backgroundRes);
        }

        if (builder!=null) {
            // Resized to the window's pixel size, then fit and centre-cropped; the result goes to
            // this fragment's ImageTarget methods, not to a view.
            DisplayMetrics metrics = DisplayMetricsUtils.getWindowMetrics(ctxt);

            builder.resize(metrics.widthPixels, metrics.heightPixels);
            builder.fit();
            builder.centerCrop();
            builder.intoTarget(this);
        }

        return rootView;
    }

    public Object getRequestTag() {
        return imageTarget;
    }

    @Override
    public void setTag(Object tag) {
        imageTarget =tag;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Only a non-null error drawable replaces the background; otherwise the page keeps its
        // current one.
        if (errorDrawable!=null)
            ViewCompat.setBackground(pageView, errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {}

    @Override
    public void onBitmapReady(final Bitmap bitmap, final LoadSource from) {
        // The LoadSource passed on is always DISK, not the from argument.
        if (bitmap!=null)
            FadeInDrawable.fadeIntoView(pageView, getContext(), bitmap, LoadSource.DISK, false);
    }

    @Override
    public void onDestroyView() {
        // Clears both images so the detached views no longer reference the loaded bitmaps; either
        // view may be null if onCreateView never ran.
        super.onDestroyView();
        if (pageImage!=null) {
            pageImage.setImageBitmap(null);
        }
        if (pageView!=null) {
            ViewCompat.setBackground(pageView, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the fields are set before the loads start; missing keys
        // leave resources at 0 and URLs null.
        Bundle args = getArguments();

        if (args!=null) {
            drawableRes = args.getInt("bdr", 0);
            backgroundRes = args.getInt("bbr", 0);
            drawableUrl = args.getString("bdu");
            backgroundUrl = args.getString("bbu");
        }
    }
}
