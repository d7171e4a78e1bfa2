/*
 * Builds a RowItem.Competition from one competition JSON object. It runs the same link check as
 * the activity parser, then uses the Koin-injected Gson for the thumbnail and the safe getters for
 * most other fields.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.sentry.Sentry
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionItemParser : KoinComponent {
    val gson: Gson by inject()

    operator fun invoke(jsonObject: JsonObject): RowItem.Competition {
        // A link that fails the full web URL match is logged to Sentry and blanked; an empty link
        // is left as it is.
        var link = jsonObject.getSafeString("external_link")
        if (link.isNotEmpty() && !Patterns.WEB_URL.matcher(link).matches()) {
            Sentry.captureMessage("string: $link is not a valid url")
            link = ""
        }
        // Both id and cost are read with asInt, so a missing key for either one throws. A missing
        // thumbnail falls back to a Media with an empty Urls.
        return RowItem.Competition(
            id = jsonObject["id"].asInt,
            name = jsonObject.getSafeString("name"),
            description = jsonObject.getSafeString("description"),
            thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply { urls = Urls() },
            cost =  jsonObject["cost"].asInt,
            expires = jsonObject.getSafeString("expires"),
            hasParticipated = jsonObject.getSafeBoolean("has_participated", false),
            externalLink = link
        )
    }
}
