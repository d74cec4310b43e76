/*
 * One class backs two composable calls, a card and a bonfire screen section, chosen by which
 * constructor built it. Each constructor stores its arguments in shared untyped fields and records
 * classId. invoke then treats its two arguments as a Composer and an Int of changed flags. It
 * casts the fields back to the types the selected branch needs. Field names do not match what they
 * hold, so the constructor, not the name, tells what each field contains.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.ui.screens.bonfireScreenLambda

class CommonKtLambda6 : Function2<Any?, Any?, Any?> {
    private val classId: Int
    private val first: Any?
    private val firstInt: Boolean
    private val second: Boolean
    private val secondAny: Any?
    private val thirdAny: Any?
    private val firstCount: Int
    private val secondCount: Int

    constructor(title: String, subtitle: String, highlighted: Boolean, locked: Boolean,
                onClick: (String) -> Unit, firstCount: Int, secondCount: Int) {
        classId = 0
        first = title
        secondAny = subtitle
        firstInt = highlighted
        second = locked
        thirdAny = onClick
        this.firstCount = firstCount
        this.secondCount = secondCount
    }

    constructor(catalog: AchievementsCatalog, achievedAndUnlocked: Boolean, editMode: Boolean,
                fileName: () -> String, modifier: Modifier, firstCount: Int, secondCount: Int) {
        classId = 1
        first = catalog
        firstInt = achievedAndUnlocked
        second = editMode
        secondAny = fileName
        thirdAny = modifier
        this.firstCount = firstCount
        this.secondCount = secondCount
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 and p2 must be a Composer and an Int; any other argument throws ClassCastException
        // before a branch is chosen.
        val composer = p1 as Composer
        val changed = p2 as Int
        return when (classId) {
            0 -> commonCardLambda(
                first as String, secondAny as String, firstInt, second,
                thirdAny as (String) -> Unit, firstCount, secondCount,
                composer, changed,
            )
            else -> bonfireScreenLambda(
                first as AchievementsCatalog, firstInt,
                second, secondAny as () -> String,
                thirdAny as Modifier, firstCount, secondCount,
                composer, changed,
            )
        }
    }
}
