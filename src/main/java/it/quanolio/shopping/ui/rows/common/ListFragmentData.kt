package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Everything a see-all list needs: where its items come from, its title and what it shows.
 */
@Parcelize
data class ListFragmentData(
    val dataUrls: SeeAllDataUrls,
    val toolbarTitle: String?,
    val screen: VerticalListScreen
) : Parcelable
