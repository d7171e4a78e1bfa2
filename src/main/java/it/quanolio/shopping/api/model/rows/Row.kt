package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import it.quanolio.shopping.api.parser.rows.RowDeserializer

/**
 * A row of the home screen. GET rows/{location}/{id} gives List rows (no items yet) and rows with
 * items; GET rows/content/{ids} gives the items of List rows. dataUrl is the row's see-all list.
 */
@JsonAdapter(RowDeserializer::class)
sealed class Row {
    abstract val id: Int
    abstract val type: RowType
    abstract val title: String
    abstract val dataUrl: String

    data class List(
        override val id: Int,
        override val type: RowType,
        override val title: String,
        @SerializedName("data_url")
        override val dataUrl: String
    ) : Row()

    data class Items(
        override val id: Int,
        override val type: RowType,
        override val title: String,
        @SerializedName("data_url")
        override val dataUrl: String,
        val items: kotlin.collections.List<RowItem>
    ) : Row()
}
