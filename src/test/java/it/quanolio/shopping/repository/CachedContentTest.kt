/*
 * Checks the caching repositories resolved from Koin against a server that can be put into
 * maintenance, after which uncached calls fail with HttpException. The first test loads home rows,
 * a see-all competitions list and regions from the web. It reads them again during maintenance to
 * show they come from the cache. It then expires the rows, and finally clears everything to see
 * the cache state move from fresh to expired to none. The second test sends demographics, reads
 * the local copies while the server is down, and shows that action triggers stay cached until
 * invalidated.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.BackendTest
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.ui.rows.RowsDataUrlBundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class CachedContentTest : BackendTest() {

    /**
     * Turns each CacheData state into a label paired with the row ids, so a single assertEquals
     * checks both the state and the contents. NoData pairs "none" with an empty list.
     */
    private fun CacheData<List<Row>>.ids() = when (this) {
        is CacheData.Fresh -> "fresh" to data.map { it.id }
        is CacheData.Expired -> "expired" to data.map { it.id }
        CacheData.NoData -> "none" to emptyList()
    }

    @Test
    fun homeRowsSeeAllListsAndRegionsAreServedFromTheCacheUntilExpiredOrCleared() {
        val rows = get<IRowsRepository>()
        val competitions = get<ICompetitionRepository>()
        val regions = get<IRegionRepository>()
        val cacheCleaner = get<ICacheCleaner>()
        val home = RowsDataUrlBundle("home", "1")
        // Before any web load, the cache holds nothing for the home bundle.
        assertEquals("none" to emptyList<Int>(), rows.getInitialDataFromCache(home).ids())

        val initial = rows.getInitialDataFromWeb(home).blockingGet()
        // Only the Row.List rows are filled in by a second call, getListRowsDataFromWeb, which is
        // passed exactly these rows.
        val lazyRows = initial.filterIsInstance<Row.List>()
        val content = rows.getListRowsDataFromWeb(home, lazyRows).blockingGet()
        // The see-all URL comes from the first Items row whose first item is a competition. first
        // throws if there is no such row.
        val seeAll = (content.first { it is Row.Items && it.items.first() is RowItem.Competition }).dataUrl
        val competitionNames = listOf("Win a city bike", "Summer quiz")
        val seeAllCompetitions = competitions.getCompetitions(seeAll).blockingGet()
        assertEquals(competitionNames, seeAllCompetitions.map { it.name })
        // Parsed by the app's Gson through CompetitionRowItemDeserializer: no thumbnail gives empty Urls.
        assertTrue(seeAllCompetitions.all { it.thumbnail.urls != null })
        assertEquals(listOf(21, 22), regions.getRegions().blockingGet().map { it.id })
        assertEquals(listOf(83, 84), lazyRows.map { it.id })
        // Loading the list rows leaves them cached as fresh under the home bundle, with ids 83 and
        // 84.
        assertEquals("fresh" to listOf(83, 84), rows.getListRowsDataFromCache(home).ids())

        // With maintenance on, competitions and regions still return the same names and ids, so
        // both are served from their caches.
        server.setMaintenance(true)
        assertEquals(competitionNames, competitions.getCompetitions(seeAll).blockingGet().map { it.name })
        assertEquals(listOf(21, 22), regions.getRegions().blockingGet().map { it.id })

        // Expiring the ROWS_DATA tag keeps the initial rows but now reports them as expired
        // instead of fresh.
        cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
        assertEquals("expired" to initial.map { it.id }, rows.getInitialDataFromCache(home).ids())
        // After the home-tab caches and the region cache are cleared, nothing is cached. With the
        // server still in maintenance, the competitions and regions calls then fail with
        // HttpException.
        cacheCleaner.clearHomeTabCaches()
        regions.clearCache()
        assertEquals("none" to emptyList<Int>(), rows.getInitialDataFromCache(home).ids())
        competitions.getCompetitions(seeAll).test().assertError(HttpException::class.java)
        regions.getRegions().test().assertError(HttpException::class.java)
    }

    @Test
    fun demographicsAndActionTriggersAreCachedAndUpdatedThroughTheServer() {
        signIn()
        val demographics = get<IDemographicsRepository>()
        val triggers = get<IActionTriggersRepository>()
        assertTrue(demographics.hasUnsetDemographicsFields().blockingGet())
        // For this guest, the list with codes holds one trigger more than the plain list: 4
        // against 3.
        assertEquals(3, triggers.getActionTriggers().blockingGet().size)
        assertEquals(4, triggers.getActionTriggersWithCodes().blockingGet().size)

        demographics.sendSingleDemographic(DynamicField("zip_code", "8000", null)).blockingGet()
        assertEquals("8000", demographics.getDynamicDemographics().blockingGet().first { it.key == "zip_code" }.value)

        // The children value is JSON text sent as an ordinary string value.
        val all = mapOf("zip_code" to "8000", "birth_year" to "1985", "nickname" to "J", "children" to """{"has_children":false}""")
        demographics.sendDemographics(all).blockingGet()
        server.setMaintenance(true)
        // All four sent values are read back locally while the server is down, so sendDemographics
        // stored them on the device.
        assertEquals(all, demographics.getDynamicDemographicsLocal().associate { it.key to it.value })
        assertEquals(false, demographics.hasUnsetDemographicsFields().blockingGet())
        // Even with every field set, the cached profile_complete trigger still reads as not
        // completed.
        assertTrue(triggers.getActionTriggers().blockingGet().first { it.type == "profile_complete" }.completed.not())

        // After the cache is invalidated and the server is back, the refetched profile_complete
        // trigger is completed.
        triggers.invalidateCache().blockingAwait()
        server.setMaintenance(false)
        assertTrue(triggers.getActionTriggers().blockingGet().first { it.type == "profile_complete" }.completed)
    }
}
