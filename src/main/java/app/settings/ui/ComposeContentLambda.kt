/*
 * Holds three composable bodies in one class and picks one by kind: a row of single-choice
 * segmented buttons (kind 0), the four items of the top-bar overflow menu (kind 1), and the
 * state-dependent content of a Coil SubcomposeAsyncImage (any other kind). The values first and
 * second are cast differently in each branch, so a caller must pair each kind with the values that
 * branch expects, or a ClassCastException follows. Each branch checks whether it may skip and
 * wraps its work in trace events when tracing is on. Click handlers are kept in remembered slots
 * keyed on the inputs they capture. MenuContent is the entry shown that builds an instance, using
 * kind 1.
 */
package app.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.chat.indicator.ButtonLambdas
import app.chat.indicator.LinkAction
import links.LinkOpener
import belnovex.settings.masking.SettingsCallbacks
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope

/**
 * kind selects the branch of invoke, and first and second take their type from it. For kind 0 they
 * are the option labels and the selected-index state. For kind 1 they are the item-click function
 * and the state given to the first item. For any other kind they are the Loading and Error content
 * lambdas.
 */
class ComposeContentLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?
) {
    /** This body as a composable lambda taking its receiver scope. */
    val content: @Composable (Any?) -> Unit = { p1 -> invoke(p1) }

    /** p1 is the receiver scope; the body runs with the current Composer and no change bits. */
    @Composable
    operator fun invoke(p1: Any?) {
        // The Composer and change bits are taken here rather than passed in, so every branch
        // starts with changed at 0 and learns about its receiver only through composer.changed.
        val p2: Any? = currentComposer
        val p3: Any? = 0
        when (kind) {
            0 -> {
                val singleChoiceSegmentedButtonRowScope = p1 as SingleChoiceSegmentedButtonRowScope
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                // With changed at 0 this test always holds, so the scope is compared: changed
                // becomes 4 if the scope differs from the last composition and 2 if it does not.
                if (changed and 6 == 0) {
                    changed = changed or if (composer.changed(singleChoiceSegmentedButtonRowScope)) 4 else 2
                }
                if (changed and 19 != 18 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(-347916634, changed, -1,
                            "belnovex.settings.general.GeneralSettings.<anonymous>.<anonymous> (GeneralSettings.kt:76)")
                    }
                    // first must be a List of Strings, giving one button per entry, and second
                    // must be the MutableIntState that holds the selected index.
                    val options = first as List<*>
                    options.forEachIndexed { index, option ->
                        val item = option as String
                        val mutableIntState = second as MutableIntState
                        // A button is selected when the state's value equals its own position.
                        // With three options and intValue 1, only the middle button is selected,
                        // and a value outside the range selects none.
                        val selected = mutableIntState.intValue == index
                        // The replace group gives each button's remembered handler its own slot,
                        // so the slots stay aligned as the loop runs.
                        composer.startReplaceGroup(1973117471)
                        val changedInstance = composer.changed(index)
                        var rememberedValue = composer.rememberedValue()
                        // The handler is keyed only on index and is built again when index differs
                        // from the last composition or when nothing is stored yet.
                        if (changedInstance || rememberedValue === Composer.Empty) {
                            rememberedValue = ResetIntAction(mutableIntState, index)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val onClick = rememberedValue as () -> Unit
                        composer.endReplaceGroup()
                        // itemShape shapes each button by its place in the row, so the buttons at
                        // the two ends get the outer corners; it needs options.size to be the full
                        // count of buttons.
                        val shape = SegmentedButtonDefaults.itemShape(index, options.size)
                        val label: @Composable () -> Unit = { Text(item) }
                        singleChoiceSegmentedButtonRowScope.SegmentedButton(
                            selected,
                            onClick,
                            shape,
                            label = label
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // The ColumnScope receiver is only cast here and is not used further.
                p1 as ColumnScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (changed and 17 != 16 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(-1497575938, changed, -1,
                            "belnovex.commonUI.TopBarMenu.<anonymous>.<anonymous> (TopBarMenu.kt:53)")
                    }
                    // The menu is built in this order: a settings item, a divider, then three link
                    // items for contact, guide and donate, each taking its text and icon from
                    // ButtonLambdas.
                    val firstText = ButtonLambdas.settingsTitle
                    composer.startReplaceGroup(-1725730)
                    val onItemClick = first as Function1<*, *>
                    // The first item's handler is keyed only on onItemClick. The three link items
                    // below also key on LinkOpener.
                    val changedInstance = composer.changed(onItemClick)
                    var rememberedValue = composer.rememberedValue()
                    if (changedInstance || rememberedValue === Composer.Empty) {
                        // The first item's handler is a SettingsCallbacks built with the state in
                        // second and with onItemClick, so second must be a MutableState.
                        rememberedValue = SettingsCallbacks(12, second as MutableState<*>, onItemClick)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val firstAction = rememberedValue as () -> Unit
                    composer.endReplaceGroup()
                    // The title and icon lambdas are invoked with change bits 0.
                    DropdownMenuItem(text = { firstText.invoke(composer, 0) }, onClick = firstAction, leadingIcon = { ButtonLambdas.settingsIcon.invoke(composer, 0) })
                    HorizontalDivider()
                    val secondText = ButtonLambdas.contactTitle
                    composer.startReplaceGroup(-1708742)
                    // Each link item repeats the same remember pattern inside its own group, and
                    // only the number given to LinkAction differs (2, 3, 4).
                    var changedKey = composer.changed(LinkOpener) or composer.changed(onItemClick)
                    var rememberedAction = composer.rememberedValue()
                    if (changedKey || rememberedAction === Composer.Empty) {
                        rememberedAction = LinkAction(onItemClick, 2)
                        composer.updateRememberedValue(rememberedAction)
                    }
                    val secondAction = rememberedAction as () -> Unit
                    composer.endReplaceGroup()
                    DropdownMenuItem(text = { secondText.invoke(composer, 0) }, onClick = secondAction, leadingIcon = { ButtonLambdas.chatIcon.invoke(composer, 0) })
                    val thirdText = ButtonLambdas.guideTitle
                    composer.startReplaceGroup(-1691956)
                    changedKey = composer.changed(LinkOpener) or composer.changed(onItemClick)
                    rememberedAction = composer.rememberedValue()
                    if (changedKey || rememberedAction === Composer.Empty) {
                        rememberedAction = LinkAction(onItemClick, 3)
                        composer.updateRememberedValue(rememberedAction)
                    }
                    val thirdAction = rememberedAction as () -> Unit
                    composer.endReplaceGroup()
                    DropdownMenuItem(text = { thirdText.invoke(composer, 0) }, onClick = thirdAction, leadingIcon = { ButtonLambdas.documentIcon.invoke(composer, 0) })
                    val fourthText = ButtonLambdas.donateTitle
                    composer.startReplaceGroup(-1671815)
                    changedKey = composer.changed(LinkOpener) or composer.changed(onItemClick)
                    rememberedAction = composer.rememberedValue()
                    if (changedKey || rememberedAction === Composer.Empty) {
                        rememberedAction = LinkAction(onItemClick, 4)
                        composer.updateRememberedValue(rememberedAction)
                    }
                    val fourthAction = rememberedAction as () -> Unit
                    composer.endReplaceGroup()
                    DropdownMenuItem(text = { fourthText.invoke(composer, 0) }, onClick = fourthAction, leadingIcon = { ButtonLambdas.moreOptionsIcon.invoke(composer, 0) })
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // first holds the optional Loading content and second the optional Error content.
                // first must be a ComposableLambda or null, and second a Function4 or null.
                val scope = p1 as SubcomposeAsyncImageScope
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                // As in kind 0, changed ends as 4 or 2, depending on the scope comparison.
                if (changed and 14 == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                if (changed and 91 != 18 || !composer.skipping) {
                    // The current state picks the branch. Loading and Error may supply their own content
                    // through first and second, while Success and Empty always fall through to the
                    // default drawing.
                    val value = scope.painter.state
                    // The default content is drawn unless a state lambda handled it
                    var draw = true
                    if (value is AsyncImagePainter.State.Loading) {
                        composer.startReplaceableGroup(1739512213)
                        val content = first as ComposableLambda?
                        if (content != null) {
                            // The state lambda receives the scope, the current state, the
                            // composer, and the scope's change bits from changed with 64 added.
                            // Once it runs, draw turns false and the default image is not drawn.
                            content.invoke(scope, value, composer, changed and 14 or 64)
                            draw = false
                        }
                        composer.endReplaceableGroup()
                    } else if (value is AsyncImagePainter.State.Success) {
                        composer.startReplaceableGroup(1739605461)
                        composer.endReplaceableGroup()
                    } else if (value is AsyncImagePainter.State.Error) {
                        composer.startReplaceableGroup(1739696601)
                        val content = second as Function4<Any?, Any?, Any?, Any?, Any?>?
                        if (content != null) {
                            content.invoke(scope, value, composer, changed and 14 or 64)
                            draw = false
                        }
                        composer.endReplaceableGroup()
                    } else {
                        // A state outside the four known types opens and closes an empty group and
                        // then throws NoWhenBranchMatchedException, which ends this composition
                        // with that error.
                        if (value !is AsyncImagePainter.State.Empty) {
                            composer.startReplaceableGroup(-82435959)
                            composer.endReplaceableGroup()
                            throw NoWhenBranchMatchedException()
                        }
                        composer.startReplaceableGroup(1739782316)
                        composer.endReplaceableGroup()
                    }
                    if (draw) {
                        // Draws the painter's current image through the scope; for Loading or
                        // Error this still runs when no lambda was supplied.
                        scope.SubcomposeAsyncImageContent()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}

/**
 * The items of the top-bar overflow menu: kind 1 of [ComposeContentLambda], with the menu's
 * visibility callback and the state the first item sets.
 */
@Composable
fun ColumnScope.MenuContent(onShowMenuChange: (Boolean) -> Unit, showSettings: MutableState<Boolean>) {
    // Invokes the instance directly with this ColumnScope as the receiver, so the items compose
    // inside the caller's menu column; a new instance is created on each recomposition.
    ComposeContentLambda(1, onShowMenuChange, showSettings)(this)
}
