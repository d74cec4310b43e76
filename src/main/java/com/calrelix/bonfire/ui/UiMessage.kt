package com.calrelix.bonfire.ui

/** A message surfaced to the user, resolved to a string resource plus args. */
data class UiMessage(val res: Int, val args: List<Any> = emptyList())
