package it.quanolio.shopping.deeplink

/**
 * Whatever may hand DeeplinksManager a pending destination (DeeplinksManager.setDestination).
 */
interface DeeplinkDestinationProducer
