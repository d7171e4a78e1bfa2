/*
 * Renders the expandable list screen from its view model. The card list is collected from a
 * StateFlow, and each card becomes a Material card with a clickable header and, when open, content
 * picked by its concrete type. A header click goes back to the view model by index; the view model
 * toggles that card and emits a new list, and recomposition redraws it. A reward row hands the
 * whole reward back to the view model. Card icons come from drawable resources and are turned into
 * a bitmap once for each resource id.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * The view model's cards one below the other; a click on a card's header opens or closes it, a
 * click on a reward opens the reward.
 */
@Composable
fun ExpandableList(viewModel: ExpandableListViewModel) {
    // Recomposes on each new list. The state starts from the flow's current value, so the first
    // frame already shows the cards.
    val cards by viewModel.cards.collectAsState()
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The index passed back is the card's position in this list. onCardClicked maps over the
        // view model's list by position, so the same index points at the same card.
        itemsIndexed(cards) { index, card ->
            ExpandableCard(card, onClick = { viewModel.onCardClicked(index) }, onRewardClick = viewModel::onRewardClicked)
        }
    }
}

@Composable
private fun ExpandableCard(card: CardConfig, onClick: () -> Unit, onRewardClick: (RowRewardCardConfig) -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), elevation = 2.dp) {
        Column {
            // Only the header row is clickable. Padding comes after clickable, so the whole padded
            // area, not just the text, responds to taps.
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CardIcon(card.iconRes)
                Spacer(Modifier.width(16.dp))
                // weight(1f) gives the title all the width left between the icon and the arrow, so
                // a long title wraps instead of pushing the arrow out.
                Text(card.titleText, modifier = Modifier.weight(1f), style = MaterialTheme.typography.subtitle1)
                Icon(
                    if (card.isOpened) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = null
                )
            }
            // A closed card composes only its header; its content is not built at all, not merely
            // hidden.
            if (card.isOpened) {
                Column(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CardContent(card, onRewardClick)
                }
            }
        }
    }
}

@Composable
private fun CardContent(card: CardConfig, onRewardClick: (RowRewardCardConfig) -> Unit) {
    // CardConfig is a plain interface, so a card type missing from this when gets an empty body
    // rather than a compile error.
    when (card) {
        is CardConfigSimpleText -> {
            // An empty subtitle is skipped so it adds no blank line or extra gap.
            if (card.subtitleText.isNotEmpty()) Text(card.subtitleText, style = MaterialTheme.typography.subtitle2)
            Text(card.descriptionText)
        }
        is CardConfigReward -> {
            Text(card.descriptionText)
            RewardRow(card.rowRewardCardConfig, onRewardClick)
        }
        is CardConfigOpeningHours -> {
            Text(card.subtitleText, style = MaterialTheme.typography.subtitle2)
            // Each entry becomes its own Text, so the weekday lines from VisitUsCardsFactory stack
            // 8 dp apart.
            card.openingHours.forEach { Text(it) }
            if (card.note.isNotEmpty()) Text(card.note, style = MaterialTheme.typography.caption)
        }
        is CardConfigMap -> Text(card.mallAddress)
    }
}

@Composable
private fun RewardRow(reward: RowRewardCardConfig, onRewardClick: (RowRewardCardConfig) -> Unit) {
    // The whole reward card is the tap target. It hands back the full config, and the view model
    // reads only its id.
    Card(modifier = Modifier.fillMaxWidth().clickable { onRewardClick(reward) }, elevation = 1.dp) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(reward.name, modifier = Modifier.weight(1f), style = MaterialTheme.typography.subtitle1)
            // The number and the unit word both come from reward.cost, and Plural.points picks the
            // word for that count.
            Text("${reward.cost} ${Plural.points(PluralType.Counted(reward.cost))}", style = MaterialTheme.typography.caption)
        }
    }
}

/**
 * The icons are drawables of any kind (shapes too), so they are drawn as a bitmap.
 */
@Composable
private fun CardIcon(iconRes: Int) {
    val context = LocalContext.current
    // Keyed on iconRes, the drawable is decoded to a bitmap once per resource and again only if
    // the id changes.
    val icon = remember(iconRes) {
        AppCompatResources.getDrawable(context, iconRes)?.toBitmap()?.asImageBitmap()
    }
    // The icon is drawn at 24 dp whatever the bitmap's own size. A null icon leaves the header
    // without one, and the spacer still follows.
    icon?.let { Image(it, contentDescription = null, modifier = Modifier.size(24.dp)) }
}
