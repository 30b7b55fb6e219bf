/*
 * Keeps all its state in private shared preferences, under two keys per ISO date: a zero key
 * holding the counter reading taken as that day's start, and a steps key holding the count since
 * then. start() registers this object with the sensor manager, and each onSensorChanged rewrites
 * today's keys and then tells the listeners. The getters read only stored values, so they also
 * answer while stopped.
 */
package com.zenvitec.pedometer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Counts the day's steps on the device's step counter, whose value runs on from the device's
 * start: the first value seen on a day is that day's zero. Each day's count is kept (the history,
 * by ISO date), and listeners hear each new count of today.
 */
class Pedometer(context: Context) : SensorEventListener {
    fun interface StepListener {
        fun onStep(todaySteps: Long)
    }

    private val appContext = context.applicationContext
    private val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val listeners = mutableListOf<StepListener>()

    /** Whether the device has a step counter to listen to. */
    fun hasStepCounter(): Boolean = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null

    /** Starts listening; false where the device has no step counter. */
    fun start(): Boolean {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return false
        // registerListener's own result is passed on, so false can also mean that registration
        // failed.
        return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    fun addStepListener(listener: StepListener) {
        listeners.add(listener)
    }

    fun removeStepListener(listener: StepListener) {
        listeners.remove(listener)
    }

    fun getTodaySteps(): Long = preferences.getLong(KEY_STEPS + today(), 0L)

    /** The kept days' steps, by ISO date, oldest first. */
    fun getHistory(): Map<String, Long> =
        preferences.all.filterKeys { it.startsWith(KEY_STEPS) }
            .mapKeys { it.key.removePrefix(KEY_STEPS) }
            .mapValues { it.value as Long }
            .toSortedMap()

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_STEP_COUNTER) return
        val counter = event.values[0].toLong()
        val day = today()
        // A new date has no zero yet, and the -1 default falls outside the range, so its first
        // reading becomes the zero: a reading of 10,000 gives 0 steps, and 10,250 later gives 250.
        val zeroKey = KEY_ZERO + day
        // A counter below the day's zero means the device restarted: count on from the new zero.
        val zero = preferences.getLong(zeroKey, -1L).takeIf { it in 0..counter }
            ?: (counter - preferences.getLong(KEY_STEPS + day, 0L)).also { preferences.edit().putLong(zeroKey, it).apply() }
        val steps = counter - zero
        // apply() writes to disk later, but the in-memory preferences change at once, so
        // getTodaySteps sees the new count right away.
        preferences.edit().putLong(KEY_STEPS + day, steps).apply()
        // A copy is iterated so that a listener may remove itself inside onStep.
        listeners.toList().forEach { it.onStep(steps) }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    companion object {
        private const val PREFERENCES_NAME = "com.zenvitec.pedometer"
        private const val KEY_STEPS = "steps-"
        private const val KEY_ZERO = "zero-"

        /**
         * Uses the device's time zone, so days change at local midnight; Locale.US keeps the
         * digits ASCII.
         */
        @JvmStatic
        fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }
}
