package app.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/*
 * Bridges for Java that calls Compose functions whose JVM names hold a '-'
 * (value-class mangling: TextKt.Text--4IGK_g, IconKt.Icon-ww6aTOc ...). Java cannot name
 * those, so each bridge has the SAME parameters and defaults as the library function, under
 * the name the Java writes (@JvmName): its compiled signature is the library's one (value
 * classes -> long/int/float, + Composer, $changed ints, $default int), so the Java call
 * site keeps its argument list and only the class before the dot becomes ComposeBridgesKt.
 */

/** `TextKt.Text--4IGK_g` (material3 Text with a String). */
@JvmName("Text__4IGK_g")
@Composable
fun Text__4IGK_g(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
) = Text(
    text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing,
    textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style,
)

/** `IconKt.Icon-ww6aTOc` (material3 Icon with a Painter; the third overload, hence `_3`). */
@JvmName("Icon_ww6aTOc_3")
@Composable
fun Icon_ww6aTOc_3(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = Icon(painter, contentDescription, modifier, tint)

/** `AppBarKt.TopAppBar-GHTll3U` (material3 1.3 TopAppBar with expandedHeight). */
@OptIn(ExperimentalMaterial3Api::class)
@JvmName("TopAppBar_GHTll3U")
@Composable
fun TopAppBar_GHTll3U(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    expandedHeight: Dp = TopAppBarDefaults.TopAppBarExpandedHeight,
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(),
    scrollBehavior: TopAppBarScrollBehavior? = null,
) = TopAppBar(title, modifier, navigationIcon, actions, expandedHeight, windowInsets, colors, scrollBehavior)

/** `SizeKt.size-3ABfNKs` (`Modifier.size(size: Dp)`). */
@JvmName("size_3ABfNKs")
fun size_3ABfNKs(modifier: Modifier, size: Dp): Modifier = modifier.size(size)

/** `PaddingKt.padding-3ABfNKs` (`Modifier.padding(all: Dp)`). */
@JvmName("padding_3ABfNKs")
fun padding_3ABfNKs(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)

/** `Dp.constructor-impl(Float)`: a Dp is its Float value on the JVM. */
@JvmName("constructor_impl")
fun constructor_impl(value: Float): Dp = Dp(value)

/** `TextAlign.box-impl(Int)`: the boxed TextAlign for its Int value (the library's own box-impl; nullable so it stays boxed). */
@JvmName("box_impl")
fun box_impl(value: Int): TextAlign? =
    TextAlign::class.java.getMethod("box-impl", Int::class.javaPrimitiveType).invoke(null, value) as TextAlign
