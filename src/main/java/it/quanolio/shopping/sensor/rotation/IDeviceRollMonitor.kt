/*
 * Registers and removes roll listeners; DeviceRollMonitor implements it.
 */
package it.quanolio.shopping.sensor.rotation

interface IDeviceRollMonitor {
    fun registerListener(listener: DeviceRollListener)
    fun unregisterListener(listener: DeviceRollListener)
}
