/*
 * Fills a shop detail screen from a Shop object. updateUI runs one binder per section, and each
 * binder finds its views through requireView(), shows or hides its row depending on whether the
 * matching field is present and non-empty, and attaches a click listener. Each click first logs an
 * Events.clickedShopDetail entry, then opens the dialer, a mail chooser, a custom tab, the
 * Facebook app, the posts screen or the map. Every binder needs the inflated view, so updateUI
 * must run after onCreateView.
 */
package it.quanolio.shopping.ui.shops.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.ShopDetailStrategy
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.hoursAlert
import it.quanolio.shopping.model.hoursButton
import it.quanolio.shopping.model.hoursFormatted
import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.util.QuanolioRealm
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.shops.MapActivity
import it.quanolio.shopping.ui.shops.ShopPostsNavigator
import it.quanolio.shopping.ui.shops.UrlRectifier
import it.quanolio.shopping.util.HtmlTextHelper
import it.quanolio.shopping.util.events.AnalyticsEvent.DetailEnum
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.invisible
import it.quanolio.shopping.util.widgets.show

import org.koin.android.ext.android.inject

class ShopDetailsContentFragment : DetailsContentFragment<Shop>() {

    /**
     * Last shop bound by updateUI. It stays null until the first update finishes, and the
     * find-shop callback branches on it.
     */
    private var shop: Shop? = null

