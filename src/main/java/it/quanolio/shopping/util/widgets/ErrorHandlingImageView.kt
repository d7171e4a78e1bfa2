/*
 * Shows a remote image with loading, success and error looks, built from an inflated layout. Every
 * public loadImage overload turns its arguments into a URL and a ratio string, stores them, and
 * enters LOADING. The LOADING branch of setLoadingState resets the image and overlay and starts
 * the fetch, whose callback moves the view to SUCCESS or ERROR. In ERROR the overlay fades in, and
 * once the fade ends a click on the container starts LOADING again. imageUrl and imageAspectRatio
 * are the shared state that each retry reuses.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Media

/**
 *  A custom image view that handles loading and errors while loading
 */
class ErrorHandlingImageView: FrameLayout {
    private var imageContainer: ConstraintLayout
    private var imageView: ImageView
    private var errorOverlay: View

    /**
     * Holds the urlNotSet sentinel until a load is requested, and a null URL maps back to it.
     */
    private var imageUrl = urlNotSet
    /**
     * Ratio in ConstraintLayout's width:height form; it persists across loads, so a call without a
     * ratio reuses the last one.
     */
    private var imageAspectRatio = defaultRatio

    var state: LoadingState = LoadingState.LOADING
        private set

    enum class LoadingState {
        LOADING, SUCCESS, ERROR
    }

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.error_handling_image_view, this)
        imageContainer = findViewById(R.id.imageContainer)
        imageView = findViewById(R.id.imageView)
        errorOverlay = findViewById(R.id.failedLoadingOverlay)
    }

    /**
     * Only this constructor reads XML attributes; the one-argument constructor keeps the 16:9
     * default.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.error_handling_image_view, this)
        imageContainer = findViewById(R.id.imageContainer)
        imageView = findViewById(R.id.imageView)
        errorOverlay = findViewById(R.id.failedLoadingOverlay)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorHandlingImageView)

        handleImageAttributes(ta)

        ta.recycle()
    }

    /**
     * The listener is set before isClickable because a non-null listener makes the view clickable,
     * so the later assignment decides. With no action and clickable true, taps are swallowed; with
     * clickable false they pass on to the parent.
     */
    private fun consumeClicks(isClickable: Boolean, action: ((View) -> Unit)? = null) {
        imageContainer.setOnClickListener(action?.let { ac -> OnClickListener { ac(it) } })
        imageContainer.isClickable = isClickable
    }

    private fun handleImageAttributes(ta: TypedArray) {
        // Index 0 holds the aspect ratio attribute
        imageAspectRatio = ta.getString(0) ?: defaultRatio
    }

    /**
     * When this view has a minimum height, it is copied onto the image as a min-height constraint
     * through a cloned ConstraintSet.
     */
    private fun setAspectRatioForImage() {
        imageView.run {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = imageAspectRatio
            layoutParams = params
        }

        if (minimumHeight > 0) {
            ConstraintSet().run {
                clone(imageContainer)
                constrainMinHeight(R.id.imageView, minimumHeight)
                applyTo(imageContainer)
            }
        }
    }

    internal fun setLoadingState(loadingState: LoadingState) {
        // Set first: loadImage() below may call back with ERROR at once, which must stay.
        state = loadingState
        when(loadingState) {
            LoadingState.LOADING -> {
                // A color resource serves as a flat placeholder while the fetch runs.
                imageView.setImageResource(R.color.light)
                errorOverlay.gone()

                consumeClicks(isClickable = true)

                loadImage()
            }
            LoadingState.SUCCESS -> {
                errorOverlay.gone()
                consumeClicks(isClickable = false)
            }
            LoadingState.ERROR -> {
                imageView.setImageResource(R.color.light)

                errorOverlay.apply {
                    // Alpha is reset to 0, so each error replays the 250 ms fade, and the retry
                    // listener is attached only after the fade ends.
                    alpha = 0f
                    animate()
                        .alpha(1f)
                        .setDuration(250L)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            consumeClicks(isClickable = true) {
                                // A retry reuses the stored imageUrl and ratio, because the
                                // LOADING branch reads only those fields.
                                setLoadingState(LoadingState.LOADING)
                            }
                        }
                    show()
                }
            }
        }
    }

    fun fade(fade: Boolean) {
        imageView.alpha = if (fade) 0.2f else 1f
    }

    /**
     * Keeps the current ratio: 16:9 unless XML or an earlier load changed it.
     */
    fun loadImage(url: String?) = loadImage(url, imageAspectRatio)

    /**
     * A float such as 1.5f becomes the string "1.5", which dimensionRatio reads as width over
     * height.
     */
    fun loadImage(url: String?, aspectRatio: Float) = loadImage(url, aspectRatio.toString())

    /**
     * A missing side counts as 1, so width 400 with a null height gives "400:1".
     */
    fun loadImage(url: String?, width: Int?, height: Int?) = loadImage(
        url,
        "${width?: 1}:${height?: 1}")

    /**
     * A null urls or mobile value leaves the URL unset, which ends in ERROR.
     */
    fun loadImage(media: Media) = loadImage(
        media.urls?.mobile,
        "${media.width}:${media.height}")

    @Suppress("UNUSED")
    fun setImageResource(@DrawableRes res: Int) {
        imageView.setImageResource(res)
        setAspectRatioForImage()
        errorOverlay.gone()
    }

    private fun loadImage(url: String?, aspectRatio: String = imageAspectRatio) {
        imageUrl = url ?: urlNotSet

        if (aspectRatio != imageAspectRatio) {
            imageAspectRatio = aspectRatio
        }

        // The new URL and ratio must be stored before this call, since loadImage() reads them from
        // the fields.
        setLoadingState(LoadingState.LOADING)
    }

    /**
     * Reached only from the LOADING branch, after the placeholder is set.
     */
    private fun loadImage() {
        setAspectRatioForImage()

        // The sentinel and a blank URL both fail without a network call.
        if (imageUrl == urlNotSet || imageUrl.isBlank()) {
            setLoadingState(LoadingState.ERROR)
            return
        }

        // Posting defers the request past the layout-param change above; fit() sizes the image to
        // the view's measured bounds.
        imageView.post {
            Picasso.get()
                .load(imageUrl)
                .fit()
                .centerCrop()
                .into(imageView, object : Callback {
                    // Either callback re-enters setLoadingState, which updates the overlay and
                    // click handling.
                    override fun onSuccess() {
                        setLoadingState(LoadingState.SUCCESS)
                    }

                    override fun onError(e: Exception) {
                        setLoadingState(LoadingState.ERROR)
                    }
                })
        }
    }

    companion object {
        private const val urlNotSet = "NOT_SET"
        private const val defaultRatio = "16:9"
    }
}
