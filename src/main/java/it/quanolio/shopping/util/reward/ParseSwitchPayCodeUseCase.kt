/*
 * Reads a reward's limits as a JSON array and returns the code of the first SWITCH_PAY entry.
 */
package it.quanolio.shopping.util.reward

import it.quanolio.shopping.api.model.rows.RowItem
import org.json.JSONArray
import org.json.JSONException

class ParseSwitchPayCodeUseCase : IParseSwitchPayCodeUseCase {

    /**
     * The code of the reward's SWITCH_PAY limit (its "code"), or null when it has none.
     */
    override fun invoke(reward: RowItem.Reward): String? =
        try {
            // Limits that are not a JSON array give null through the catch; entries that are not
            // objects are skipped, and an empty code counts as none.
            val limits = JSONArray(reward.limits)
            (0 until limits.length())
                .mapNotNull { limits.optJSONObject(it) }
                .firstOrNull { it.optString(TYPE) == SWITCH_PAY }
                ?.optString(CODE)
                ?.takeIf { it.isNotEmpty() }
        } catch (e: JSONException) {
            null
        }

    private companion object {
        const val TYPE = "type"
        const val SWITCH_PAY = "SWITCH_PAY"
        const val CODE = "code"
    }
}
