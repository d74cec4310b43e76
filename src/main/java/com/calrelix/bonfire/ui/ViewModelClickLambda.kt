package com.calrelix.bonfire.ui

// Shared click handler over the view model; classId picks the handler.
class ViewModelClickLambda(val model: LauncherViewModel, val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        // Any classId other than 0 or 1 runs apply.
        return when (classId) {
            0 -> settingsViewModelRefresh(model)
            1 -> settingsViewModelReset(model)
            else -> settingsViewModelApply(model)
        }
    }
}
