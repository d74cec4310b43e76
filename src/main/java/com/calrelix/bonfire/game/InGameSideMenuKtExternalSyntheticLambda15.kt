/*
 * Captures one Int and works as a one-argument function. Most ids pair that Int with an incoming
 * GameConfig and hand both to a target. Id 1 instead checks the argument type and runs a snapshot
 * step over the current thread's Compose snapshot. The secondary constructor builds that id 1 form
 * from an index.
 */
package com.calrelix.bonfire.game

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.getCurrentThreadSnapshot
import androidx.compose.runtime.snapshots.makeCurrentNonObservable
import androidx.compose.runtime.snapshots.restoreNonObservable

import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.ui.screens.`$r8$lambda$0gtcuEIM_Yo6tjj89HiQoIwhcok`
import com.calrelix.bonfire.ui.screens.`$r8$lambda$EpX249bHIDrGsgrt2YtZG8fmW7w`
import com.calrelix.bonfire.ui.screens.`$r8$lambda$rbFurf2oPrLKJakbo1C37xv7qTs`

public final class `InGameSideMenuKt$$ExternalSyntheticLambda15`(
    @JvmField public final val `f$0`: Int,
    @JvmField public final val `$r8$classId`: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (`$r8$classId`) {
        0 -> `$r8$lambda$iQ8CPurEeG2AtRyJD2LNZkedXPQ`(`f$0`, value as GameConfig)
        1 -> {
            // The cast result is discarded. It serves only as a type check, so any argument that
            // is not a NestedPrefetchScopeImpl throws ClassCastException before the snapshot work
            // starts.
            value as LazyLayoutPrefetchState.NestedPrefetchScopeImpl
            // Runs with the current snapshot made non-observable, then restores its read observer
            val currentThreadSnapshot: Snapshot? = getCurrentThreadSnapshot()
            // The read observer is captured before makeCurrentNonObservable runs, so
            // restoreNonObservable gets back the observer that was active beforehand. When there
            // is no current snapshot, both currentThreadSnapshot and function are null.
            val function = currentThreadSnapshot?.readObserver
            restoreNonObservable(
                currentThreadSnapshot,
                makeCurrentNonObservable(currentThreadSnapshot),
                function
            )
            Unit
        }
        2 -> `$r8$lambda$nPzIOLUpk2NrL4w8oBtysnRm8p4`(`f$0`, value as GameConfig)
        3 -> `$r8$lambda$3KbaxyN02CZnniw0xZLvV3jzaSk`(`f$0`, value as GameConfig)
        4 -> `$r8$lambda$0gtcuEIM_Yo6tjj89HiQoIwhcok`(`f$0`, value as GameConfig)
        5 -> `$r8$lambda$EpX249bHIDrGsgrt2YtZG8fmW7w`(`f$0`, value as GameConfig)
        else -> `$r8$lambda$rbFurf2oPrLKJakbo1C37xv7qTs`(`f$0`, value as GameConfig)
    }

    /**
     * Fixes `$r8$classId` at 1 and stores index as f$0, so objects built this way always take the
     * snapshot branch.
     */
    public constructor(state: LazyListState, index: Int) : this(index, 1)
}
