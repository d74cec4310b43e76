/*
 * Adapts one view model to a one-argument callback. Invoke casts the untyped value to the type its
 * classId branch expects, then hands model and that value to the matching screenAction function
 * and returns whatever that function returns.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.FrameGenMode
import com.calrelix.bonfire.data.GameLanguage
import com.calrelix.bonfire.data.InternalResolution
import com.calrelix.bonfire.drivers.DriverSource
import com.calrelix.bonfire.ui.LauncherViewModel

// classId picks which screen callback this instance stands for.
class GamesScreenLambda1(
    private val model: LauncherViewModel,
    private val classId: Int,
) : Function1<Any?, Any?> {
  /**
   * If the value is null or of the wrong type, the cast throws before any screen action runs.
   * Callers must therefore pair each id with the type shown here, for example 2 with a Float and
   * 22 with a String.
   */
  override fun invoke(value: Any?): Any? {
    // Several ids share a value type but reach different actions, so swapping two Boolean ids
    // still compiles yet calls the wrong action.
    return when (classId) {
      0 -> screenAction1(model, value as GameLanguage)
      1 -> screenAction25(model, value as Boolean)
      2 -> screenAction26(model, value as Float)
      3 -> screenAction27(model, value as Float)
      4 -> screenAction28(model, value as Float)
      5 -> screenAction29(model, value as Float)
      6 -> screenAction23(model, value as DriverSource)
      7 -> screenAction2(model, value as Boolean)
      8 -> screenAction34(model, value as Boolean)
      9 -> screenAction35(model, value as Boolean)
      10 -> screenAction36(model, value as Boolean)
      11 -> screenAction37(model, value as Boolean)
      12 -> screenAction38(model, value as Boolean)
      13 -> screenAction39(model, value as Boolean)
      14 -> screenAction40(model, value as Boolean)
      15 -> screenAction41(model, value as Boolean)
      16 -> screenAction42(model, value as Boolean)
      17 -> screenAction43(model, value as Boolean)
      18 -> screenAction53(model, value as FrameGenMode)
      19 -> screenAction54(model, value as InternalResolution)
      20 -> screenAction55(model, value as Int)
      21 -> screenAction56(model, value as Float)
      22 -> screenAction57(model, value as String)
      23 -> screenAction58(model, value as Float)
      24 -> screenAction59(model, value as Float)
      25 -> screenAction60(model, value as String)
      26 -> screenAction61(model, value as Int)
      27 -> screenAction62(model, value as String)
      // Any id outside 0..28, negative ones included, falls here and must carry an Int.
      28 -> screenAction63(model, value as Int)
      else -> screenAction64(model, value as Int)
    }
  }
}
