package it.quanolio.shopping.deeplink

/**
 * Whatever takes the pending destination from DeeplinksManager (DeeplinksManager.pollDestination).
 */
interface DeeplinkDestinationConsumer
