/*
 * Gives a 1200 ms float keyframe cycle whose value is 0 at offset, 1 at offset + 300 and 0 again
 * at offset + 600; offset 200 peaks at 500 ms.
 */
package app.chat.indicator

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.LinearEasing

internal class KeyframesConfigurer(private val offset: Int) :
    (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<Float>) {
        config.durationMillis = 1200
        with(config) {
            0f at offset
            1f at offset + 300 using LinearEasing
            0f at offset + 600 using LinearEasing
        }
    }
}
