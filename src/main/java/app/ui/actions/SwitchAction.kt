package app.ui.actions

import app.chat.ChatViewModel
import app.chat.newChatCoroutine
import state.ItemState
import app.chat.msglist.MsgListViewModel
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher
import app.speech.SpeechLocales
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.viewModelScope
import belnovex.MainActivity
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Each kind casts target to its own fixed type, so a mismatched pair fails with
 * ClassCastException.
 */
class SwitchAction(
    val target: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val unit = Unit
        return when (this.kind) {
            0 -> target
            1 -> {
                val voiceHandler = (target as MainActivity).voiceHandler
                val hints = SpeechLocales.languageTagsFor(Locale.getDefault().language)
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH").apply {
                    putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                    // The first hint is the primary language, and the full list is sent only when
                    // there are several. With no hints, the recognizer uses its default.
                    if (hints.isNotEmpty()) {
                        putExtra("android.speech.extra.LANGUAGE", hints.first())
                        if (hints.size > 1) {
                            putStringArrayListExtra(
                                "android.speech.extra.SUPPORTED_LANGUAGES",
                                ArrayList(hints)
                            )
                        }
                    }
                    putExtra("android.speech.extra.PROMPT", "Speak now")
                    putExtra("android.speech.extra.MAX_RESULTS", 1)
                }
                voiceHandler.speechLauncher.launch(intent)
                unit
            }
            2 -> {
                (target as FocusManager).clearFocus()
                unit
            }
            3 -> {
                val viewModel = target as ChatViewModel
                Log.i("ChatViewModel", "Creating new chat template")
                viewModel.viewModelScope.launch { newChatCoroutine(viewModel) }
                unit
            }
            4 -> {
                (target as ActivityResultLauncher<String>).launch("image/*")
                unit
            }
            5 -> {
                (target as ItemState).activate()
                unit
            }
            6 -> {
                val viewModel = target as MsgListViewModel
                // lastOrNull gives null when no item is visible, so the first value of the Triple
                // can be null.
                val lastVisibleItem = viewModel.listState.layoutInfo.visibleItemsInfo.lastOrNull()
                val lastIndex = lastVisibleItem?.index
                val firstVisibleItemIndex = viewModel.listState.firstVisibleItemIndex
                val canScrollForward = viewModel.listState.canScrollForward
                Triple(lastIndex, firstVisibleItemIndex, canScrollForward)
            }
            else -> {
                (target as coil.compose.AsyncImagePainter).request
            }
        }
    }
}
