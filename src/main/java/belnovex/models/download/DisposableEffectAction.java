/*
 * Routes a single-argument callback by variant. Variant 0 treats the argument as a server name and
 * passes it to ServerSelectKt.selectServer. Any other value treats it as a DisposableEffectScope
 * and returns ProgressCardKt.disposeEffect's result.
 */
package belnovex.models.download;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DisposableEffectAction implements Function1 {
    public final int variant;

    public DisposableEffectAction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                ServerSelectKt.selectServer((String) obj);
                return Unit.INSTANCE;
            default:
                return ProgressCardKt.disposeEffect((DisposableEffectScope) obj);
        }
    }
}
