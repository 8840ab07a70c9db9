/*
 * Shows one image full screen from the ImageTemplate passed as "extra_image_template" and finishes
 * before setting any view when it is missing. onCreate sizes the image URL to the screen and loads
 * it through ImageLoader. On success the callback hides the progress view; on failure it offers a
 * retry snackbar. onDestroy cancels any load still running for the image view.
 */
package elleria.ui.other.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.android.material.snackbar.Snackbar;
import com.taltator.addapptr.R;

import elleria.images.ImageRequests;
import elleria.library.model.gson.ImageTemplate;

import unnamed.BaseActivity;
import unnamed.ImageLoader;
import unnamed.ScreenUtils;

/**
 * Screen to display only an image.
 * Zoom on the image is handled by a PhotoViewAttacher.
 */
public class ImageZoomActivity extends BaseActivity {

    /**
     * Attacher for zoom function for ImageView (display).
     */
    PhotoViewAttacher photoViewAttacher;
    /**
     * Image to display.
     */
    private ImageView imageView;

    /**
     * The retry reuses the same callback and URL, so another failure shows a new snackbar again.
     */
    private void showRetrySnackbar(final ImageRequests.Callback callback, final View view, final String url) {


        // Show snackbar with 'retry' action
        final Snackbar snackbar = Snackbar.make(view, 2131952026, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(2131952037, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Retry loading image
                ImageLoader.reload(imageView, url, callback);

                snackbar.s();
            }
        });
        snackbar.O();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Image
        final ImageTemplate imageTemplate = getIntent().getParcelableExtra("extra_image_template");
        // Finishing here, before the image view is found, leaves imageView null, which onDestroy
        // checks.
        if (imageTemplate == null) {
            finish();
            return;
        }

        // Content view
        setContentView(2131623943);

        // Toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Change margins
        setFloatingMargins((ViewGroup) findViewById(2131427999),
                ScreenUtils.getStatusBarHeight(this), 0);

        // Image view
        imageView = (ImageView) findViewById(com.batch.android.R.id.image);

        // Progress
        final View progress = findViewById(R.id.progress);

        // Compute screen size
        final Resources resources = getResources();
        int minSize = 1920; // Image size is capped to 1920
        // The longer screen side, capped at 1920 px, sets the requested width. For example,
        // 1080×2340 gives 1920 and 720×1280 gives 1280, so the same URL serves both orientations.
        int maxScreenWidth = Math.min(minSize, Math.max(resources.getDisplayMetrics().heightPixels, resources.getDisplayMetrics().widthPixels));

        // Create url for image
        final String imageUrl = imageTemplate
                .resizedUrl("scale", maxScreenWidth, 0, null, "image", 80, null, "jpg");

        // Enable zoom on imageview
        tv.zenbetix.library.LibraryConfig.isEnabled();
        // The attacher is created before loading starts, so the success callback can use it.
        photoViewAttacher = new PhotoViewAttacher(imageView);

        // Loading image
        ImageLoader.load(imageView, imageUrl, new ImageRequests.Callback() {
            @Override
            public void onSuccess(ImageView view, Bitmap bitmap) {

                // Hide progress
                progress.setVisibility(View.GONE);

                photoViewAttacher.n0();
            }

            @Override
            public void onError() {

                // Show snackbar (retry)
                showRetrySnackbar(this, toolbar, imageUrl);
            }
        },null);
    }

    @Override
    protected void onDestroy() {

        if(imageView != null) {
            // Stops any request still running for this view once the screen is destroyed.
            ImageLoader.cancel(imageView);
        }
        super.onDestroy();
    }
}
