/*
 * Pairs a flag saying whether to upgrade with the Intent that opens the upgrade screen.
 */
package it.quanolio.shopping.factory.strategies

import android.content.Context
import android.content.Intent

interface UpgradeProfileStrategy {
  var shouldUpgrade: Boolean

  fun upgradeScreen(context: Context): Intent
}
