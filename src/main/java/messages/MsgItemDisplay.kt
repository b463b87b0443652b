/*
 * Draws one chat message as a bubble whose side, colours, corner shape and width limit depend on
 * whether the sender is the user. Tapping the bubble passes the message to a remembered ItemState,
 * and that same object is given to the actions sheet drawn after the row. For the last message
 * that is neither from the user nor completed, a loading indicator and extra bottom space are
 * added.
 */
package messages

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import attachments.AttachmentList
import app.chat.indicator.loadingIndicator
import app.chat.richtext.RichTextRenderer
import sheet.MsgActionsSheet
import state.ItemState
import messages.MsgItem as Msg

@Composable
public fun MsgItem(
  msg: Msg,
  modifier: Modifier,
  isLast: Boolean
) {
  // Remembered so the same state object survives recomposition and is shared by the click handler
  // and MsgActionsSheet.
  val interaction = remember { ItemState() }
  // Only the exact string "USER" counts as the user; any other sender gets the left-aligned reply
  // style.
  val isUser = msg.sender == "USER"
  val context = LocalContext.current
  val screenWidth = LocalConfiguration.current.screenWidthDp.dp
  // Bubble width limit, narrower on wide screens and capped at 840dp
  val maxWidth = remember(screenWidth, isUser) {
    // Narrow screens use the display metrics width times a fraction, e.g. 400dp user gives 360dp;
    // wide screens use screenWidth, e.g. 1400dp reply gives 980dp, capped to 840dp.
    if (screenWidth < 600.dp) {
      val fraction = if (isUser) 0.90f else 0.85f
      val metrics = context.resources.displayMetrics
      val width = metrics.widthPixels / metrics.density
      // The cap on narrow screens applies only when the layout size class is large or above.
      val sizeClass = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
      if (sizeClass >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
        minOf(840.0f, width * fraction).dp
      } else {
        (width * fraction).dp
      }
    } else {
      minOf(screenWidth * (if (isUser) 0.6f else 0.7f), 840.dp)
    }
  }
  val alignment = if (isUser) Alignment.End else Alignment.Start
  val backgroundColor = if (isUser) Color.Black else Color.Transparent
  val textColor = if (isUser) Color.White else Color.Black
  // Corners are topStart, topEnd, bottomEnd, bottomStart, so the 4dp corner sits bottom-end for
  // the user and top-start for replies.
  val shape =
    if (isUser) RoundedCornerShape(16.dp, 16.dp, 4.dp, 16.dp) else RoundedCornerShape(
      4.dp,
      16.dp,
      16.dp,
      16.dp
    )

  Row(
    modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp),
    verticalAlignment = Alignment.Bottom,
    horizontalArrangement = Arrangement.Start
  ) {
    Column(
      modifier = Modifier.fillMaxWidth().padding(start = 4.dp, end = 4.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = alignment
    ) {
      // Clip comes before background so the fill follows the rounded shape; replies are clipped
      // but unfilled, which keeps the click ripple inside the shape.
      val styledModifier = Modifier.clip(shape).let {
        if (isUser) {
          it.background(backgroundColor)
        } else {
          it
        }
      }

      Column(
        modifier = styledModifier
          .clickable { interaction.show(msg) }
          .widthIn(0.dp, maxWidth)
          .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        if (msg.attachments.isNotEmpty()) {
          // Subtracting 24dp removes the 12dp padding on both sides of the bubble.
          AttachmentList(msg.attachments, maxWidth - 24.dp)
          androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
        }

        val text = msg.text
        val completed = msg.isCompleted
        // An empty, still pending reply in the last item shows only the loading indicator
        if (isUser || completed || text.length != 0 || !isLast) {
          // A blank message that reaches this branch is rendered as "...".
          RichTextRenderer().RenderMessage(
            content = if (text.isBlank()) "..." else text,
            user = isUser,
            color = textColor
          )
          // A reply still streaming in the last item shows its text with the indicator below it.
          if (!isUser && !completed && isLast) {
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(8.dp))
            loadingIndicator(Modifier.align(Alignment.CenterHorizontally))
          }
        } else {
          loadingIndicator(Modifier.align(Alignment.CenterHorizontally))
        }
      }

      androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
      // Extra space under a pending last reply.
      if (!isUser && isLast && !msg.isCompleted) {
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(120.dp))
      }
    }
  }

  MsgActionsSheet(interaction)
}
