/*
 * Collects static helpers used across the app's UI: Compose screens and dialogs for action search,
 * language selection, chat templates and an overflow menu; Glance app-widget code that turns a
 * GlanceModifier into RemoteViews calls; and small runtime helpers for coroutine contexts, lazy
 * values, sets, progressions and class lookups. The Glance path starts at applyModifiers, which
 * folds the modifier into one slot per kind. It then passes width and height to applyWidthModifier
 * and applyHeightModifier, or, for fixed dp sizes inside a complex layout, to an inflated size
 * view. Last, it sets actions, corners, padding, descriptions and visibility. ignoreResult emits
 * the marker node that containsMatchingEmittable later finds in the emitted tree. The suppressions
 * let the file reach internal declarations of the Glance and Kotlin libraries, such as
 * TranslationContext, Ref and SetBuilder; the companion holds no fields, and the composables that
 * need UI state keep it in remember blocks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.text.InputType
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import android.widget.RemoteViews
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.lifecycle.viewmodel.compose.viewModel
import app.chat.ChatViewModel
import chat.LambdaViewModelFactory
import app.ui.actions.SwitchAction
import app.chat.inputarea.InputStateAction
import app.chat2.HistoryViewModel
import androidx.navigation.NavController
import belnovex.R
import java.util.Collections
import java.util.Locale
import app.messages.MessageManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.glance.LocalSize
import androidx.glance.appwidget.SizeMode
import androidx.glance.unit.Dimension
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import androidx.glance.Applier
import androidx.glance.Emittable
import androidx.glance.EmittableWithChildren
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.EmittableIgnoreResult
import androidx.glance.Visibility
import androidx.glance.VisibilityModifier
import androidx.glance.action.ActionModifier
import androidx.glance.action.ActionParameters
import androidx.glance.action.MutableActionParameters
import androidx.glance.appwidget.ApplyModifiersApi31Impl
import androidx.glance.appwidget.CornerRadiusModifier
import androidx.glance.appwidget.InsertedViewInfo
import androidx.glance.appwidget.TranslationContext
import androidx.glance.appwidget.action.getFillInIntentForAction
import androidx.glance.appwidget.action.getPendingIntentForAction
import androidx.glance.appwidget.inflateViewStub
import androidx.glance.layout.HeightModifier
import androidx.glance.layout.PaddingModifier
import androidx.glance.layout.WidthModifier
import androidx.glance.semantics.SemanticsModifier
import androidx.glance.semantics.SemanticsProperties
import kotlin.collections.builders.SetBuilder
import kotlin.jvm.internal.Ref

abstract class WidgetComposables {

    abstract fun onEvent(manager: MessageManager)
    abstract fun onError(error: Throwable)

    companion object {

        /**
         * Walks up the parents of the view when an input connection exists but no hint text is set.
         */
        @JvmStatic
        fun checkHintParents(connection: InputConnection?, info: EditorInfo, view: TextView) {
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = view.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        // The check uses identity (===) because EmptyCoroutineContext is a singleton object; for a
        // non-empty context, element.plus merges the two, and an element of context replaces one
        // with the same key.
        @JvmStatic
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            // When context is EmptyCoroutineContext, element is returned as is; otherwise element
            // is folded into context.
            if (context === EmptyCoroutineContext) {
                return element
            }
            return element.plus(context)
        }

        // Wraps the element in an immutable one-element set from Collections.singleton; null is
        // accepted as the element, and add or remove on the result throws
        // UnsupportedOperationException.
        @JvmStatic
        fun singletonSet(element: Any?): Set<Any?> {
            return Collections.singleton(element)
        }

        /**
         * Checks recursively whether the emittable or one of its children is an [EmittableIgnoreResult].
         */
        @JvmStatic
        fun containsMatchingEmittable(emittable: Emittable): Boolean {
            // The search is depth-first and stops at the first hit. A node that is itself the
            // marker returns true before its children are looked at, and any() short-circuits over
            // the children. A tree holding the marker anywhere returns true, while a leaf that is
            // not the marker returns false; ignoreResult is what emits this marker.
            if (emittable is EmittableIgnoreResult) {
                return true
            }
            if (emittable is EmittableWithChildren) {
                val children = emittable.children as ArrayList<Emittable>
                if (children.any { containsMatchingEmittable(it) }) {
                    return true
                }
            }
            return false
        }

        /**
         * Renders LaTeX content through the optional RenderX library, looked up by reflection.
         * Returns false when the library is missing or rendering fails.
         */
        @JvmStatic
        fun renderLatex(modifier: Modifier, content: String): Boolean {
            // The first lookup only probes for the class; a ClassNotFoundException is caught,
            // logged at debug level and turned into false, so a missing RenderX costs a log line
            // rather than a crash.
            val available = try {
                Class.forName("live.pw.renderX.RenderX")
                true
            } catch (e: Exception) {
                Log.d("RenderXUtils", "RenderX library is not available", e)
                false
            }
            if (available) {
                return try {
                    // The method is looked up by name and the exact parameter types (String,
                    // Modifier), and invoke gets null as its receiver, so it must be static;
                    // content goes first and modifier second, the reverse of this function's own
                    // parameter order.
                    Class.forName("live.pw.renderX.RenderX")
                        .getMethod("invoke", String::class.java, Modifier::class.java)
                        .invoke(null, content, modifier)
                    // True only means the reflective call returned without throwing; whatever the
                    // invoked method returns is discarded.
                    true
                } catch (e: Exception) {
                    Log.e("RenderXUtils", "Failed to render LaTeX content", e)
                    false
                }
            }
            return false
        }

        /**
         * Converts an unsigned 64-bit value to a double.
         */
        @JvmStatic
        fun ulongToDouble(value: Long): Double {
            return (value ushr 11).toDouble() * 2048 + (value and 0x7ffL).toDouble()
        }

        /**
         * Action search screen composable.
         */
        @Composable
        @JvmStatic
        fun actionSearchScreen(viewModel: ChatViewModel, onNavigateBack: () -> Unit) {
            // The list is remembered per viewModel, so it is built once. Whether the undo entry
            // appears depends on the undo stack at that moment; later pushes or pops do not add or
            // remove it until the screen leaves composition or gets a different view model.
            val allActions = remember(viewModel) {
                val list = ArrayList<ActionItem>()
                val inputState = viewModel.userInputHelper
                // An empty undo stack yields null and the entry is left out, so the list then
                // holds only the clear-chat entry; otherwise undo comes first.
                val undoAction = if (inputState.undoStack.isEmpty()) {
                    null
                } else {
                    ActionItem(2131231029, "Undo Text Change", InputStateAction(inputState, 1))
                }
                if (undoAction != null) {
                    list.add(undoAction)
                }
                list.add(ActionItem(2131230870, "Clear Chat", SwitchAction(viewModel, 3)))
                list
            }
            // The query lives in a MutableState that is passed whole to ActionSearchContent, so
            // edits there recompose this function and re-run the filter below.
            val searchQuery = remember { mutableStateOf("") }
            val focusRequester = remember { FocusRequester() }
            // Keyed on Unit, the effect runs once when the screen enters composition, not on each
            // recomposition, so focus is requested only on first show.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
            // A blank query, including one of only spaces, shows every action; otherwise titles
            // are matched as case-insensitive substrings, e.g. "cle" keeps "Clear Chat" and drops
            // "Undo Text Change". The filter runs on every recomposition, over a list of at most
            // two items.
            var actions: List<ActionItem> = allActions
            if (!searchQuery.value.isBlank()) {
                actions = actions.filter { it.title.contains(searchQuery.value, ignoreCase = true) }
            }
            Scaffold(
                topBar = {
                    ActionSearchTopBar(onNavigateBack)
                },
                content = { paddingValues ->
                    ActionSearchContent(focusRequester, actions, onNavigateBack, searchQuery, paddingValues)
                }
            )
        }

        @Composable
        @JvmStatic
        fun forEachSize(sizeMode: SizeMode?, minSize: DpSize, content: @Composable () -> Unit) {
            // A null sizeMode throws NoWhenBranchMatchedException before anything is composed.
            if (sizeMode == null) {
                throw NoWhenBranchMatchedException()
            }
            // Only minSize is used, so content is composed exactly once, inside sizeBox with
            // LocalSize set to minSize.
            listOf(minSize).map { size ->
                sizeBox(size, sizeMode, content)
            }
        }

        @Composable
        @JvmStatic
        fun ignoreResult() {
            // The node has no properties to update, so the empty update block is all it needs; the
            // EmittableIgnoreResult it adds to the Glance tree is what containsMatchingEmittable
            // looks for.
            ComposeNode<Emittable, Applier>(
                factory = { EmittableIgnoreResult() },
                update = {}
            )
        }

        /**
         * Searchable dialog listing the supported languages.
         *
         * @param onDismiss Called when the dialog is dismissed
         * @param onSelectLanguage Called with the selected language
         * @param currentLanguages Languages that are currently selected
         * @param supportedLanguages All languages that can be selected
         */
        @Composable
        @JvmStatic
        fun languageSelectorDialog(
            onDismiss: () -> Unit,
            onSelectLanguage: (Locale) -> Unit,
            currentLanguages: List<Locale>,
            supportedLanguages: List<Locale>
        ) {
            // Remembered across recompositions so the typed query survives; it is handed to
            // languageList, and any change made there recomposes this dialog and refilters.
            val searchQuery = remember { mutableStateOf("") }

            // These log calls sit in the composable body, so they run on every recomposition,
            // including each keystroke that changes the query.
            Log.d("LanguageSelector", "LanguageSelectorDialog: ${supportedLanguages.size} supported languages")

            // Log first few languages for debugging
            if (supportedLanguages.isNotEmpty()) {
                Log.d("LanguageSelector", "First few languages: ${supportedLanguages.take(5).map { it.displayName }}")
            }

            // Filter languages based on search query
            val filteredLanguages = remember(searchQuery.value, supportedLanguages) {
                // Keyed on the query and the list, the filter re-runs only when either changes.
                // The check is isEmpty rather than isBlank, so a query of one space still filters,
                // keeping only display names that contain a space. Matching is case-insensitive on
                // Locale.displayName, which is rendered in the device's default locale, e.g. "ger"
                // matches "German" on an English device.
                if (searchQuery.value.isEmpty()) supportedLanguages
                else supportedLanguages.filter { language ->
                    language.displayName.contains(searchQuery.value, ignoreCase = true)
                }
            }

            // Both the filtered list and the full list go to languageList, together with
            // currentLanguages and the selection callback; the confirm button receives only
            // onDismiss.
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = {
                    LanguageDialogCloseButton(onDismiss)
                },
                title = {
                    LanguageDialogTitle(supportedLanguages)
                },
                text = {
                    languageList(filteredLanguages, supportedLanguages, currentLanguages, onSelectLanguage, searchQuery)
                }
            )
        }

        @Composable
        @JvmStatic
        fun sizeBox(size: DpSize, sizeMode: SizeMode, content: @Composable () -> Unit) {
            // Any read of LocalSize inside content sees size; sizeMode is accepted but not read
            // here.
            CompositionLocalProvider(LocalSize provides size) {
                content()
            }
        }

        /**
         * Template selector screen composable for chat templates.
         */
        @Composable
        @JvmStatic
        fun templateScreen(navController: NavController, insertTemplate: (String) -> Unit = {}) {
            // State for template dialog
            val showDialog = remember { mutableStateOf(false) }

            // Get view model
            val context = LocalContext.current
            // viewModel() returns the instance already stored in the nearest ViewModelStoreOwner
            // when there is one, so the factory lambda, and the LocalContext it captures, is used
            // only for the first creation.
            val viewModel: HistoryViewModel = viewModel(factory = LambdaViewModelFactory { HistoryViewModel(context) })

            // Load templates
            LaunchedEffect(Unit) {
                // Runs once on entering composition, so templates are loaded on first show and not
                // on each recomposition.
                viewModel.loadTemplates()
            }

            // Observe the UI state
            val history by viewModel.history.observeAsState(emptyList())

            // Template selector screen
            Scaffold(
                topBar = {
                    TemplateTopBar(navController = navController, showDialog = showDialog)
                },
                content = { paddingValues ->
                    TemplateContent(
                        history = history,
                        insertTemplate = insertTemplate,
                        viewModel = viewModel,
                        navController = navController,
                        padding = paddingValues
                    )
                }
            )

            // Template input dialog
            if (showDialog.value) {
                // Dismissing from outside the dialog sets showDialog to false, which removes the
                // dialog on the next recomposition. The buttons receive the same MutableState, so
                // any change they make to it shows or hides the dialog the same way.
                AlertDialog(
                    onDismissRequest = { showDialog.value = false },
                    confirmButton = {
                        TemplateDialogConfirmButton(
                            viewModel = viewModel,
                            showDialog = showDialog
                        )
                    },
                    dismissButton = {
                        TemplateDialogDismissButton(showDialog)
                    },
                    title = {
                        TemplateDialogTitle()
                    },
                    text = {
                        TemplateDialogText()
                    }
                )
            }
        }

        /**
         * Top app bar menu for overflow actions.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        @JvmStatic
        fun topBarMenu(showMenu: Boolean, onShowMenuChange: (Boolean) -> Unit, context: Context) {
            // The confirm dialog's state is local to this composable, while showMenu is owned by
            // the caller and changed only through onShowMenuChange.
            val showConfirmDialog = remember { mutableStateOf(false) }

            // Confirm reset dialog
            if (showConfirmDialog.value) {
                // On confirm, the history is cleared before the dialog is hidden; dismissing skips
                // clearChatHistory and only hides the dialog.
                ConfirmDialog(
                    onConfirm = {
                        clearChatHistory(context)
                        showConfirmDialog.value = false
                    },
                    onDismiss = { showConfirmDialog.value = false },
                    message = stringResource(R.string.clear_history_confirmation)
                )
            }

            // Dropdown menu
            Box {
                // Tapping the icon only asks the caller to open the menu; the menu appears once
                // the caller passes showMenu back as true.
                IconButton(
                    onClick = { onShowMenuChange(true) }
                ) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }

                // MenuContent receives the confirm dialog's state, so a menu item can open the
                // dialog even though the dialog is declared above the menu.
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { onShowMenuChange(false) }
                ) {
                    MenuContent(
                        onShowMenuChange = onShowMenuChange,
                        showDialog = showConfirmDialog
                    )
                }
            }
        }

        // Applies every modifier element in one pass. The fold records at most one element per
        // kind, and each recorded kind then becomes RemoteViews calls on viewDef.mainViewId, or on
        // the size view when a complex layout needs one. Throws IllegalStateException when a
        // complex view is used on API 31 or later.
        @JvmStatic
        fun applyModifiers(translationContext: TranslationContext, views: RemoteViews, modifier: GlanceModifier, viewDef: InsertedViewInfo) {
            val context = translationContext.context
            // Ref.ObjectRef boxes let the fold lambda write these slots; each starts null, meaning
            // the modifier had no element of that kind.
            val widthRef = Ref.ObjectRef<Any?>()
            val heightRef = Ref.ObjectRef<Any?>()
            val paddingRef = Ref.ObjectRef<Any?>()
            val cornerRadiusRef = Ref.ObjectRef<Any?>()
            val visibilityRef = Ref.ObjectRef<Any?>()
            // Visible is the default, so setViewVisibility at the end always runs, even when the
            // modifier has no VisibilityModifier.
            visibilityRef.element = Visibility.Visible
            val actionRef = Ref.ObjectRef<Any?>()
            val auxiliaryRef = Ref.ObjectRef<Any?>()
            val unsupportedRef = Ref.ObjectRef<Any?>()
            val semanticsRef = Ref.ObjectRef<Any?>()
            // foldIn visits elements from the outermost (first chained) to the innermost. For most
            // kinds a later element overwrites an earlier one, so the innermost wins, while
            // padding elements are summed with plus. Example: padding 4 dp then 6 dp on the same
            // side gives 10 dp, but width 50 dp then width 80 dp keeps 80 dp.
            modifier.foldIn(Unit) { _, element ->
                when (element) {
                    is ActionModifier -> actionRef.element = element
                    is WidthModifier -> widthRef.element = element
                    is HeightModifier -> heightRef.element = element
                    is PaddingModifier -> paddingRef.element = (paddingRef.element as PaddingModifier?)?.plus(element) ?: element
                    is VisibilityModifier -> visibilityRef.element = element.visibility
                    is CornerRadiusModifier -> cornerRadiusRef.element = element.radius
                    is SemanticsModifier -> semanticsRef.element = element
                    else -> auxiliaryRef.element = element
                }
                // The fold's accumulator is unused; every result lives in the Ref slots.
                Unit
            }
            // These casts match what the fold stored, since each slot is written only from its
            // matching branch.
            val width = widthRef.element as WidthModifier?
            val height = heightRef.element as HeightModifier?
            val layoutId = viewDef.complexViewId
            val viewId = viewDef.mainViewId
            // A layoutId of View.NO_ID means no complex layout, so width and height go straight onto the
            // view; otherwise sizing needs the extra size view below.
            if (layoutId == View.NO_ID) {
                // Without a complex layout, the sizes go straight to the main view, and the
                // helpers apply their per-API rules.
                if (width != null) {
                    applyWidthModifier(views, width, viewId)
                }
                if (height != null) {
                    applyHeightModifier(views, height, viewId)
                }
            } else {
                // A complex layout is valid only below API 31.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    throw IllegalStateException("There is currently no valid use case where a complex view is used on Android S")
                }
                // Only a fixed dp size on either axis needs the size view; if both axes are Wrap,
                // Fill, Expand or absent, nothing is inflated and no size is set here.
                val widthDimension: Dimension? = width?.width
                val heightDimension: Dimension? = height?.height
                if (isDpDimension(widthDimension) || isDpDimension(heightDimension)) {
                    // Expand counts as neither filling nor wrapping here, so an Expand axis picks
                    // the same layout as a Dp axis.
                    val fillsWidth = widthDimension is Dimension.Fill || widthDimension is Dimension.Wrap
                    val fillsHeight = heightDimension is Dimension.Fill || heightDimension is Dimension.Wrap
                    // One of four layouts is chosen by whether each axis is Fill or Wrap, and
                    // its id is then the target for setWidth and setHeight.
                    val sizeViewId = views.inflateViewStub(
                        translationContext, 2131362324,
                        if (fillsWidth && fillsHeight) 2131559682
                        else if (fillsWidth) 2131559683
                        else if (fillsHeight) 2131559684
                        else 2131559685,
                        null
                    )
                    val expand = Dimension.Expand
                    val fill = Dimension.Fill
                    val wrap = Dimension.Wrap
                    // Dp is converted to pixels with the display density and truncated by toInt,
                    // e.g. 100 dp at density 2.625 gives 262.5, set as 262. Wrap, Fill, Expand and
                    // null set nothing on this axis, and any other Dimension subtype throws.
                    if (widthDimension is Dimension.Dp) {
                        views.setInt(
                            sizeViewId, "setWidth",
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDimension.dp.value, context.resources.displayMetrics).toInt()
                        )
                    } else if (!(widthDimension == wrap || widthDimension == fill || widthDimension == expand || widthDimension == null)) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Height follows the same conversion and rules; setWidth and setHeight go only
                    // to the inflated size view, never to viewId.
                    if (heightDimension is Dimension.Dp) {
                        views.setInt(
                            sizeViewId, "setHeight",
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDimension.dp.value, context.resources.displayMetrics).toInt()
                        )
                    } else if (!(heightDimension == wrap || heightDimension == fill || heightDimension == expand || heightDimension == null)) {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            // Only the innermost ActionModifier recorded by the fold is applied.
            val actionModifier = actionRef.element as ActionModifier?
            if (actionModifier != null) {
                val action = actionModifier.action
                // translationContext.actionTargetId, when set, replaces the view id as the click target.
                val targetViewId = translationContext.actionTargetId ?: viewId
                // Any Throwable while building or setting the intent is logged and swallowed, so
                // corners, padding, description and visibility below are still applied.
                try {
                    // Fill-in intents only act when an enclosing collection provides a pending
                    // intent template, so this branch follows translationContext.isLazyCollectionDescendant.
                    if (translationContext.isLazyCollectionDescendant) {
                        views.setOnClickFillInIntent(targetViewId, getFillInIntentForAction(action, translationContext, targetViewId) { it })
                    } else {
                        views.setOnClickPendingIntent(targetViewId, getPendingIntentForAction(action, translationContext, targetViewId, { it }, 0))
                    }
                } catch (t: Throwable) {
                    Log.e("GlanceAppWidget", "Unrecognized Action: $action", t)
                }
            }
            // The radius is applied through ApplyModifiersApi31Impl on API 31 and later; on older
            // devices it is only logged and the view is left unchanged.
            val cornerRadius = cornerRadiusRef.element as Dimension?
            if (cornerRadius != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ApplyModifiersApi31Impl.applyRoundedCorners(views, viewId, cornerRadius)
                } else {
                    Log.w("GlanceAppWidget", "Cannot set the rounded corner of views before Api 31.")
                }
            }
            // toDp resolves the summed padding into dp using resources. It is null when no padding
            // element was present, and then setViewPadding is not called at all.
            val padding = (paddingRef.element as PaddingModifier?)?.toDp(context.resources)
            if (padding != null) {
                val resources: Resources = context.resources
                // Each side adds the .resourceIds part, resolved against resources, to the plain .dp part, so
                // both kinds of padding on one side add up.
                val left = padding.left
                val start = padding.start
                val top = padding.top
                val right = padding.right
                val end = padding.end
                val bottom = padding.bottom
                val isRtl = translationContext.isRtl
                // Resolve start/end into absolute left/right by layout direction
                val absoluteLeft = left + (if (isRtl) end else start)
                val absoluteRight = right + (if (!isRtl) end else start)
                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                // Each side is converted from dp to pixels on its own and truncated, e.g. 12 dp at
                // density 2.0 gives 24 px, and 2.5 dp at density 1.5 gives 3.75, set as 3.
                val leftPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, absoluteLeft.value, displayMetrics).toInt()
                val topPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top.value, displayMetrics).toInt()
                val rightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, absoluteRight.value, displayMetrics).toInt()
                val bottomPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom.value, displayMetrics).toInt()
                // Padding targets the main view id even when translationContext.actionTargetId
                // redirected the click above.
                views.setViewPadding(viewDef.mainViewId, leftPx, topPx, rightPx, bottomPx)
            }
            if (unsupportedRef.element != null) {
                throw ClassCastException()
            }
            // Only ContentDescription is read from the semantics. Several descriptions are joined
            // with ", ", joinToString's default, e.g. ["Play", "Song"] becomes "Play, Song";
            // without that property the description is not touched.
            val semantics = semanticsRef.element as SemanticsModifier?
            if (semantics != null) {
                val descriptions = semantics.configuration.getOrNull(SemanticsProperties.ContentDescription) as List<*>?
                if (descriptions != null) {
                    views.setContentDescription(viewId, descriptions.joinToString())
                }
            }
            // The ordinals follow Glance's Visibility order Visible, Invisible, Gone, mapped to
            // the matching View constants.
            val visibility = when ((visibilityRef.element as Visibility).ordinal) {
                0 -> View.VISIBLE
                1 -> View.INVISIBLE
                2 -> View.GONE
                else -> throw NoWhenBranchMatchedException()
            }
            // Always called, so a view without a visibility modifier is explicitly set to VISIBLE.
            views.setViewVisibility(viewId, visibility)
        }

        // Below API 31, only Expand, Fill and Wrap pass, and nothing is set on the view. A Dp
        // height there throws IllegalArgumentException, because it needs the size view that
        // applyModifiers inflates for complex layouts. On API 31 and 32, Expand and Wrap are
        // skipped and only Fill and Dp are set; from API 33, every value is set through
        // ApplyModifiersApi31Impl.
        @JvmStatic
        fun applyHeightModifier(views: RemoteViews, modifier: HeightModifier, viewId: Int) {
            val height = modifier.height
            val sdkInt = Build.VERSION.SDK_INT
            val wrap = Dimension.Wrap
            val expand = Dimension.Expand
            if (sdkInt < Build.VERSION_CODES.S) {
                val supported = listOf(expand, Dimension.Fill, wrap)
                if (!supported.contains(height)) {
                    throw IllegalArgumentException("Using a height of $height requires a complex layout before API 31")
                }
            } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU || !listOf(expand, wrap).contains(height)) {
                ApplyModifiersApi31Impl.setViewHeight(views, viewId, height)
            }
        }

        // Width follows the same version rules as applyHeightModifier. For example, width 40 dp
        // throws below API 31 and is set on API 31 and later; Wrap passes without a call below 31,
        // is skipped on 31 and 32, and is set from 33.
        @JvmStatic
        fun applyWidthModifier(views: RemoteViews, modifier: WidthModifier, viewId: Int) {
            val width = modifier.width
            val sdkInt = Build.VERSION.SDK_INT
            val wrap = Dimension.Wrap
            val expand = Dimension.Expand
            if (sdkInt < Build.VERSION_CODES.S) {
                val supported = listOf(expand, Dimension.Fill, wrap)
                if (!supported.contains(width)) {
                    throw IllegalArgumentException("Using a width of $width requires a complex layout before API 31")
                }
            } else if (sdkInt >= Build.VERSION_CODES.TIRAMISU || !listOf(expand, wrap).contains(width)) {
                ApplyModifiersApi31Impl.setViewWidth(views, viewId, width)
            }
        }

        @JvmStatic
        fun finishSetBuilder(builder: SetBuilder<Any?>): Set<Any?> {
            // Returns the builder itself as the set when it holds any element, and the shared
            // SetBuilder.Empty instance when it holds none, so every empty result is the same
            // object.
            builder.backing.build()
            if (builder.size > 0) {
                return builder
            }
            return SetBuilder.Empty
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // toIndex is exclusive, so a value equal to size is allowed: toIndex 5 with size 5
            // passes, and 6 throws. Negative values are not checked here.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        // A single element folds as a one-item context, so operation runs exactly once with
        // initial and the element; counting with (acc, _) -> acc + 1 from 0 gives 1.
        @JvmStatic
        fun foldElement(element: CoroutineContext.Element, initial: Any?, operation: (Any?, CoroutineContext.Element) -> Any?): Any? {
            return operation(initial, element)
        }

        // Keys are compared with ==, so the element is returned only for its own key, and null for
        // any other.
        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            if (element.key == key) {
                return element
            }
            return null
        }

        // AppCompatResources resolves vector drawables with compat support on older API levels;
        // the return type is nullable, so callers must handle null.
        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            return AppCompatResources.getDrawable(context, resId)
        }

        // The cast expects a KClass made by the Kotlin JVM runtime, whose class references
        // implement ClassBasedDeclarationContainer. jClass is then the underlying java.lang.Class,
        // which for Int::class is the primitive int.
        @JvmStatic
        fun javaClassOf(kClass: KClass<*>): Class<*> {
            return (kClass as ClassBasedDeclarationContainer).jClass
        }

        /**
         * Returns the boxed class for primitive types, otherwise the class itself.
         */
        @JvmStatic
        fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
            // Primitive classes are picked out by isPrimitive and then by their Java names, e.g.
            // Int::class gives int, which maps to java.lang.Integer, while String::class passes
            // through unchanged.
            val type = (kClass as ClassBasedDeclarationContainer).jClass
            if (type.isPrimitive) {
                when (type.name) {
                    "double" -> return java.lang.Double::class.java
                    "int" -> return java.lang.Integer::class.java
                    "byte" -> return java.lang.Byte::class.java
                    "char" -> return java.lang.Character::class.java
                    "long" -> return java.lang.Long::class.java
                    "void" -> return java.lang.Void::class.java
                    "boolean" -> return java.lang.Boolean::class.java
                    "float" -> return java.lang.Float::class.java
                    "short" -> return java.lang.Short::class.java
                }
            }
            return type
        }

        /**
         * Computes the last element reached by a progression from [start] to [end] with [step].
         */
        @JvmStatic
        fun progressionLastElement(start: Int, end: Int, step: Int): Int {
            // With a positive step, the result is end minus the distance (mod step) from start's
            // residue to end's residue. Remainders are shifted into 0..step-1 so negative inputs
            // work. Example: start 0, end 10, step 3 gives residues 0 and 1, difference 1, result
            // 9, matching 0, 3, 6, 9; with start 1 the difference is 0 and the result is 10.
            if (step > 0) {
                if (start < end) {
                    val endRemainder = end % step
                    val endMod = if (endRemainder < 0) endRemainder + step else endRemainder
                    val startRemainder = start % step
                    val difference = (endMod - (if (startRemainder < 0) startRemainder + step else startRemainder)) % step
                    return end - (if (difference < 0) difference + step else difference)
                }
            } else {
                // Reached for any step of zero or less; zero throws and a negative step continues.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Mirrors the positive case with -step as modulus, adding the difference to end.
                // Example: start 10, end 0, step -3 gives residues 1 and 0, difference 1, result
                // 1, matching 10, 7, 4, 1.
                if (start > end) {
                    val negatedStep = -step
                    val startRemainder = start % negatedStep
                    val startMod = if (startRemainder < 0) startRemainder + negatedStep else startRemainder
                    val endRemainder = end % negatedStep
                    val difference = (startMod - (if (endRemainder < 0) endRemainder + negatedStep else endRemainder)) % negatedStep
                    return (if (difference < 0) difference + negatedStep else difference) + end
                }
            }
            // When the range is empty or a single point (start ≥ end for a positive step, start ≤
            // end for a negative one), end itself is returned.
            return end
        }

        @JvmStatic
        fun hasInputType(text: EditText): Boolean {
            // InputType.TYPE_NULL (0) means the field takes no text input
            // type.
            return text.inputType != InputType.TYPE_NULL
        }

        /**
         * Returns true for a fixed dp dimension, false for wrap, fill, expand or null.
         */
        @JvmStatic
        fun isDpDimension(dimension: Dimension?): Boolean {
            // Used by applyModifiers to decide whether a complex layout needs the size view; any
            // Dimension subtype other than Dp, Wrap, Fill and Expand throws
            // NoWhenBranchMatchedException instead of returning false.
            if (dimension is Dimension.Dp) {
                return true
            }
            if (!(dimension == Dimension.Wrap || dimension == Dimension.Fill || dimension == Dimension.Expand || dimension == null)) {
                throw NoWhenBranchMatchedException()
            }
            return false
        }

        @JvmStatic
        fun createLazy(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
            // Ordinal 0 builds the same type as synchronizedLazy; ordinals 1 and 2 get the
            // publication and unsafe kinds; any other ordinal throws.
            val ordinal = mode.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw NoWhenBranchMatchedException()
                    }
                    return lazy(LazyThreadSafetyMode.NONE, initializer)
                }
                return lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
            }
            return lazy(initializer)
        }

        // The one-argument lazy uses LazyThreadSafetyMode.SYNCHRONIZED, so concurrent first reads
        // run the initializer once and all get the same value. If the initializer throws, the next
        // read tries again.
        @JvmStatic
        fun synchronizedLazy(initializer: () -> Any?): Lazy<Any?> {
            return lazy(initializer)
        }

        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            // Removing the element's own key leaves EmptyCoroutineContext; any other key leaves
            // the element unchanged.
            return if (element.key == key) EmptyCoroutineContext else element
        }

        // Builds mutable parameters in the order the pairs are given. A key passed twice keeps the
        // later value at its first position, since linkedMapOf puts the pairs one by one; with no
        // arguments the result is empty.
        @JvmStatic
        fun actionParametersOf(vararg parameters: ActionParameters.Pair<out Any>): MutableActionParameters {
            val pairs = ArrayList<Pair<Any?, Any?>>(parameters.size)
            for (parameter in parameters) {
                pairs.add(parameter.key to parameter.value)
            }
            // linkedMapOf fills a LinkedHashMap, and the cast to the key type is unchecked,
            // relying on every key coming from an ActionParameters.Key.
            val map = linkedMapOf(*pairs.toTypedArray())
            return MutableActionParameters(map as MutableMap<ActionParameters.Key<out Any>, Any>)
        }

    }
}
