package com.calrelix.bonfire.ui.components

class CommonKtLambda4(private val classId: Int, private val arg: String, private val thunk: (String) -> Unit) :
    Function0<Unit> {
    /**
     * Both classIds run the thunk with arg.
     */
    override fun invoke() = when (classId) {
        0 -> thunk(arg)
        else -> thunk(arg)
    }
}
