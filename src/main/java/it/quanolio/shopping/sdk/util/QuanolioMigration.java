/*
 * Upgrades a stored Realm database from any earlier schema version to the current one, working on
 * the untyped dynamic schema because the model classes may not match the file yet. Realm passes
 * the file's version into migrate, which treats oldVersion as a cursor: each block matches it,
 * edits the schema by creating, renaming or dropping classes and fields, sometimes rewrites
 * existing objects through transform, and then moves the cursor on to the next block. Later blocks
 * look up classes that earlier blocks created, and a class is only dropped after the fields that
 * link to it are gone, so the blocks must keep their order. One step also sends data out of the
 * database, giving the ids of subscribed shops to a subscriptions manager obtained from Koin.
 */
package it.quanolio.shopping.sdk.util;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.koin.java.KoinJavaComponent;

/**
 * Upgrades the on-disk schema one version at a time. Each block ends by raising oldVersion, so a
 * file at any older version runs every later block in order up to the target in QuanolioRealm.
 */
public class QuanolioMigration implements RealmMigration {
    /**
     * Realm calls this while opening a file whose stored version is lower than the configured
     * schemaVersion; a file at version 10, for example, skips every block below 10 and runs each
     * block from 10 on in this one call.
     */
    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, final long newVersion) {
        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Migrate to version 2: add Shop contact fields
        if (oldVersion < 2) {
            // Shop must already exist; both new fields are nullable strings, so every existing
            // shop reads null for email and facebook.
            RealmObjectSchema shopSchema = schema.get("Shop");
            shopSchema.addField("email", String.class)
                      .addField("facebook", String.class);
            // Only the first block tests with <, so a file at version 0 or 1 also lands here and
            // then runs the == 2 block within the same call.
            oldVersion = 2;
        }

        // From here on each block tests equality, so it runs only when the cursor holds exactly
        // its version, whether that came from the stored file or from the block above.
        if (oldVersion == 2) {
            // Rules is created before PrizeLimit because PrizeLimit links to it through
            // schema.get("Rules"); in the same way PrizeLimit comes before Prize and Prize before
            // Redemption.
            schema.create("Rules")
                  .addField("key", String.class)
                  .addField("max", Integer.class);

            schema.create("PrizeLimit")
                  .addField("type", String.class)
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("name", String.class)
                  .addRealmObjectField("rules", schema.get("Rules"))
                  .addField("created_at", String.class)
                  .addField("updated_at", String.class);

            // Prize links to Media, which this block does not create, so Media must already be in
            // the file.
            schema.create("Prize")
                  .addField("type", String.class)
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("title", String.class)
                  .addField("description", String.class)
                  .addField("cost", Integer.class)
                  .addField("active", Boolean.class)
                  .addRealmObjectField("prizelimit", schema.get("PrizeLimit"))
                  .addRealmObjectField("image", schema.get("Media"))
                  .addField("created_at", String.class)
                  .addField("updated_at", String.class);


            // Action and Redemption must both exist before Guest below adds list fields that point
            // to them.
            schema.create("Action")
                  .addField("type", String.class)
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("action_type", Integer.class)
                  .addField("pretty_name", String.class)
                  .addField("key", String.class)
                  .addField("value", Integer.class)
                  .addField("created_at", String.class)
                  .addField("updated_at", String.class);

            schema.create("Redemption")
                  .addField("type", String.class)
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("prize_id", Integer.class)
                  .addRealmObjectField("prize", schema.get("Prize"))
                  .addField("created_at", String.class)
                  .addField("updated_at", String.class);

            // Guest gains its profile fields and two link lists; existing guests read null for the
            // new values and start with empty actions and redemptions lists.
            schema.get("Guest")
                  .addField("first_name", String.class)
                  .addField("middle_name", String.class)
                  .addField("last_name", String.class)
                  .addField("age", Integer.class)
                  .addField("email", String.class)
                  .addField("password", String.class)
                  .addField("balance", Integer.class)
                  .addRealmListField("actions", schema.get("Action"))
                  .addRealmListField("redemptions", schema.get("Redemption"));

            // primary-key token
            schema.create("Token")
                  .addField("type", String.class)
                  .addField("content", String.class, FieldAttribute.PRIMARY_KEY)
                  .addField("expires", String.class);
            // Moving the cursor to 3 hands control to the next block in the same pass.
            oldVersion = 3;
        }

        if (oldVersion == 3) {
            // The message field is added to existing beacons as a nullable string, so each one
            // reads null until it is written.
            RealmObjectSchema beaconSchema = schema.get("Beacon");
            beaconSchema.addField("message", String.class);

            // *** Geofence ***
            schema.create("Geofence")
                  .addField("type", String.class)
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("name", String.class)
                  .addField("latitude", Double.class, FieldAttribute.REQUIRED)
                  .addField("longitude", Double.class, FieldAttribute.REQUIRED)
                  .addField("radius", Integer.class, FieldAttribute.REQUIRED)
                  .addField("message", String.class)
                  .addRealmListField("posts", schema.get("Post"))
                  .addField("created_at", String.class)
                  .addField("updated_at", String.class);
            oldVersion = 4;
        }

        // Loosens three Integer fields so they can hold null, creates User, then removes Media
        // duplicates and adds id primary keys to known classes.
        if (oldVersion == 4) {
            RealmObjectSchema guestSchema = schema.get("Guest");
            // Each field is switched only while it still rejects null, so a field that already
            // accepts null gets no call.
            if (!guestSchema.isNullable("age")) {
                guestSchema.setNullable("age", true);
            }
            if (!guestSchema.isNullable("balance")) {
                guestSchema.setNullable("balance", true);
            }

            RealmObjectSchema redemptionSchema = schema.get("Redemption");
            if (!redemptionSchema.isNullable("prize_id")) {
                redemptionSchema.setNullable("prize_id", true);
            }

            schema.create("User")
                  .addField("type", String.class)
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("email", String.class)
                  .addField("password", String.class);

            // delete duplicate media
            Set<Object> mediaFound = new java.util.HashSet<>();
            // Every Media object is scanned, and for each id the first object seen is kept while
            // any later one is deleted; ids 7, 9, 7 leave the first 7 and the 9. This must happen
            // before the loop below, because a primary key cannot be added while two Media objects
            // share an id.
            RealmResults<DynamicRealmObject> medias = realm.where("Media").findAll();
            for (DynamicRealmObject media: medias) {
                // Set.add returns false when the id was already seen; HashSet also accepts one
                // null, so of several Media with a null id only the first is kept.
                boolean added = mediaFound.add(media.get("id"));
                if (!added) {
                    media.deleteFromRealm();
                }
            }

            // add primary keys "id" for known classes
            List<RealmObjectSchema> knownClasses = Arrays.asList(
                    schema.get("Action"),
                    schema.get("Beacon"),
                    schema.get("BeaconCategory"),
                    schema.get("Geofence"),
                    schema.get("Guest"),
                    schema.get("Media"),
                    schema.get("Organization"),
                    schema.get("Post"),
                    schema.get("PostField"),
                    schema.get("PostPeriod"),
                    schema.get("Prize"),
                    schema.get("PrizeLimit"),
                    schema.get("Redemption"),
                    schema.get("Shop")
            );

            // Each class is skipped if it is missing, already has a primary key, or has no id
            // field, so re-running the loop on a class that was already converted changes nothing.
            for (RealmObjectSchema expectedClass: knownClasses) {
                if (expectedClass == null) {
                    continue; // can't add a primary key to a class which does not exist in schema
                }
                if (expectedClass.hasPrimaryKey()) {
                    continue; // already has primary key, can't add a new one
                }
                if (!expectedClass.hasField("id")) {
                    continue; // can't add a primary key on a class without 'id'
                }
                // From here on the id values in this class must be unique.
                expectedClass.addPrimaryKey("id");
            }

            oldVersion = 5;
        }

        if (oldVersion == 5) {
            // Each class named here is used directly in the loop, so every one must exist in the
            // schema at this point.
            List<RealmObjectSchema> classesWithCreatedAt = Arrays.asList(
                    schema.get("Beacon"),
                    schema.get("Prize"),
                    schema.get("Action"),
                    schema.get("Organization"),
                    schema.get("Redemption"),
                    schema.get("Shop"),
                    schema.get("BeaconCategory"),
                    schema.get("Rules"),
                    schema.get("PostPeriod"),
                    schema.get("PrizeLimit"),
                    schema.get("Geofence"),
                    schema.get("Token"),
                    schema.get("Media"),
                    schema.get("BeaconView"),
                    schema.get("Audience"),
                    schema.get("User"),
                    schema.get("PostView"),
                    schema.get("Content"),
                    schema.get("Post")
            );

            for (RealmObjectSchema expectedClass: classesWithCreatedAt) {
                // Only created_at is checked, but the transform reads and removes updated_at too,
                // so every class that has created_at must also have updated_at.
                if (!expectedClass.hasField("created_at")) {
                    continue;
                }
                // Converts the string timestamps to Date while keeping the field names. Temporary
                // Date fields are filled, the strings are removed, and the temporary fields take
                // the old names. Each value is converted on its own: one that fails to parse or
                // is null stays null, while the other value and the object itself are kept.
                expectedClass
                        .addField("created_at_tmp", java.util.Date.class)
                        .addField("updated_at_tmp", java.util.Date.class)
                        .transform(obj -> {
                            // Both strings are read before any field is removed; the removeField
                            // calls in the chain run only after transform has visited every
                            // object.
                            String createdAtFormatted = obj.getString("created_at");
                            String updatedAtFormatted = obj.getString("updated_at");
                            try {
                                obj.setValue(
                                        "created_at_tmp",
                                        QuanolioTime.calendarFromPrettyTimestring(createdAtFormatted)
                                                .getTime()
                                );
                            } catch (ParseException | NullPointerException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                obj.setValue(
                                        "updated_at_tmp",
                                        QuanolioTime.calendarFromPrettyTimestring(updatedAtFormatted)
                                                .getTime()
                                );
                            } catch (ParseException | NullPointerException ex) {
                                ex.printStackTrace();
                            }
                        })
                        .removeField("created_at")
                        .removeField("updated_at")
                        .renameField("created_at_tmp", "created_at")
                        .renameField("updated_at_tmp", "updated_at");
            }
            // All listed classes now store created_at and updated_at as Date under their old
            // names.
            oldVersion = 6;
        }

        if (oldVersion == 6) {
            // Existing posts read null for added_at.
            schema.get("Post")
                  .addField("added_at", Date.class);
            oldVersion = 7;
        }

        // PostField
        if (oldVersion == 7) {
            // postFieldTypeId is REQUIRED, so it cannot be null; id, postId and order stay
            // nullable.
            schema.create("PostField")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("postId", Integer.class)
                  .addField("postFieldTypeId", Integer.class, FieldAttribute.REQUIRED)
                  .addField("order", Integer.class)
                  .addField("content", String.class)
                  .addRealmObjectField("post", schema.get("Post"))
                  .addField("created_at", Date.class)
                  .addField("updated_at", Date.class);

            // Post gets a list pointing back at PostField, so after this step the two classes link
            // to each other in both directions.
            schema.get("Post")
                  .addRealmListField("postFields", schema.get("PostField"));

            oldVersion = 8;
        }

        // PostLike
        if (oldVersion == 8) {
            schema.create("PostLike")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                  .addField("post_id", Integer.class)
                  .addField("guest_id", Integer.class)
                  .addRealmObjectField("post", schema.get("Post"))
                  .addField("created_at", Date.class)
                  .addField("updated_at", Date.class);

            // Post can link to a single PostLike, and PostLike links back to its Post.
            schema.get("Post")
                  .addRealmObjectField("postLike", schema.get("PostLike"));

            oldVersion = 9;
        }

        // Fix misspelled PostField list
        if (oldVersion == 9) {
            // The list is removed and a new one is added rather than renamed, so links stored
            // under postFields are not carried over and every Post starts with an empty postfields
            // list.
            schema.get("Post")
                  .removeField("postFields")
                  .addRealmListField("postfields", schema.get("PostField"));
            oldVersion = 10;
        }

        if (oldVersion == 10) {
            schema.get("Organization")
                  .addField("max_checkins_per_week", Integer.class);
            oldVersion = 11;
        }

        if (oldVersion == 11) {
            RealmObjectSchema organizationSchema = schema.get("Organization");
            // Makes the Integer added in the step before accept null, with the same guard as the
            // Guest fields above.
            if (!organizationSchema.isNullable("max_checkins_per_week")) {
                organizationSchema.setNullable("max_checkins_per_week", true);
            }
            oldVersion = 12;
        }

        if (oldVersion == 12) {
            RealmObjectSchema organizationSchema = schema.get("Organization");

            // The hasField guards mean the step adds nothing when the field is already present.
            if (!organizationSchema.hasField("prize_warning")) {
                organizationSchema.addField("prize_warning", String.class);
            }

            RealmObjectSchema prizeSchema = schema.get("Prize");
            if (!prizeSchema.hasField("warning")) {
                prizeSchema.addField("warning", String.class);
            }
            oldVersion = 13;
        }

        if (oldVersion == 13) {
            schema.get("Post")
                  .addField("saved", Boolean.class);
            oldVersion = 14;
        }

        if (oldVersion == 14) {
            // Prize drops its PrizeLimit link; limits are stored as a plain string from here on,
            // and the new fields start null for existing prizes.
            schema.get("Prize")
                  .removeField("prizelimit")
                  .addField("error_message", String.class)
                  .addField("info_message", String.class)
                  .addField("limits", String.class)
                  .addField("user_can_redeem", Boolean.class);
            oldVersion = 15;
        }

        if (oldVersion == 15) {
            schema.get("Redemption")
                  .addField("cost", Integer.class)
                  .addField("title", String.class);
            oldVersion = 16;
        }

        if (oldVersion == 16) {
            // Every Redemption loses its Prize link here; the link added back at version 18 is a
            // new field and starts null for each redemption.
            schema.get("Redemption")
                  .removeField("prize");
            oldVersion = 17;
        }

        if (oldVersion == 17) {
            // Same string-to-Date swap as for created_at, each value on its own: an unparsable or
            // null start leaves only start null.
            schema.get("PostPeriod")
                  .addField("start_tmp", java.util.Date.class)
                  .addField("stop_tmp", java.util.Date.class)
                  .transform(obj -> {
                      // Both strings are read first, because the original start and stop fields
                      // are removed once transform has finished.
                      String startFormatted = obj.getString("start");
                      String stopFormatted = obj.getString("stop");
                      try {
                          obj.setValue(
                                  "start_tmp",
                                  QuanolioTime
                                          .calendarFromPrettyTimestring(startFormatted)
                                          .getTime()
                          );
                      } catch (ParseException | NullPointerException ex) {
                          ex.printStackTrace();
                      }
                      try {
                          obj.setValue(
                                  "stop_tmp",
                                  QuanolioTime
                                          .calendarFromPrettyTimestring(stopFormatted)
                                          .getTime()
                          );
                      } catch (ParseException | NullPointerException ex) {
                          ex.printStackTrace();
                      }
                  })
                  .removeField("start")
                  .removeField("stop")
                  .renameField("start_tmp", "start")
                  .renameField("stop_tmp", "stop");
            oldVersion = 18;
        }

        if (oldVersion == 18) {
            schema.get("Organization")
                  .addField("exclusive_max", Integer.class);
            // A new Prize link on Redemption, empty for existing redemptions; it does not restore
            // the link removed at version 16.
            schema.get("Redemption")
                  .addRealmObjectField("prize", schema.get("Prize"));
            oldVersion = 19;
        }

        if (oldVersion == 19) {
            // exclusive_left is a required Integer, so existing prizes read 0 rather than null.
            schema.get("Prize")
                  .addField("exclusive_left", Integer.class, FieldAttribute.REQUIRED)
                  .addField("exclusive_next_redemption", String.class);

            // make the "id" field required
            RealmObjectSchema geofenceSchema = schema.get("Geofence");
            RealmObjectSchema userSchema = schema.get("User");
            List<RealmObjectSchema> stringPrimaryKeySchemas = new ArrayList<>();
            stringPrimaryKeySchemas.add(geofenceSchema);
            stringPrimaryKeySchemas.add(userSchema);
            // The list holds the two class schemas fetched just above, and each id is made
            // required only if it still accepts null.
            for (RealmObjectSchema schemaWithId: stringPrimaryKeySchemas) {
                if (!schemaWithId.isRequired("id")) {
                    schemaWithId.setRequired("id", true);
                }
            }

            oldVersion = 20;
        }

        if (oldVersion == 20) {
            schema.get("Shop")
                  .addField("logo", String.class);
            oldVersion = 21;
        }

        if (oldVersion == 21) {
            // VisitPeriod is created first because Shop's visitperiods list on the next statement
            // points to it.
            schema.create("VisitPeriod")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                  .addField("start", Date.class)
                  .addField("stop", Date.class);

            schema.get("Shop")
                  .addRealmListField("visitperiods", schema.get("VisitPeriod"));

            schema.get("Action")
                  .addField("subject_name", String.class)
                  .addField("visitperiod_id", Integer.class);
            oldVersion = 22;
        }

        // width and height are required ints, so existing media read 0 for both until they are
        // written again.
        if (oldVersion == 22) {
            // add size fields to Media

            schema.get("Media")
                  .addField("width", Integer.class, FieldAttribute.REQUIRED)
                  .addField("height", Integer.class, FieldAttribute.REQUIRED);
            oldVersion = 23;
        }

        if (oldVersion == 23) {
            schema.create("ShopCategory")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                  .addField("name", String.class)
                  .addField("created_at", Date.class)
                  .addField("updated_at", Date.class);

            // Organization and Shop each get their own list of ShopCategory, named shopCategories
            // and shopcategories.
            schema.get("Organization")
                  .addRealmListField("shopCategories", schema.get("ShopCategory"));

            schema.get("Shop")
                  .addRealmListField("shopcategories", schema.get("ShopCategory"));

            oldVersion = 24;
        }

        if (oldVersion == 24) {

            // Region carries the uuid, major and minor values plus a start and stop Date;
            // Organization links to it through a list.
            schema.create("Region")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                  .addField("name", String.class)
                  .addField("uuid", String.class)
                  .addField("major", Integer.class)
                  .addField("minor", Integer.class)
                  .addField("value", Integer.class)
                  .addField("start", Date.class)
                  .addField("stop", Date.class);

            schema.get("Organization")
                  .addRealmListField("regions", schema.get("Region"));

            schema.get("Action")
                  .addField("region_id", Integer.class);

            oldVersion = 25;
        }

        if (oldVersion == 25) {
            // collectible is a required Boolean, and the transform below writes false into every
            // existing Post.
            schema.get("Post")
                  .addField("collectible", Boolean.class, FieldAttribute.REQUIRED)
                  .addField("questions", String.class);

            schema.get("Post")
                  .transform(new RealmObjectSchema.Function() {
                      @Override
                      public void apply(DynamicRealmObject dynamicRealmObject) {
                          dynamicRealmObject.setBoolean("collectible", false);
                      }
                  });

            // Urls is keyed by its original string, so two Media pointing to the same original
            // share one Urls object.
            schema.create("Urls")
                  .addField("original", String.class, FieldAttribute.PRIMARY_KEY)
                  .addField("large", String.class)
                  .addField("mobile", String.class)
                  .addField("thumbnail", String.class);

            // The url string is removed without being copied, so every existing Media starts with
            // a null urls link.
            schema.get("Media")
                  .removeField("url")
                  .addRealmObjectField("urls", schema.get("Urls"));

            // image, logo and directions must be removed before Media links can be added under the
            // same names; their old values are not copied into the new links.
            schema.get("Shop")
                  .removeField("image")
                  .removeField("logo")
                  .removeField("directions")
                  .addField("cncEnabled", Boolean.class, FieldAttribute.REQUIRED)
                  .addRealmObjectField("image", schema.get("Media"))
                  .addRealmObjectField("logo", schema.get("Media"))
                  .addRealmObjectField("directions", schema.get("Media"));

            // cncEnabled is required, and every existing shop is set to false.
            schema.get("Shop")
                  .transform(dynamicRealmObject -> dynamicRealmObject.setBoolean("cncEnabled", false));

            oldVersion = 26;
        }

        // Replace the string field "questions" with "parameters"
        if (oldVersion == 26) {
            // No value moves from questions to parameters, so parameters starts null for every
            // post.
            schema.get("Post")
                  .addField("parameters", String.class)
                  .removeField("questions");

            oldVersion = 27;
        }

        if (oldVersion == 27) {
            schema.get("Organization")
                  .addField("age_requirement", Integer.class);
            // age_requirement is a nullable Integer; the transform fills 15 into each organization
            // already stored.
            schema.get("Organization")
                  .transform(obj -> obj.setInt("age_requirement", 15));

            oldVersion = 28;
        }

        if (oldVersion == 28) {
            schema.get("Organization")
                  .addField("supportEmail", String.class);
            // The transform writes one fixed address into the new supportEmail field of each
            // organization already stored.
            schema.get("Organization")
                  .transform(obj -> obj.setString("supportEmail", "support@store.example"));

            oldVersion = 29;
        }

        if (oldVersion == 29) {
            schema.get("Organization")
                  .addField("mapUrl", String.class);
            oldVersion = 30;
        }

        if (oldVersion == 30) {
            schema.get("Organization")
                  .addField("address", String.class);
            oldVersion = 31;
        }

        if (oldVersion == 31) {
            schema.get("Action")
                  .addField("subject_id", Integer.class)
                  .addField("subject_type", String.class);
            oldVersion = 32;
        }

        if (oldVersion == 32) {
            schema.get("Action")
                  .removeField("visitperiod_id");
            oldVersion = 33;
        }

        if (oldVersion == 33) {
            schema.create("Event")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                  .addRealmObjectField("image", schema.get("Media"))
                  .addField("name", String.class)
                  .addField("dateStart", String.class)
                  .addField("dateEnd", String.class)
                  .addField("time", String.class)
                  .addField("place", String.class)
                  .addField("description", String.class)
                  .addField("hasReminder", Boolean.class);
            oldVersion = 34;
        }

        if (oldVersion == 34) {
            schema.create("PrizeCategory")
                  .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                  .addField("name", String.class)
                  .addField("created_at", Date.class)
                  .addField("updated_at", Date.class);

            schema.get("Prize")
                  .addRealmListField("prizecategories", schema.get("PrizeCategory"));

            oldVersion = 35;
        }

        if (oldVersion == 35) {
            schema.get("PrizeCategory")
                  .renameField("created_at", "createdAt")
                  .renameField("updated_at", "updatedAt");
            oldVersion = 36;
        }

        if (oldVersion == 36) {
            schema.get("Region")
                  .addField("notificationMessage", String.class);
            oldVersion = 37;
        }

        if (oldVersion == 37) {
            schema.get("Guest")
                    .removeField("age")
                    .addField("dateOfBirth", String.class);
            oldVersion = 38;
        }

        if (oldVersion == 38) {
            schema.get("Prize")
                    .addField("redeemType", String.class);
            oldVersion = 39;
        }

        if (oldVersion == 39) {
            // A primitive boolean field is required, so existing shops read false for active.
            schema.get("Shop")
                    .addField("active", boolean.class);
            oldVersion = 40;
        }

        if (oldVersion == 40) {
            schema.get("Organization")
                    .addField("parkingUrl", String.class);
            oldVersion = 41;
        }

        if (oldVersion == 41) {
            // Each existing guest is set to allow third-party data, while shouldConsent in the
            // next step starts as false.
            schema.get("Guest")
                    .addField("allowThirdPartyData", boolean.class)
                    .transform(obj -> obj.setValue("allowThirdPartyData", true));
            oldVersion = 42;
        }

        if (oldVersion == 42) {
            schema.get("Guest")
                    .addField("shouldConsent", boolean.class);
            oldVersion = 43;
        }

        if (oldVersion == 43) {
            schema.get("Organization")
                    .addField("consentUrl", String.class);
            oldVersion = 44;
        }

        if (oldVersion == 44) {
            // The name and date-of-birth values are removed with no copy kept; firstName added at
            // version 50 starts null.
            schema.get("Guest")
                    .removeField("first_name")
                    .removeField("middle_name")
                    .removeField("last_name")
                    .removeField("dateOfBirth");
            oldVersion = 45;
        }

        if (oldVersion == 45) {
            schema.get("Shop")
                    .addField("locationId", String.class)
                    .transform(obj -> obj.setValue("locationId", null));
            oldVersion = 46;
        }

        if (oldVersion == 46) {
            schema.get("Action")
                    .addField("subjectText", String.class);
            oldVersion = 47;
        }

        if (oldVersion == 47) {
            schema.get("Redemption")
                    .addField("code", String.class);
            oldVersion = 48;
        }

        if (oldVersion == 48) {
            schema.get("Region")
                    .addField("hasQR", boolean.class);
            oldVersion = 49;
        }

        if (oldVersion == 49) {
            schema.get("Region")
                    .addField("description", String.class);
            oldVersion = 50;
        }

        if (oldVersion == 50) {
            schema.get("Guest")
                    .addField("firstName", String.class);
            oldVersion = 51;
        }

        if (oldVersion == 51) {
            // Renaming a class keeps its objects and the links that point to it; Redemption's
            // field names follow in the next statement.
            schema.rename("Prize", "Reward");
            schema.rename("PrizeCategory", "RewardCategory");
            schema.rename("PrizeLimit", "RewardLimit");

            schema.get("Redemption")
                    .renameField("prize", "reward")
                    .renameField("prize_id", "reward_id");
            oldVersion = 52;
        }

        if (oldVersion == 52) {
            schema.get("Organization")
                    .removeField("max_checkins_per_week");

            schema.get("Region")
                    .addField("weeklyLimit", Integer.class);
            oldVersion = 53;
        }

        if (oldVersion == 53) {
            // Tier has no primary key; each Guest links to at most one Tier through the tier
            // field.
            schema.create("Tier")
                	.addField("name", String.class)
                	.addField("icon", String.class)
                	.addField("progress", Integer.class)
                	.addField("goal", Integer.class);

            schema.get("Guest")
                    .addRealmObjectField("tier", schema.get("Tier"));

            oldVersion = 54;
        }

        if (oldVersion == 54) {
            // The reward link is removed first because Realm refuses to remove a class that
            // another class still links to; Reward goes before RewardCategory for the same reason,
            // since its category list points there.
            schema.get("Redemption")
                    .removeField("reward");

            schema.remove("Reward");
            schema.remove("RewardCategory");
            schema.remove("RewardLimit");

            oldVersion = 55;
        }

        if (oldVersion == 55) {
            // Voucher starts with a nullable Integer primary key, made required at version 58 and
            // turned into a string at version 61.
            schema.create("Voucher")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("description", String.class)
                    .addField("type", String.class);

            schema.get("Guest")
                    .addRealmListField("vouchers", schema.get("Voucher"));

            oldVersion = 56;
        }

        if (oldVersion == 56) {
            schema.get("Voucher")
                    .addRealmObjectField("image", schema.get("Media"))
                    .addField("icon", String.class);

            oldVersion = 57;
        }

        if (oldVersion == 57) {
            schema.get("Voucher")
                    .addField("expires", String.class)
                    .addField("location", String.class);

            oldVersion = 58;
        }

        if (oldVersion == 58) {
            // make the "id" field required
            RealmObjectSchema voucherSchema = schema.get("Voucher");
            if (!voucherSchema.isRequired("id")) {
                voucherSchema.setRequired("id", true);
            }

            oldVersion = 59;
        }

        if (oldVersion == 59) {
            schema.get("Event")
                    .removeField("hasReminder")
                    .addField("hasSignUp", Boolean.class)
                    .addField("isAlreadySignedUp", Boolean.class)
                    .addField("cost", Integer.class)
                    .addField("formattedTime", String.class);

            oldVersion = 60;
        }

        if (oldVersion == 60) {
            schema.get("Guest")
                    .addField("shadowProfile", boolean.class);

            oldVersion = 61;
        }

        // A voucher stored with id 42 ends up with id "42"; distinct integers give distinct
        // strings, so adding the primary key after the swap meets no duplicates.
        if (oldVersion == 61) {
            // id changes from Integer to String under the same name: each old integer id is kept
            // as its text in a new field, which then takes the name and the primary key.
            schema.get("Voucher")
                    .addField("stringId", String.class)
                    .transform(obj -> obj.setString("stringId", String.valueOf(obj.getInt("id"))))
                    .removeField("id")
                    .renameField("stringId", "id")
                    .addPrimaryKey("id");

            oldVersion = 62;
        }

        if (oldVersion == 62) {
            schema.get("Guest")
                    .addField("externalId", String.class);

            oldVersion = 63;
        }

        if (oldVersion == 63) {
            // The contains guard lets the step go through whether or not Event is still in the
            // file.
            if (schema.contains("Event")) {
                schema.remove("Event");
            }
            oldVersion = 64;
        }

        if (oldVersion == 64) {
            schema.get("Organization")
                    .addField("consentDialogText", String.class);

            oldVersion = 65;
        }

        if (oldVersion == 65) {
            // Fields that link to a class are removed before that class, which is why Organization
            // and Post drop audiences before Audience goes, Shop drops visitperiods before
            // VisitPeriod, and Guest drops posts before PostView.
            schema.get("Organization")
                    .removeField("audiences");

            schema.get("Post")
                    .removeField("audiences");

            if (schema.contains("Audience")) {
                schema.remove("Audience");
            }

            if (schema.contains("BeaconCategory")) {
                schema.remove("BeaconCategory");
            }

            if (schema.contains("Geofence")) {
                schema.remove("Geofence");
            }

            schema.get("Post")
                .removeField("postLike");

            schema.get("Shop")
                    .removeField("visitperiods");

            if (schema.contains("VisitPeriod")) {
                schema.remove("VisitPeriod");
            }

            schema.get("Guest")
                    .removeField("posts");

            if (schema.contains("PostView")) {
                schema.remove("PostView");
            }

            schema.get("Organization")
                    .removeField("description")
                    .removeField("color")
                    .removeField("updateinterval")
                    .removeField("singleApp")
                    .removeField("unacast")
                    .removeField("btnText")
                    .removeField("image")
                    .removeField("logo")
                    .removeField("beacons")
                    .removeField("exclusive_max")
                    .removeField("age_requirement");

            if (schema.contains("BeaconView")) {
                schema.remove("BeaconView");
            }

            oldVersion = 66;
        }

        if (oldVersion == 66) {
            schema.get("Organization")
                    .addField("requirePhoneVerification", Boolean.class);
            oldVersion = 67;
        }

        if (oldVersion == 67) {
            // Organization drops its regions list in the same chain, so Region has no remaining
            // links when it is removed below.
            schema.get("Organization")
                    .addField("hasQrCodes", Boolean.class)
                    .removeField("regions")
                    .removeField("prize_warning");

            schema.remove("Region");

            oldVersion = 68;
        }

        if (oldVersion == 68) {
            // The Post lists and the Shop beacons link are removed first; Post itself goes last,
            // after PostField and PostLike, which both link to it.
            schema.get("Post")
                    .removeField("postfields")
                    .removeField("postperiods");

            schema.get("Shop")
                    .removeField("beacons");

            if (schema.contains("Beacon")) {
                schema.remove("Beacon");
            }

            if (schema.contains("PostField")) {
                schema.remove("PostField");
            }

            if (schema.contains("PostPeriod")) {
                schema.remove("PostPeriod");
            }

            if (schema.contains("PostLike")) {
                schema.remove("PostLike");
            }

            if (schema.contains("Post")) {
                schema.remove("Post");
            }

            oldVersion = 69;
        }

        if (oldVersion == 69) {
            // The old hours value is not copied, so hoursPlain and hoursJson start null for every
            // shop.
            schema.get("Shop")
                    .addField("hoursPlain", String.class)
                    .addField("hoursJson", String.class)
                    .removeField("hours");

            oldVersion = 70;
        }

        if (oldVersion == 70) {
            // Koin must already be started when a file at version 70 is opened, because the
            // manager is resolved here during migration.
            final IShopSubscriptionsManager shopSubscriptionsManager = KoinJavaComponent.get(IShopSubscriptionsManager.class);
            // Filled inside the transform and read after it, so the set must stay outside the
            // lambda.
            final Set<Integer> subscribedShopIds = new HashSet<>();

            // Shops whose isSubscribed value is true add their id to the set; an exception while
            // reading one shop is printed and only that shop is skipped. With shops 3 true, 5
            // false and 8 true, the set ends as {3, 8}.
            schema.get("Shop")
                    .transform(obj -> {
                        try {
                            boolean isSubscribed = obj.getBoolean("isSubscribed");
                            if (isSubscribed) {
                                subscribedShopIds.add(obj.getInt("id"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    })
                    .removeField("isSubscribed");

            // Called only after transform has visited every shop and isSubscribed has been
            // removed, so the manager gets the complete set from this single call.
            shopSubscriptionsManager.setSubscribedShops(subscribedShopIds);

            oldVersion = 71;
        }

        // Last step; it does not raise oldVersion. A new step for the next version needs this
        // block to set oldVersion to 72 first, and the schemaVersion in QuanolioRealm must be
        // raised with it.
        if (oldVersion == 71) {
            // redemptionTimer is a nullable Integer, so existing organizations read null.
            schema.get("Organization")
                .addField("redemptionTimer", Integer.class);

            // Each removal is guarded by contains, so a class already absent from the file is
            // skipped without error.
            if (schema.contains("Token")) {
                schema.remove("Token");
            }

            if (schema.contains("Rules")) {
                schema.remove("Rules");
            }

            if (schema.contains("Content")) {
                schema.remove("Content");
            }
        }
    }
}
