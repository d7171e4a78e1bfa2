package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * What a vertical "see all" list shows; analyticsScreen is the screen analytics logs it as.
 */
sealed class VerticalListScreen(val analyticsScreen: AnalyticsEvent.ScreenEnum) : Parcelable
