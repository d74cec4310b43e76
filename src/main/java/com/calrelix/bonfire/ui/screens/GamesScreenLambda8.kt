/*
 * Turns one activity-result launcher, which takes a String and yields a nullable Uri, into a
 * no-argument action. Invoke hands the launcher to the screenAction chosen by classId, and ids of
 * 7 and up or below 0 all reach screenAction52.
 */
package com.calrelix.bonfire.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

// classId picks which launcher callback this instance stands for.
class GamesScreenLambda8(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val classId: Int,
) : Function0<Unit> {
  override fun invoke() {
    return when (classId) {
      0 -> screenAction15(launcher)
      1 -> screenAction22(launcher)
      2 -> screenAction16(launcher)
      3 -> screenAction17(launcher)
      4 -> screenAction18(launcher)
      5 -> screenAction19(launcher)
      6 -> screenAction51(launcher)
      else -> screenAction52(launcher)
    }
  }
}
