/*
 * Fills the bottom bar from the CNC menu. On every tab tap it builds a new fragment for that tab
 * and swaps it into the main fragment container through FragmentNavigation, with no back
 * navigation. The home, conversations, shops, rewards and more tabs each map to their own
 * fragment. Only conversations and more are given the badge listener passed in by the caller.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.conversations.ConversationsListFragment
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class CNCBottomNavigation : BottomNavigationStrategy {

  override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
    bottomNavigationView.inflateMenu(R.menu.cnc_bottom_navigation_menu)
  }

  //when a tab is selected, inflate the clicked tab fragment
  override fun navToClickedTab(
    activity: FragmentActivity,
    menuItem: MenuItem,
    updateReservationBadgeListener: UpdateReservationBadgeListener,
  ) {
    // Stays null unless one of the branches below matches the tapped item's id.
    var fragment: Fragment? = null
    when (menuItem.itemId) {
      R.id.tab_home -> fragment = HomeFragment()
      R.id.tab_conversations -> {
        fragment = ConversationsListFragment()
        // The conversations fragment gets the caller's listener before it is shown.
        fragment.setUpdateReservationBadgeListener(
          updateReservationBadgeListener
        )
      }
      R.id.tab_shops -> fragment = ShopFragment()
      R.id.tab_rewards -> fragment = RewardsFragment()
      R.id.tab_more -> {
        fragment = MoreFragment()
        fragment.setUpdateReservationBadgeListener(
          updateReservationBadgeListener
        )
      }
    }
    // Any item id not matched above falls back to a new HomeFragment, so a fragment is always
    // shown.
    fragment = fragment ?: HomeFragment()
    // A new instance is made on every tap, so nothing from an earlier visit to the same tab is
    // reused here.
    FragmentNavigation.fragmentReplacementNoBackNavigation(
      activity, fragment, R.id.main_fragment_container, 0, 0
    )
  }
}
