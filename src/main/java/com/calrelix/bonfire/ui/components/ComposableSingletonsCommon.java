/*
 * Keeps one composable lambda, created at class load, that draws an 18dp check icon, so every
 * caller of getLambda shares the same instance.
 */
package com.calrelix.bonfire.ui.components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier$Companion;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

/** Holds the shared composable lambda that draws an 18dp check icon. */
public final class ComposableSingletonsCommon {
    public static final ComposableSingletonsCommon INSTANCE = new ComposableSingletonsCommon();
    private static Function2 lambda;

    static {
        // The method reference is wrapped once in a ComposableLambdaImpl, with false passed as its
        // tracked flag.
        Function2<Composer, Integer, Unit> block = ComposableSingletonsCommon::checkIcon;
        lambda = new ComposableLambdaImpl(1860921519, false, block);
    }

    private static final Unit checkIcon(Composer composer, int changed) {
        // shouldRun is false only when the low two bits of changed equal 2: changed 2 gives false
        // and changed 3 gives true. Bit 0 is passed along as the force flag.
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(forceFlag, shouldRun)) {
            IconKt.Icon_ww6aTOc(MathKt.getCheck(), null, SizeKt.size_3ABfNKs(Modifier$Companion.$$INSTANCE, 18), 0L,
                    impl, 432, 8);
        } else {
            // When the composer says not to run, the icon's group is skipped and its earlier
            // output is kept.
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda() {
        return lambda;
    }
}
