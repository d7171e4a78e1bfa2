/*
 * Fills the bottom bar from the quad menu with home, shops, rewards and more tabs. A tap builds a
 * new fragment for the chosen tab and swaps it into the main fragment container through
 * FragmentNavigation, with no back navigation. Only the more tab's fragment gets the caller's
 * badge listener.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class QuadBottomNavigation : BottomNavigationStrategy {

  override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
    bottomNavigationView.inflateMenu(R.menu.quad_bottom_navigation_menu)
  }

  //when a tab is selected, inflate the clicked tab fragment
  override fun navToClickedTab(
    activity: FragmentActivity,
    menuItem: MenuItem,
    updateReservationBadgeListener: UpdateReservationBadgeListener,
  ) {
    var fragment: Fragment? = null
    when (menuItem.itemId) {
      R.id.tab_home -> fragment = HomeFragment()
      R.id.tab_shops -> fragment = ShopFragment()
      R.id.tab_rewards -> fragment = RewardsFragment()
      R.id.tab_more -> {
        fragment = MoreFragment()
        // Set before navigation, so the listener is in place once the fragment is shown.
        fragment.setUpdateReservationBadgeListener(updateReservationBadgeListener)
      }
    }
    // Any id outside these four tabs leaves fragment null, so a new HomeFragment is used instead.
    fragment = fragment ?: HomeFragment()
    // Each tap builds a new fragment, so the old tab's instance is not kept or reused by this
    // method.
    FragmentNavigation.fragmentReplacementNoBackNavigation(
      activity, fragment, R.id.main_fragment_container, 0, 0
    )
  }
}
