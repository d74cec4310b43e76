package com.calrelix.bonfire.ui.components

class CommonKtLambda4(private val classId: Int, private val arg: String, private val thunk: (String) -> Unit) :
    Function0<Unit> {
    /**
     * Any classId other than 0 runs commonThunkLambda2.
     */
    override fun invoke() = when (classId) {
        0 -> commonThunkLambda1(thunk, arg)
        else -> commonThunkLambda2(thunk, arg)
    }
}
