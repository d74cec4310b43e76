/*
 * Wraps a view model and an Android Context into a one-argument callback. The classId branch casts
 * the incoming value to Uri and forwards all three to a screenAction function, returning its
 * result.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Context
import android.net.Uri
import com.calrelix.bonfire.ui.LauncherViewModel

// classId picks which screen callback this instance stands for.
class GamesScreenLambda15(
    private val model: LauncherViewModel,
    private val context: Context,
    private val classId: Int,
) : Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    return when (classId) {
      0 -> screenAction4(model, context, value as Uri)
      1 -> screenAction21(model, context, value as Uri)
      2 -> screenAction5(model, context, value as Uri)
      3 -> screenAction6(model, context, value as Uri)
      4 -> screenAction7(model, context, value as Uri)
      5 -> screenAction8(model, context, value as Uri)
      6 -> screenAction45(model, context, value as Uri)
      // Ids 8 and above, and any negative id, land here. A null or non-Uri value makes the cast
      // throw.
      7 -> screenAction46(model, context, value as Uri)
      else -> screenAction47(model, context, value as Uri)
    }
  }
}
