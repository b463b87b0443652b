package app.ui.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import app.ui.composables.placeContent
import app.ui.modifier.Modifier

class ComposableContentLambda(val base : Modifier, val start : Int, val end : Int, val content : ComposableLambda) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        base.placeContent(start, end, content, composer, 3073)
    }
}
