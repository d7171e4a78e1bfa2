/*
 * Builds a RowItem.Activity from one activity JSON object, using the Koin-injected Gson. The
 * external link is checked first. Every field is then read in one constructor call. The thumbnail
 * is the only field handed to Gson; the others go through the safe getters.
 */
package it.quanolio.shopping.api.parser.rows.items.activity

import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.sentry.Sentry
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.getNullableInt
import it.quanolio.shopping.api.parser.rows.getSafeBoolean
import it.quanolio.shopping.api.parser.rows.getSafeString
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityItemParser : KoinComponent {
    val gson: Gson by inject()

    operator fun invoke(jsonObject: JsonObject): RowItem.Activity {
        // A non-empty link that does not fully match the web URL pattern is reported to Sentry and
        // replaced with an empty string. An empty link skips the check.
        var link = jsonObject.getSafeString("external_link")
        if (link.isNotEmpty() && !Patterns.WEB_URL.matcher(link).matches()) {
            Sentry.captureMessage("string: $link is not a valid url")
            link = ""
        }
        // A missing id makes jsonObject["id"] null, so asInt throws. A missing thumbnail makes
        // fromJson return null, so a Media with an empty Urls is used instead.
        return RowItem.Activity(
            id = jsonObject["id"].asInt,
            name = jsonObject.getSafeString("name"),
            cost = jsonObject.getNullableInt("cost"),
            thumbnail = gson.fromJson(jsonObject["thumbnail"], Media::class.java) ?: Media().apply { urls = Urls() },
            formattedTime = jsonObject.getSafeString("formatted_time"),
            hasSignUp = jsonObject.getSafeBoolean("has_sign_up", false),
            place = jsonObject.getSafeString("place"),
            description = jsonObject.getSafeString("description"),
            externalLink = link,
            isAlreadySignedUp = jsonObject.getSafeBoolean("is_already_signed_up", false)
        )
    }
}
