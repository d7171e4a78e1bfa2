package it.quanolio.shopping.sensor.rotation

interface DeviceRollListener {
    /**
     * roll is the device's tilt around its long axis, in radians.
     */
    fun onRollChange(roll: Double)
}
