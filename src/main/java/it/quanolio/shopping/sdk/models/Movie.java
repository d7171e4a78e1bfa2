package it.quanolio.shopping.sdk.models;

/** A film of the mall's cinema, as the API's films endpoints return it; the app reads none of its fields yet. */
public class Movie {
}
