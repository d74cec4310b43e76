/*
 * Holds three captured values and a flag, and when invoked with a ColumnScope, composer and int it
 * renders either an installed-driver card body or a performance card body. The choice follows
 * classId, which only the private constructor's callers set, so the public constructor used
 * decides how first, second and third are cast later.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.drivers.InstalledDriver

internal class DriversScreenLambda17 private constructor(
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int = 0,
) : Function3<Any?, Any?, Any?, Any> {
    /**
     * Stores the activate and delete callbacks and the driver under classId 0; at render time the
     * flag is passed ahead of them.
     */
    constructor(flag: Boolean, function: Function0<*>, function1: Function0<*>, driver: InstalledDriver) : this(
        flag = flag,
        first = function,
        second = function1,
        third = driver,
    )
    /**
     * Stores three strings under classId 1; they reach PerformanceCardContent in the given order
     * with the flag after them.
     */
    constructor(first: String, second: String, third: String, flag: Boolean) : this(
        flag = flag,
        first = first,
        second = second,
        third = third,

        classId = 1,
    )
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any =
        when (classId) {
            0 ->
                DriversScreenKt.InstalledDriverCardContent(
                    flag,
                    first as Function0<Unit>,
                    second as Function0<Unit>,
                    third as InstalledDriver,
                    p1 as ColumnScope,
                    p2 as Composer,
                    p3 as Int,
                    )

            else -> {
                PerformanceScreenKt.PerformanceCardContent(
                    first as String,
                    second as String,
                    third as String,
                    flag,
                    p1 as ColumnScope,
                    p2 as Composer,
                    p3 as Int,
                )
            }
        }
}
