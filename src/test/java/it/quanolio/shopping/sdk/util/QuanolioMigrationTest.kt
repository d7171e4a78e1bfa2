/*
 * Tests QuanolioMigration on Realm files built by hand. The first test writes a version 1 schema
 * with DynamicRealm, then opens the file through QuanolioRealm at schema version 72 so the
 * migration runs. It checks the result through typed queries and through a DynamicRealm that reads
 * raw field values. The second test builds only the classes a version 61 file needs and calls
 * migrate directly inside its own transaction. Koin holds a proxy IShopSubscriptionsManager that
 * records what reaches setSubscribedShops, and tearDown stops Koin after each test.
 */
package it.quanolio.shopping.sdk.util

import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObjectSchema
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Guest
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.sdk.models.modules.MigrationRequiredModule
import java.lang.reflect.Proxy
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class QuanolioMigrationTest {
    /**
     * Holds the set last passed to setSubscribedShops. It stays null while no call has come.
     */
    private var handedShopIds: Set<*>? = null

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The proxy returns null for every interface call and keeps the argument of setSubscribedShops
     * only.
     */
    private val manager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IShopSubscriptionsManager::class.java)) { _, method, args ->
        if (method.name == "setSubscribedShops") handedShopIds = args[0] as Set<*>
        null
    } as IShopSubscriptionsManager

    @Test
    fun upgradesAVersionOneDatabaseTo72AndThenOpensItUnchanged() {
        // The proxy is registered before the realm is opened, so a call from the migration reaches
        // it.
        startKoin { modules(module { single { manager } }) }
        Realm.init(null)
        writeVersionOne("v1.realm")
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("v1.realm").schemaVersion(72)
            .migration(QuanolioMigration()).addModule(MigrationRequiredModule()).build())

        val realm = QuanolioRealm.getRealm()
        // In the version 1 data only shop 3 was marked isSubscribed, and exactly that id set
        // reaches the manager.
        assertEquals(setOf(3), handedShopIds)
        assertEquals(listOf(3, 4), realm.where(Shop::class.java).sort("id").findAll().map { it.id })
        // After migration the guest reads allowThirdPartyData as true, a field the version 1
        // schema never had.
        assertTrue(realm.where(Guest::class.java).findFirst()!!.allowThirdPartyData)
        // The two Media rows written with id 7 come out as a single object.
        assertEquals(1, realm.where(Media::class.java).count())
        assertFalse(realm.schema.contains("Post"))
        // A DynamicRealm shows the created_at text converted to a Date at the same instant as the
        // timestamp text written for the shops.
        val dynamic = DynamicRealm.getInstance(RealmConfiguration.Builder().name("v1.realm").build())
        assertEquals(Date(1577934245000), dynamic.where("Shop").equalTo("id", 3).findFirst()!!.get<Date>("created_at"))
        // A missing created_at leaves only itself null.
        val shop4 = dynamic.where("Shop").equalTo("id", 4).findFirst()!!
        assertEquals(listOf(null, Date(1577934245000)), listOf(shop4.get<Date>("created_at"), shop4.get<Date>("updated_at")))

        // After the reset, opening the migrated file again makes no setSubscribedShops call and
        // keeps both shops, so the migration does not rerun.
        handedShopIds = null
        QuanolioRealm.getRealm()
        assertNull(handedShopIds)
        assertEquals(2, QuanolioRealm.getRealm().where(Shop::class.java).count())
    }

    @Test
    fun keepsEachVoucherUnderItsOldIdAsTextFromVersion61() {
        startKoin { modules(module { single { manager } }) }
        Realm.init(null)
        // The file is created directly at version 61, so the migration's steps from 61 to 72 are
        // all that run.
        val realm = DynamicRealm.getInstance(RealmConfiguration.Builder().name("v61.realm").schemaVersion(61).build())
        realm.beginTransaction()
        // Only what the steps after 61 touch.
        fun create(className: String, vararg fields: String) =
            realm.schema.create(className).apply { fields.forEach { addField(it, String::class.java) } }
        // Voucher ids start as Int values here.
        create("Voucher", "name").addField("id", Int::class.java)
        create("Guest", "posts")
        create("Region")
        create("Organization", "audiences", "description", "color", "updateinterval", "singleApp", "unacast", "btnText",
            "image", "logo", "beacons", "exclusive_max", "age_requirement", "regions", "prize_warning")
        create("Post", "audiences", "postLike", "postfields", "postperiods")
        create("Shop", "visitperiods", "beacons", "hours").addField("isSubscribed", Boolean::class.java)
        // Writes vouchers 5 and 6, named V5 and V6.
        for (id in listOf(5, 6)) realm.createObject("Voucher").apply { setInt("id", id); setString("name", "V$id") }

        // migrate runs inside the transaction opened above, and the transaction is committed only
        // after all steps from 61 to 72 have run.
        QuanolioMigration().migrate(realm, 61, 72)
        realm.commitTransaction()

        // The id now matches the text "6" and still finds V6, and Voucher has gained a primary
        // key.
        assertEquals("V6", realm.where("Voucher").equalTo("id", "6").findFirst()!!.getString("name"))
        assertTrue(realm.schema.get("Voucher")!!.hasPrimaryKey())
    }

    /** The classes that the migration's first steps expect, with some of the fields it later drops. */
    private fun writeVersionOne(name: String) {
        // Schema version 1 makes the later open pass 1 as the old version to the migration.
        val realm = DynamicRealm.getInstance(RealmConfiguration.Builder().name(name).schemaVersion(1).build())
        realm.beginTransaction()
        val schema = realm.schema
        // Every class gets an Int id, and each extra name becomes a String field.
        fun create(className: String, vararg strings: String): RealmObjectSchema =
            schema.create(className).addField("id", Int::class.java).apply { strings.forEach { addField(it, String::class.java) } }
        for (className in listOf("Beacon", "BeaconCategory", "Audience", "BeaconView", "PostView", "Content")) create(className)
        create("PostPeriod", "start", "stop")
        create("Post", "created_at", "updated_at")
            .addRealmListField("audiences", schema.get("Audience")!!).addRealmListField("postperiods", schema.get("PostPeriod")!!)
        create("Media", "name", "type", "url")
        create("Shop", "name", "description", "phone", "homepage", "image", "directions", "hours", "created_at", "updated_at")
            .addField("isSubscribed", Boolean::class.java).addRealmListField("beacons", schema.get("Beacon")!!)
        create("Organization", "name", "url", "description", "color", "updateinterval", "singleApp", "unacast", "btnText",
            "image", "logo", "created_at", "updated_at")
            .addRealmListField("shops", schema.get("Shop")!!).addRealmListField("beacons", schema.get("Beacon")!!)
            .addRealmListField("audiences", schema.get("Audience")!!)
        create("Guest", "type").addRealmListField("subscriptions", schema.get("Shop")!!).addRealmListField("posts", schema.get("Post")!!)
        // The two Media entries with id 7 are duplicates, which the version 1 schema allows. Only
        // shop 3 is marked subscribed.
        for ((className, id) in listOf("Shop" to 3, "Shop" to 4, "Organization" to 1, "Guest" to 9, "Media" to 7, "Media" to 7)) {
            realm.createObject(className).apply {
                setInt("id", id)
                if (className == "Shop") setBoolean("isSubscribed", id == 3)
                if (schema.get(className)!!.hasField("created_at")) {
                    // Shop 4 is the one object whose created_at is null while its updated_at holds
                    // the timestamp text.
                    setString("created_at", if (className == "Shop" && id == 4) null else "2020-01-02T03:04:05+0000")
                    setString("updated_at", "2020-01-02T03:04:05+0000")
                }
            }
        }
        realm.commitTransaction()
        // The file is closed before the migrating configuration opens the same file.
        realm.close()
    }
}
