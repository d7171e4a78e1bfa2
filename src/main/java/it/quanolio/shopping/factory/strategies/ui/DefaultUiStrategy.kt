/*
 * An empty UIStrategy implementation; it adds nothing and overrides nothing.
 */
package it.quanolio.shopping.factory.strategies.ui

import it.quanolio.shopping.factory.strategies.ui.uistrategy.UIStrategy

class DefaultUiStrategy : UIStrategy
