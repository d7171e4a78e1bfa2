package it.quanolio.shopping.sdk.models;

/** The body of a reservation of a post's item; nothing in the app builds one yet. */
public class ReservePostRequestBody {
}
