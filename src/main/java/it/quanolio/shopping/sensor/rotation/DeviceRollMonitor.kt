/*
 * Turns rotation-vector sensor events into a roll angle and fans it out to a set of listeners. The
 * sensor is switched on when the set goes from empty to one listener and off when it becomes empty
 * again.
 */
package it.quanolio.shopping.sensor.rotation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Reads the roll from the device's rotation-vector sensor while any listener is registered. A
 * device without that sensor reports nothing.
 */
class DeviceRollMonitor(context: Context) : IDeviceRollMonitor, SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val listeners = mutableSetOf<DeviceRollListener>()

    override fun registerListener(listener: DeviceRollListener) {
        // The sensor is registered only for the first listener. If the device lacks the sensor,
        // the listener is still added but never called.
        if (listeners.isEmpty()) {
            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
        listeners.add(listener)
    }

    override fun unregisterListener(listener: DeviceRollListener) {
        // When the last listener leaves, the sensor is unregistered so that events stop.
        listeners.remove(listener)
        if (listeners.isEmpty()) sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Each event gets fresh arrays: a 3x3 rotation matrix and azimuth, pitch and roll.
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // Iterates over a copy, so a listener may unregister itself inside the callback. Index 2
        // of getOrientation's output is the roll.
        listeners.toList().forEach { it.onRollChange(orientation[2].toDouble()) }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
}
