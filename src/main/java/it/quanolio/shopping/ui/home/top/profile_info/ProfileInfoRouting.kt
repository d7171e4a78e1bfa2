/*
 * Opens PointsRewardsInfoActivity from the activity the routing is attached to; without one,
 * nothing happens.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity

class ProfileInfoRouting : BaseRxRouting<Activity>(), ProfileInfoContract.Routing {

    override fun goToPointsScreen() {
        relatedContext?.let { it.startActivity(Intent(it, PointsRewardsInfoActivity::class.java)) }
    }
}
