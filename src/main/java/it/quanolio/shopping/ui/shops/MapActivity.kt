package it.quanolio.shopping.ui.shops

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory

/**
 * Shows the centre's map of the app's map strategy. The shop to find is stored under
 * "map_location_id" before this starts.
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_map_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_shop_map, AppStrategiesFactory.getInstance().mapStrategy.getMap(this))
                .commit()
        }
    }
}
