/*
 * Fills the bottom bar from the map menu and, on each tab tap, replaces the main fragment
 * container's content with that tab's fragment. Most tabs get a new fragment built here, but the
 * map tab asks the map strategy of the shared AppStrategiesFactory instance for its fragment. Only
 * the more tab is handed the badge listener.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.holder.HomeFragment
import it.quanolio.shopping.ui.more.MoreFragment
import it.quanolio.shopping.ui.rewards.viper.RewardsFragment
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.FragmentNavigation

class MapBottomNavigation : BottomNavigationStrategy {

  override fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView) {
    bottomNavigationView.inflateMenu(R.menu.map_bottom_navigation_menu)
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
      // The map fragment comes from mapStrategy.getMap, given the activity, rather than being
      // built in this class.
      R.id.tab_map -> fragment = AppStrategiesFactory.getInstance().mapStrategy.getMap(activity)
      R.id.tab_shops -> fragment = ShopFragment()
      R.id.tab_rewards -> fragment = RewardsFragment()
      R.id.tab_more -> {
        fragment = MoreFragment()
        // This is the only tab here that receives the caller's listener, since this menu has no
        // conversations tab.
        fragment.setUpdateReservationBadgeListener(updateReservationBadgeListener)
      }
    }
    // An unmatched item id falls back to a new HomeFragment. This includes an id such as
    // tab_conversations, which is handled only by the CNC variant.
    fragment = fragment ?: HomeFragment()
    FragmentNavigation.fragmentReplacementNoBackNavigation(
      activity, fragment, R.id.main_fragment_container, 0, 0
    )
  }
}
