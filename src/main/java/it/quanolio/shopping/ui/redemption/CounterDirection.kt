/*
 * Chooses whether a redemption timer counts its seconds down or up.
 */
package it.quanolio.shopping.ui.redemption

enum class CounterDirection {
	Decremental,
	Incremental
}
