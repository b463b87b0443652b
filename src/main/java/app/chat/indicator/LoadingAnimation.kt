/*
 * Draws a loading indicator of three small circles whose scale is driven by a never-ending
 * animation, each circle given a delay 300 larger than the one before. The row composable passes
 * the colour, size and delay to each dot, and each dot builds its own infinite transition from a
 * remembered keyframe configuration. The animated value is added to 1 before scaling, so a value
 * of 0 leaves a dot at its set size.
 */
package app.chat.indicator

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Three dots in a row, each bouncing with a growing delay.
 */
@JvmName("bouncingDotsAnimation")
@Composable
fun bouncingDotsAnimation(
    modifier: Modifier,
    color: Color = MaterialTheme.colorScheme.primary
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Content is 26dp wide (three 6dp dots plus two 4dp gaps), or 34dp with the 4dp padding on
        // both sides.
        Row(
            modifier = Modifier.padding(4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            bouncingDot(
                color = color,
                size = 6.dp,
                delay = 0
            )
            Spacer(Modifier.width(4.dp))
            // Delays of 0, 300 and 600 put the dots out of step, so they move one after another.
            bouncingDot(
                color = color,
                size = 6.dp,
                delay = 300
            )
            Spacer(Modifier.width(4.dp))
            bouncingDot(
                color = color,
                size = 6.dp,
                delay = 600
            )
        }
    }
}

/**
 * A single circular dot whose scale follows a repeating keyframe animation.
 */
@Composable
fun bouncingDot(
    color: Color,
    size: Dp,
    delay: Int
) {
    val infiniteTransition = rememberInfiniteTransition()
    // No keys are given, so the configurer is built once from the first delay and a later delay
    // change does not rebuild it.
    val keyframesConfigurer = remember {
        KeyframesConfigurer(delay)
    }

    // Start and target are both 0f, so any motion comes only from the keyframes; Restart starts
    // each cycle again from its beginning.
    val animation = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes(keyframesConfigurer),
            repeatMode = RepeatMode.Restart
        )
    )

    // The animated value is an offset on top of the dot's normal scale.
    Box(
        modifier = Modifier
            .size(size)
            .scale(animation.value + 1f)
            .background(color, CircleShape)
    )
}

/**
 * Uses the default colour, the theme's primary colour.
 */
@Composable
fun loadingIndicator(modifier: Modifier) {
    bouncingDotsAnimation(modifier = modifier)
}
