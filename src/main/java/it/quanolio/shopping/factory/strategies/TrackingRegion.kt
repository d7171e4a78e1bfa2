/*
 * Holds a region UUID and an optional major number, built only through two factory methods.
 */
package it.quanolio.shopping.factory.strategies

class TrackingRegion private constructor(val uuid: String, val major: Int?) {

  companion object {
    /**
     * Uses a fixed built-in UUID, while createWithUUID takes the caller's UUID and leaves major
     * null.
     */
    fun createDefault(major: Int): TrackingRegion =
        TrackingRegion(uuid = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E", major = major)

    fun createWithUUID(uuid: String): TrackingRegion = TrackingRegion(uuid = uuid, major = null)
  }
}