    /**
     * Resolved lazily through Koin on first access, which here happens only in the find-shop
     * callback.
     */
    private val storageManager: IStorageManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // sections are filled later by updateUI.
        return inflater.inflate(R.layout.fragment_shop_details_container, container, false)
    }

    /**
     * Runs each section binder against the same shop and stores the shop only after every binder
     * has returned.
     */
    override fun updateUI(dataObject: Shop) {
        handleShopImage(dataObject)
        setShopTitleAndLogo(dataObject)
        handleOpeningHours(dataObject)
        handleShopPosts(dataObject)
        setPhoneCall(dataObject)
        handleShopHomepageActions(dataObject)
        handleShopEmail(dataObject)
        handleShopFacebookPage(dataObject)
        handleShopLocation(dataObject)
        setShopDescription(dataObject)
        this.shop = dataObject
    }

    // Newer Facebook app versions can open the page through the facewebmodal scheme
    private fun getFacebookPageURL(context: Context, shop: Shop): String {
        val pageUrl = shop.facebook
        val packageManager: PackageManager = context.packageManager
        try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=$pageUrl"
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // The !! holds because the only caller attaches this path only when shop.facebook is
        // non-empty.
        return pageUrl!!
    }

    /**
     * The layout used comes from the app-wide shop detail strategy; hoursFormatted, hoursButton
     * and hoursAlert are values derived from the shop in the model package.
     */
    private fun handleOpeningHours(shop: Shop) {
        when (AppStrategiesFactory.getInstance().shopDetailStrategy) {
            // Shows the formatted text in place of the hours row. When there is no formatted text,
            // only the text view is hidden and the row's visibility is left untouched.
            ShopDetailStrategy.FORMATTED -> {
                val formatted = shop.hoursFormatted
                formatted?.let {
                    requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).show()
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).gone()
                    requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours)
                        .text = it
                } ?: run {
                    requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours)
                        .gone()
                }
            }
            // Shows the hours row labelled with the button text. Tapping it logs the tap and opens
            // an alert with the full hours, whose only button just closes it. A missing button
            // text hides the row.
            ShopDetailStrategy.DIALOG -> {
                val buttonText = shop.hoursButton
                buttonText?.let {
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).show()
                    requireView().findViewById<TextView>(R.id.tv_shop_opening_hours_details).text =
                        it
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours)
                        .setOnClickListener { it: View ->
                            Events.clickedShopDetail(shop, DetailEnum.HOURS)
                            AlertDialog.Builder(it.context)
                                .setTitle(R.string.opening_hours)
                                .setMessage(shop.hoursAlert)
                                .setPositiveButton(android.R.string.yes) { dialog, which -> }
                                .setIcon(R.drawable.clock)
                                .show()
                        }
                } ?: run {
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).gone()
                }
            }
            else -> {}
        }
    }

    private fun handleShopPosts(shop: Shop) {
        // The label is always set, with the shop name inserted into the localized format string;
        // the posts row is never hidden.
        requireView().findViewById<TextView>(R.id.tv_shop_posts_label).text =
            String.format(getString(R.string.posts_from_shopname), shop.name)
        requireView().findViewById<LinearLayout>(R.id.ll_shop_posts).setOnClickListener {
            Events.clickedShopDetail(shop, DetailEnum.POSTS)
            ShopPostsNavigator.openShopPostsScreen(requireContext(), shop)
        }
    }

    /**
     * Checks only whether the app is present: the package lookup throws NameNotFoundException when
     * the app is missing, and that maps to false.
     */
    private fun isFacebookInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The call row is shown only for a non-null, non-empty number. The click passes a tel: URI to
     * whatever activity handles ACTION_VIEW.
     */
    private fun setPhoneCall(shop: Shop) {
        shop.phone?.takeIf { it.isNotEmpty() }?.apply {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_call)
                .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_call).setOnClickListener {
                Events.clickedShopDetail(shop, DetailEnum.PHONE)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + shop.phone!!))
                startActivity(intent)
            }
        }
            ?: run { requireView().findViewById<LinearLayout>(R.id.ll_shop_call).visibility = View.GONE }
    }

    /**
     * Does nothing when the fragment has no context. Otherwise it passes the URL through
     * UrlRectifier.rectify and opens it in a custom tab tinted with the alternative background
     * color.
     */
    private fun openCustomTabs(url: String) {
        context?.apply {
            CustomTabsIntent.Builder().let { builder ->
                builder.setToolbarColor(getColor(R.color.alternative_background))
                builder.build()
            }.also { customTabsIntent ->
                customTabsIntent.launchUrl(this, Uri.parse(UrlRectifier.rectify(url)))
            }
        }
    }

    /**
     * Uses the same visible-or-gone pattern as the phone row. Inside apply, this is the homepage
     * string, so the fragment is named explicitly for openCustomTabs.
     */
    private fun handleShopHomepageActions(shop: Shop) {
        shop.homepage?.takeIf { it.isNotEmpty() }?.apply {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_website)
                .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_website)
                .setOnClickListener {
                    Events.clickedShopDetail(shop, DetailEnum.WEB)
                    this@ShopDetailsContentFragment.openCustomTabs(shop.homepage!!)
                }
        }
            ?: run { requireView().findViewById<LinearLayout>(R.id.ll_shop_website).visibility = View.GONE }
    }

    private fun handleShopEmail(shop: Shop) {
        shop.email?.takeIf { it.isNotEmpty() }?.apply {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_email)
                .visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_shop_email)
                .setOnClickListener {
                    Events.clickedShopDetail(shop, DetailEnum.EMAIL)
                    val to = shop.email
                    // Uri.fromParts builds the mailto URI from the address, and the chooser lets
                    // the user pick a mail app each time.
                    val email = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null))
                    startActivity(Intent.createChooser(email, "Choose an Email client :"))
                }
        }
            ?: run { requireView().findViewById<LinearLayout>(R.id.ll_shop_email).visibility = View.GONE }
    }

    private fun handleShopFacebookPage(shop: Shop) {
        // With no context, the Facebook row is left as it is, neither shown nor hidden.
        context?.let { context ->
            shop.facebook?.takeIf { it.isNotEmpty() }?.apply {
                requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook)
                    .setOnClickListener {
                        Events.clickedShopDetail(shop, DetailEnum.FACEBOOK)
                        val facebookUrl = getFacebookPageURL(context, shop)
                        if (isFacebookInstalled(context)) {
                            val facebookIntent = Intent(Intent.ACTION_VIEW)
                            facebookIntent.data = Uri.parse(facebookUrl)
                            startActivity(facebookIntent)
                        } else {
                            openCustomTabs(facebookUrl)
                        }
                    }
            }
                ?: run { requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).visibility = View.GONE }
        }
    }

    private fun handleShopLocation(shop: Shop) {
        // The strategy decides how the location row is set up and receives this callback for the
        // row's action.
        AppStrategiesFactory.getInstance().shopDetailsStrategy.setupFindShopButton(
            shop,
            requireView().findViewById(R.id.ll_shop_location)
        ) {
            // Opens the map once a shop has been shown, otherwise only sets the activity result
            this.shop?.let {
                // Saves the location id of the shop passed to this binder (empty when null) under
                // map_location_id before starting MapActivity; the null check itself reads the
                // stored field.
                storageManager.saveString("map_location_id", shop.locationId ?: "")

                startActivity(Intent(context, MapActivity::class.java))
            } ?: kotlin.run {
                // Without a bound shop, the host activity only receives RESULT_OK with no data.
                activity?.setResult(Activity.RESULT_OK, null)
            }
        }
    }

    private fun setShopDescription(shop: Shop) {
        val description = shop.description
        // Hidden when the description is null or empty.
        if (description.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_shop_description).visibility = View.GONE
        } else {

            requireView().findViewById<TextView>(R.id.tv_shop_description).visibility =
                View.VISIBLE
            val realm = QuanolioRealm.getRealm()
            // The first Organization in Realm supplies the base URL for relative links.
            val organization = realm.where(Organization::class.java).findFirst()
            var orgUrl = ""
            if (organization != null) {
                orgUrl = organization.url!!
            }
            // Example: with an organization URL U, href="/offers" becomes href="U/offers". The
            // next step removes every paragraph holding exactly one character, such as "<p>.</p>",
            // because the unescaped dot in the pattern matches any character.
            var modifiedDescription = description.replace("href=\"/".toRegex(), "href=\"$orgUrl/")
            modifiedDescription = modifiedDescription.replace("<p>.</p>".toRegex(), "")
            requireView().findViewById<TextView>(R.id.tv_shop_description).text =
                HtmlTextHelper.getPrettyString(modifiedDescription)
            // LinkMovementMethod makes the links in the HTML-derived text respond to taps.
            requireView().findViewById<TextView>(R.id.tv_shop_description).setMovementMethod(
                LinkMovementMethod.getInstance()
            )
        }
    }

    private fun setShopTitleAndLogo(shop: Shop) {
        // A null or empty name leaves the title text as it was.
        shop.name?.takeIf { it.isNotEmpty() }?.apply {
            requireView().findViewById<TextView>(R.id.tv_shop_detail_title).text = shop.name
        }

        // The logo is loaded at thumbnail size; a null logo hides the image view.
        shop.logo?.apply {
            requireView().findViewById<ImageView>(R.id.iv_shop_details_logo).visibility =
                View.VISIBLE
            ImageHelper.loadImage(
                context,
                this,
                ImageHelper.ImageSize.THUMBNAIL,
                requireView().findViewById(R.id.iv_shop_details_logo)
            )
        } ?: kotlin.run {
            requireView().findViewById<ImageView>(R.id.iv_shop_details_logo).visibility = View.GONE
        }
    }

    private fun handleShopImage(shop: Shop) {
        val iv = requireView().findViewById<ErrorHandlingImageView>(R.id.iv_shop_detail_image)
        // The image is shown only when a mobile URL exists, and the image's stored width and
        // height are passed along to loadImage.
        shop.image?.urls?.mobile?.let {
            shop.image!!.run {
                iv.show()
                iv.loadImage(urls?.mobile, width, height)
            }
        } ?: kotlin.run {
            // With no mobile URL, the view is made invisible and loadImage is still called with
            // null and a zero size.
            iv.invisible()
            iv.loadImage(null, 0, 0)
        }
    }
}
