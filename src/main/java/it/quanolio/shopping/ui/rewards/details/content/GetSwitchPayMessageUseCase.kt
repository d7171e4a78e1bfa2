/*
 * Parses a JSON array string and returns the "message" value of the first object that contains
 * that key. It returns an empty string when no element has it or when parsing fails. For example,
 * [{"a":1},{"message":"x"}] gives "x".
 */
package it.quanolio.shopping.ui.rewards.details.content

import androidx.compose.runtime.internal.StabilityInferred

import org.json.JSONArray
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class GetSwitchPayMessageUseCase : IGetSwitchPayMessageUseCase {

    override operator fun invoke(rewardLimits: String) =
        try {
            JSONArray(rewardLimits)
                .filterArray { it.has(SWITCH_PAY_MESSAGE) }
                ?.getString(SWITCH_PAY_MESSAGE) ?: ""
        } catch (e: Exception) {
            ""
        }

    private fun JSONArray.filterArray(predicate: (JSONObject) -> Boolean): JSONObject? {
        var result: JSONObject? = null
        for (index in 0 until this.length()) {
            val jsonObject: JSONObject = this.getJSONObject(index)
            if (predicate(jsonObject)) {
                result = this.getJSONObject(index)
                break
            }
        }
        return result
    }

    private companion object {
        const val SWITCH_PAY_MESSAGE = "message"
    }
}
