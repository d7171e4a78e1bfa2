/*
 * Gson deserializer for RowItem.Competition that hands the element, as a JsonObject, to the
 * Koin-injected CompetitionItemParser.
 */
package it.quanolio.shopping.api.parser.rows.items.competition

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.model.rows.RowItem
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionRowItemDeserializer : JsonDeserializer<RowItem.Competition>, KoinComponent {
    private val parser: CompetitionItemParser by inject()

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): RowItem.Competition {
        // A null element ends at the thrown exception, while a non-object element fails earlier
        // inside asJsonObject. Exceptions from the parser are not caught here.
        return element?.asJsonObject?.let { jsonObject ->
            parser(jsonObject)
        } ?: throw Exception("Failed parsing RowItem.Competition")
    }
}
