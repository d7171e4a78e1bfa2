/*
 * Decides the bottom navigation tabs and what a tap does. MainActivity attaches the menu in
 * onCreate before it sets its item listener. That listener calls navToClickedTab with MainActivity
 * as both the activity and the badge listener.
 */
package it.quanolio.shopping.factory.strategies.bottomnavigation

import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import it.quanolio.shopping.ui.UpdateReservationBadgeListener

interface BottomNavigationStrategy {

  fun attachMenuToBottomNavigation(bottomNavigationView: BottomNavigationView)

  fun navToClickedTab(
    activity: FragmentActivity,
    menuItem: MenuItem,
    updateReservationBadgeListener: UpdateReservationBadgeListener,
  )
}
