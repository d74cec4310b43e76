/*
 * A three-argument function that serves many unrelated callers from one class. `$r8$classId`
 * selects a branch, and the single captured value f$0 is cast to whatever that branch needs.
 * Several branches forward to Compose content targets that take a scope, a Composer and an Int.
 * Others act directly: they forward a pointer position, pass a Throwable to a captured lambda,
 * unlock a mutex or release a semaphore. Which of the three arguments a branch reads differs, and
 * the direct branches return Unit.
 */
package com.calrelix.bonfire.game

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

import com.calrelix.bonfire.controls.`$r8$lambda$seEQHGjppvuerpf8bOSyxg0xuC4`
import com.calrelix.bonfire.controls.`ControlsEditorActivityKt$$ExternalSyntheticLambda1`
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.ui.components.`$r8$lambda$671BnUTNi0u42i8zObuheglSM70`
import com.calrelix.bonfire.ui.components.`$r8$lambda$IhZ2wvVOV8X8n_rS5VSG0uDFOec`
import com.calrelix.bonfire.ui.screens.`$r8$lambda$wBCdFpfJsEfw1N5Xn9GB05hLOiA`

import kotlin.io.`FilesKt__FileReadWriteKt$$ExternalSyntheticLambda0`

import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl

public final class `InGameSideMenuKt$$ExternalSyntheticLambda20`(
    @JvmField public final val `$r8$classId`: Int,
    @JvmField public final val `f$0`: Any?
) : (Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        first: Any?,
        second: Any?,
        third: Any?
    ): Any? {
        val classId = `$r8$classId`
        val captured = `f$0`
        return when (classId) {
            0 -> `$r8$lambda$TMnZ6f9NEUatu3alsUvuAG9pEg4`(
                captured as AchievementsCatalog,
                first as LazyItemScope,
                second as Composer,
                third as Int
            )
            // Only the second argument is read, and it must be a PointerInputChange. Its position
            // is what the captured lambda receives.
            1 -> {
                val lambda = captured as `ControlsEditorActivityKt$$ExternalSyntheticLambda1`
                val change = second as PointerInputChange
                lambda.invoke(change.position)
                Unit
            }
            2 -> `$r8$lambda$seEQHGjppvuerpf8bOSyxg0xuC4`(
                captured as MutableState<String>,
                first as RowScope,
                second as Composer,
                third as Int
            )
            3 -> `$r8$lambda$eGhy7_4uxilZCpHvqENfWJsGUkY`(
                captured as InGameOverlayState,
                first as AnimatedVisibilityScope,
                second as Composer,
                third as Int
            )
            4 -> `$r8$lambda$671BnUTNi0u42i8zObuheglSM70`(
                captured as String,
                first as RowScope,
                second as Composer,
                third as Int
            )
            5 -> `$r8$lambda$IhZ2wvVOV8X8n_rS5VSG0uDFOec`(
                captured as (Composer, Int) -> Unit,
                first as FlowRowScope,
                second as Composer,
                third as Int
            )
            6 -> `$r8$lambda$wBCdFpfJsEfw1N5Xn9GB05hLOiA`(
                captured as Context,
                first as ColumnScope,
                second as Composer,
                third as Int
            )
            // Here the first argument is treated as a Throwable and passed to the captured lambda.
            // The lambda's result is dropped.
            7 -> {
                val lambda = captured as `FilesKt__FileReadWriteKt$$ExternalSyntheticLambda0`
                lambda.invoke(first as Throwable)
                Unit
            }
            8 -> {
                // Reached through the secondary constructor. Invoking it ignores all three
                // arguments and acts only on the captured mutex.
                val impl = captured as MutexImpl
                // Clears the owner before unlocking
                MutexImpl.`owner$volatile$FU`.set(impl, null)
                // unlock is given a null owner, consistent with the null just written to the owner
                // field.
                impl.unlock(null)
                Unit
            }
            else -> {
                // Any id other than 0 to 8 lands here and releases one permit on the captured
                // SemaphoreAndMutexImpl.
                val impl = captured as SemaphoreAndMutexImpl
                impl.release()
                Unit
            }
        }
    }

    /**
     * Builds the id 8 form with the mutex stored as f$0, so every call clears that mutex's owner
     * and unlocks it.
     */
    public constructor(impl: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) : this(8, impl)
}
