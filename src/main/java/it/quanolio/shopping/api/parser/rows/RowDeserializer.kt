package it.quanolio.shopping.api.parser.rows

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import java.lang.reflect.Type

/**
 * A row with an "items" array is Row.Items, whose items are read as the RowItem class of the
 * row's type (through the Gson's registered item deserializers); any other row is Row.List.
 * Writing gives the same shape back, so cached rows read again.
 */
class RowDeserializer : JsonDeserializer<Row>, JsonSerializer<Row> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Row {
        val obj = json.asJsonObject
        val type: RowType = context.deserialize(obj["type"], RowType::class.java)
        val items = obj["items"]?.takeIf { it.isJsonArray } ?: return context.deserialize(obj, Row.List::class.java)
        val itemClass = when (type) {
            RowType.POSTS -> RowItem.Post::class.java
            RowType.ACTIVITIES -> RowItem.Activity::class.java
            RowType.COMPETITIONS -> RowItem.Competition::class.java
            RowType.REWARDS -> RowItem.Reward::class.java
            RowType.EXTRA_SHOPS -> RowItem.ExtraShops::class.java
        }
        return Row.Items(
            id = obj["id"].asInt,
            type = type,
            title = obj["title"].asString,
            dataUrl = obj["data_url"].asString,
            items = items.asJsonArray.map { context.deserialize<RowItem>(it, itemClass) }
        )
    }

    override fun serialize(src: Row, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        context.serialize(src, src.javaClass)
}
