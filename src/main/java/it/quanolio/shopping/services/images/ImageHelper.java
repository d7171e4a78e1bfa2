/*
 * Loads remote images into ImageViews with Picasso, choosing a URL from a Media's Urls by the
 * requested size and falling back to the original URL. When a ProgressBar is given it is tinted
 * and shown while loading, then hidden once the request ends. When a request fails, an error
 * layout is shown and its click listener runs the same load again, so a retry passes back through
 * the same load and error methods. The resized path keeps its own retry loop. The simple overloads
 * return without action when no usable URL is present.
 */
package it.quanolio.shopping.services.images;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.R;
import it.quanolio.shopping.sdk.models.Media;
import it.quanolio.shopping.sdk.models.Urls;


public class ImageHelper {
    /**
     * Picks which of a Media's Urls is loaded: THUMBNAIL, MOBILE or FULL (the large URL), each
     * falling back to the original URL when missing.
     */
    public enum ImageSize {
        THUMBNAIL,
        MOBILE,
        FULL
    }

    /**
     * Takes its context from the application, so no caller context is needed; no loader or error
     * layout is passed, so a failure leaves only the placeholder.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (url != null && !url.isEmpty()) {
            Context context = QuanolioApplication.getAppContext();
            picassoLoad(context, url, imageView, null, null);
        }
    }

    /**
     * Always uses the mobile URL; a null media, null Urls or an empty mobile URL leaves the view
     * untouched.
     */
    public static void loadImage(Context context, @Nullable Media image, ImageView imageView) {
        if (image != null &&
            image.getUrls() != null &&
            image.getUrls().getMobile() != null &&
            !image.getUrls().getMobile().isEmpty()) {
            String url = image.getUrls().getMobile();
            picassoLoad(context, url, imageView, null, null);
        }
    }

    /**
     * Same mobile URL rule, but Picasso scales the bitmap to width by height; no loader or retry
     * is involved.
     */
    public static void loadImage(Context context, @Nullable Media image, ImageView imageView,
                                 int width, int height) {
        if (image != null &&
            image.getUrls() != null &&
            image.getUrls().getMobile() != null &&
            !image.getUrls().getMobile().isEmpty()) {

            String url = image.getUrls().getMobile();
            Picasso.get()
                    .load(url)
                    .resize(width, height)
                    .placeholder(new ColorDrawable(context.getResources().getColor(R.color.light)))
                    .into(imageView);
        }
    }

    /**
     * Full path: the loader is shown while the request runs, and a failure shows the error layout
     * with a retry.
     */
    public static void loadImage(Context context, @Nullable Media image, ImageSize size,
                                 ImageView imageView, ProgressBar loader, LinearLayout errorLayout) {
        picassoLoad(context, image, size, imageView, loader, errorLayout);
    }

    public static void loadImage(Context context, @Nullable  Media image, ImageSize size,
                                 ImageView imageView) {
        picassoLoad(context, image, size, imageView, null, null);
    }

    public static void loadImageWithCustomPlaceholder(@Nullable Media image, Drawable placeholder,
                                                      ImageView imageView) {
        // A null media clears the view to transparent; a media without a thumbnail leaves whatever
        // the view already showed.
        if (image == null) {
            imageView.setImageResource(android.R.color.transparent);
        } else {
            Urls urls = image.getUrls();
            if (urls != null && urls.getThumbnail() != null && !urls.getThumbnail().isEmpty()) {
                Picasso.get()
                        .load(urls.getThumbnail())
                        .placeholder(placeholder)
                        .into(imageView);
            }
        }
    }

    public static void loadResizedImage(Context context, @Nullable Media image, ImageSize size,
                                        ImageView imageView, ViewGroup parentLayout,
                                        ProgressBar loader, LinearLayout errorLayout) {
        picassoLoadResizedImage(context, image, size, imageView, parentLayout, loader, errorLayout);
    }

    /**
     * Shows and tints the loader, then hands the given callback straight to Picasso, so hiding the
     * loader after a request is left to that callback.
     */
    public static void picassoLoadShowError(Context context, @NonNull Media image,
                                            ImageView imageView, ProgressBar loader,
                                            final Callback callback) {
        if (loader != null) {
            loader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(
                context, R.color.light), PorterDuff.Mode.MULTIPLY);
            loader.setVisibility(View.VISIBLE);
        }

        Urls urls = image.getUrls();
        if (urls != null && urls.getMobile() != null && !urls.getMobile().isEmpty()) {
            Picasso.get()
                .load(urls.getMobile())
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.medium)))
                .fit()
                .centerCrop()
                .into(imageView, callback);
        } else {
            // Nothing to load: the loader goes and the callback hears of it as a failed load.
            if (loader != null) loader.setVisibility(View.GONE);
            if (callback != null) callback.onError(new IllegalArgumentException("no mobile url"));
        }
    }

    public static void preFetchImage(String url) {
        if (url != null && !url.isEmpty()) {
            // fetch() downloads into Picasso's cache without a target, so a later load of the same
            // URL can be served from there.
            Picasso.get().load(url).fetch();
        }
    }

    private static void picassoLoad(Context context, @Nullable Media image, ImageSize size,
                                    ImageView imageView, ProgressBar loader, LinearLayout errorLayout) {
        // Without URLs no request is made. The error layout, when given, is shown right away so
        // that a tap can retry.
        if (image != null && image.getUrls() != null) {
            String url = urlToUse(image, size);
            picassoLoad(context, url, imageView, loader, errorLayout);
        } else if (errorLayout != null) {
            showError(context, image, size, imageView, loader, errorLayout);
        }
    }

    /**
     * Core request used by the plain and Media overloads; the loader is tinted with the medium
     * colour while the placeholder uses the light one.
     */
    private static void picassoLoad(Context context, @NonNull String url, ImageView imageView,
                                    ProgressBar loader, LinearLayout errorLayout) {

        if (loader != null) {
            loader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(
                    context, R.color.medium), PorterDuff.Mode.MULTIPLY);

            loader.setVisibility(View.VISIBLE);
        }

        Picasso.get()
                .load(url)
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.light)))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Completion handling runs only when a loader was given; the error layout
                        // is then hidden as well, so callers passing a loader pass the layout too.
                        if (loader != null) {
                            loader.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the error layout appears with a listener that calls this
                        // method again with the same url, so each tap starts a fresh request for
                        // exactly the url that failed.
                        if (loader != null) {
                            loader.setVisibility(View.GONE);

                            showError(context, url, imageView, loader, errorLayout);
                        }
                    }
                });
    }

    /**
     * Same flow as the Media form of picassoLoad, but a failed request retries through
     * showResizedError, which carries parentLayout into the next call; a Media without URLs falls
     * back to the plain error and its plain retry.
     */
    private static void picassoLoadResizedImage(Context context, @Nullable Media image,
                                                ImageSize size, ImageView imageView,
                                                ViewGroup parentLayout, ProgressBar loader,
                                                LinearLayout errorLayout) {

        if (image != null && image.getUrls() != null) {
            String url = urlToUse(image, size);

            if (loader != null) {
                loader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.medium), PorterDuff.Mode.MULTIPLY);
                loader.setVisibility(View.VISIBLE);
            }

            Picasso.get()
                .load(url)
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.light)))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (loader != null) {
                            loader.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (loader != null) {
                            loader.setVisibility(View.GONE);
                            showResizedError(context, image, size, imageView, parentLayout, loader,
                                errorLayout);
                        }
                    }
                });

        } else if (errorLayout != null) {
            showError(context, image, size, imageView, loader, errorLayout);
        }
    }

    /**
     * Callers check that image and its Urls are non-null first. Worked case: FULL with a null
     * large URL returns the original URL; MOBILE with a mobile URL present returns it without
     * reading the original.
     */
    private static String urlToUse(@Nullable Media image, ImageSize size) {
        String url = null;
        Urls urls = image.getUrls();

        switch (size) {
            case THUMBNAIL:
                url = urls.getThumbnail();
                break;
            case MOBILE:
                url = urls.getMobile();
                break;
            case FULL:
                url = urls.getLarge();
                break;
        }

        if (url == null) {
            url = urls.getOriginal();
        }

        return url;
    }

    /**
     * setOnClickListener replaces any earlier listener, so repeated failures keep a single retry.
     * The layout is hidden before reloading and only reappears if that load fails again; for a
     * Media without URLs a tap shows it again at once.
     */
    private static void showError(Context context, @Nullable Media image, ImageSize size,
                                  ImageView imageView, ProgressBar loader, LinearLayout errorLayout) {
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoad(context, image, size, imageView, loader, errorLayout);
        });
    }

    /**
     * Retry by url, reached from the request callback; it skips the URL choice and reloads the url
     * that failed.
     */
    private static void showError(Context context, String url, ImageView imageView,
                                  ProgressBar loader, LinearLayout errorLayout) {
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoad(context, url, imageView, loader, errorLayout);
        });
    }

    private static void showResizedError(Context context, @Nullable Media image,
                                         ImageSize size,
                                         ImageView imageView, ViewGroup parentLayout,
                                         ProgressBar loader, LinearLayout errorLayout) {
        // Shown only from the resized request's failure callback; a tap hides it and restarts the
        // resized load with the same arguments.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(view -> {
            errorLayout.setVisibility(View.GONE);
            picassoLoadResizedImage(context, image, size, imageView, parentLayout, loader,
                errorLayout);
        });
    }
}
