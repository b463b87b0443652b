/*
 * Runs one of several UI actions, chosen by kind, against an untyped target. Side-effect actions
 * return Unit and the others return a value. The actions launch speech recognition or an image
 * picker, clear focus, start a new chat in the view model's scope, activate an item state, sample
 * the list's scroll state and read an image painter's request. The final branch decodes an image
 * through the target's source and options. It runs a bounds pass, an optional EXIF read, option
 * setup and the real decode, then applies the EXIF flip and rotation to the pixels.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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
import androidx.exifinterface.media.ExifInterface
import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.ExifData
import coil.decode.ExifInterfaceInputStream
import coil.decode.ExifUtils
import coil.decode.RESPECT_PERFORMANCE_MIME_TYPES
import coil.decode.ResourceMetadata
import coil.size.Size
import coil.util.toPx
import okio.buffer

class SwitchAction(
    val target: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Shared return value for every branch that acts only by side effect.
        val unit = Unit
        return when (this.kind) {
            // Kind 0 returns the target unchanged.
            0 -> target
            1 -> {
                val voiceHandler = (target as MainActivity).voiceHandler
                // These are the language tags for the device's default language. The first tag
                // becomes the recognizer's language, and the whole list is offered as supported
                // languages only when it holds two or more. With an empty list the recognizer gets
                // no language extra at all.
                val hints = SpeechLocales.languageTagsFor(Locale.getDefault().language)
                val intent = Intent("android.speech.action.RECOGNIZE_SPEECH").apply {
                    putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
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
                    // Asks the recognizer for a single best result.
                    putExtra("android.speech.extra.MAX_RESULTS", 1)
                }
                // Results arrive through the launcher's registered callback, not through this
                // branch's return value.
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
                // The new chat is created asynchronously in the view model's scope, so this branch
                // returns before the chat exists.
                viewModel.viewModelScope.launch { newChatCoroutine(viewModel) }
                unit
            }
            // Opens a content picker limited to images by MIME type.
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
                // lastOrNull yields null when no items are laid out, so the first element of the
                // Triple can be null while the other two are always set.
                val lastVisibleItem = viewModel.listState.layoutInfo.visibleItemsInfo.lastOrNull()
                val lastIndex = lastVisibleItem?.index
                val firstVisibleItemIndex = viewModel.listState.firstVisibleItemIndex
                val canScrollForward = viewModel.listState.canScrollForward
                // Returns the last visible index, the first visible index, and whether the list
                // can still scroll forward.
                Triple(lastIndex, firstVisibleItemIndex, canScrollForward)
            }
            // Kind 7 returns the painter's current request.
            7 -> {
                (target as coil.compose.AsyncImagePainter).request
            }
            else -> {
                val options = BitmapFactory.Options()
                val decoder = target as BitmapFactoryDecoder
                val imageSource = decoder.source
                val exceptionSource = BitmapFactoryDecoder.ExceptionCatchingSource(imageSource.source())
                // One buffered source serves all passes. The bounds and EXIF reads use peek(), so
                // the final decode still starts at the first byte.
                val source = exceptionSource.buffer()

                // First pass reads only the image bounds.
                options.inJustDecodeBounds = true
                // With inJustDecodeBounds set, the call returns no bitmap but fills outWidth,
                // outHeight, outMimeType and outConfig, which drive every later choice.
                BitmapFactory.decodeStream(source.peek().inputStream(), null, options)
                // Read errors are kept in exceptionSource.exception instead of escaping decodeStream, so
                // each pass checks it and rethrows.
                val boundsError = exceptionSource.exception
                if (boundsError != null) {
                    throw boundsError
                }
                options.inJustDecodeBounds = false

                val mimeType = options.outMimeType
                // Ordinal 0 never reads EXIF, ordinal 1 reads it only for the MIME types in
                // RESPECT_PERFORMANCE_MIME_TYPES, and ordinal 2 always does.
                val readExif = when (decoder.exifOrientationPolicy.ordinal) {
                    0 -> false
                    1 -> mimeType != null && RESPECT_PERFORMANCE_MIME_TYPES.contains(mimeType)
                    2 -> true
                    else -> throw NoWhenBranchMatchedException()
                }
                val exifData: ExifData = if (readExif) {
                    // EXIF is read from another peek, again leaving the buffer in place. A missing
                    // or non-numeric Orientation falls back to 1, meaning no flip and no rotation.
                    val exif = ExifInterface(ExifInterfaceInputStream(source.peek().inputStream()))
                    val flipAttribute = exif.getExifAttribute("Orientation")
                    val flipOrientation = if (flipAttribute != null) {
                        try {
                            flipAttribute.getIntValue(exif.mExifByteOrder)
                        } catch (ex: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // EXIF orientations 2, 4, 5 and 7 are mirrored.
                    val mirrored = flipOrientation == 2 || flipOrientation == 7 ||
                        flipOrientation == 4 || flipOrientation == 5
                    // Orientation is read a second time to derive the rotation angle.
                    val rotationAttribute = exif.getExifAttribute("Orientation")
                    val rotationOrientation = if (rotationAttribute != null) {
                        try {
                            rotationAttribute.getIntValue(exif.mExifByteOrder)
                        } catch (ex: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // For example, orientation 6 gives 90 degrees with no flip, 7 gives 90 degrees
                    // with a flip, and 1 or any unlisted value gives 0.
                    val rotationDegrees = when (rotationOrientation) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    ExifData(mirrored, rotationDegrees)
                } else {
                    ExifData.NONE
                }
                val exifError = exceptionSource.exception
                if (exifError != null) {
                    throw exifError
                }

                options.inMutable = false
                val decodeOptions = decoder.options
                val colorSpace = decodeOptions.colorSpace
                if (colorSpace != null) {
                    options.inPreferredColorSpace = colorSpace
                }
                options.inPremultiplied = decodeOptions.premultipliedAlpha
                val rotation = exifData.rotationDegrees
                val isFlipped = exifData.isFlipped
                var config = decodeOptions.config
                // Flipped or rotated output is redrawn onto a new bitmap made by
                // Bitmap.createBitmap and drawn with a Canvas, which cannot use a hardware config.
                // A missing or HARDWARE config therefore becomes ARGB_8888.
                if ((isFlipped || rotation > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
                    config = Bitmap.Config.ARGB_8888
                }
                // JPEG carries no alpha channel, so switching to RGB_565 halves memory per pixel
                // without losing transparency.
                if (decodeOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                    config = Bitmap.Config.RGB_565
                }
                // Images that the bounds pass reports as RGBA_F16 keep that wide format unless a
                // hardware bitmap was requested.
                options.inPreferredConfig =
                    if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                        Bitmap.Config.RGBA_F16
                    } else {
                        config
                    }

                val metadata = imageSource.metadata
                val context = decodeOptions.context
                val size = decodeOptions.size
                // In this case BitmapFactory scales from metadata.density to the display density instead
                // of computing a sample size.
                if (metadata is ResourceMetadata && size == Size.ORIGINAL) {
                    options.inSampleSize = 1
                    options.inScaled = true
                    options.inDensity = metadata.density
                    options.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else if (options.outWidth > 0 && options.outHeight > 0) {
                    // A 90 or 270 degree rotation swaps the axes, so the source dimensions are
                    // swapped before they are compared with the target size in its final
                    // orientation.
                    val rotated = rotation == 90 || rotation == 270
                    val srcWidth = if (rotated) options.outHeight else options.outWidth
                    val srcHeight = if (rotated) options.outWidth else options.outHeight
                    val scale = decodeOptions.scale
                    val dstWidth = if (size == Size.ORIGINAL) srcWidth else size.width.toPx(scale)
                    val dstHeight = if (size == Size.ORIGINAL) srcHeight else size.height.toPx(scale)
                    // Ratios are rounded down to powers of two for use as a sample size. For
                    // example, a 4000x3000 source and a 1000x1000 target give a widthRatio of
                    // highestOneBit(4)=4 and a heightRatio of highestOneBit(3)=2. Ordinal 0 then
                    // picks 2 and ordinal 1 picks 4.
                    val widthRatio = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightRatio = Integer.highestOneBit(srcHeight / dstHeight)
                    var sampleSize = when (scale.ordinal) {
                        0 -> Math.min(widthRatio, heightRatio)
                        1 -> Math.max(widthRatio, heightRatio)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // A target larger than the source makes the integer ratio 0, so the sample
                    // size is clamped to 1.
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }
                    options.inSampleSize = sampleSize
                    // This is the scale still needed after sampling. Continuing the example with
                    // sample size 2, widthScale is 1000/2000=0.5 and heightScale is
                    // 1000/1500≈0.667. Ordinal 0 takes the larger value, 0.667, so both sides
                    // reach at least the target.
                    val widthScale = dstWidth / (srcWidth / sampleSize.toDouble())
                    val heightScale = dstHeight / (srcHeight / sampleSize.toDouble())
                    var scaleFactor = when (scale.ordinal) {
                        0 -> Math.max(widthScale, heightScale)
                        1 -> Math.min(widthScale, heightScale)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // When decodeOptions.allowInexactSize is set, the image is never enlarged.
                    if (decodeOptions.allowInexactSize && scaleFactor > 1.0) {
                        scaleFactor = 1.0
                    }
                    options.inScaled = scaleFactor != 1.0
                    if (options.inScaled) {
                        // BitmapFactory scales by inTargetDensity/inDensity, so fixing one side at
                        // Int.MAX_VALUE encodes the factor as precisely as an int allows. For a
                        // factor of 0.667, inTargetDensity becomes about two thirds of
                        // Int.MAX_VALUE.
                        if (scaleFactor > 1.0) {
                            options.inDensity = (Int.MAX_VALUE / scaleFactor).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = (Int.MAX_VALUE * scaleFactor).roundToInt()
                        }
                    }
                } else {
                    // Without valid bounds no scaling is computed, and the decode runs at full
                    // size.
                    options.inSampleSize = 1
                    options.inScaled = false
                }

                // use closes the buffered source once the full decode finishes.
                val decoded = source.use { BitmapFactory.decodeStream(it.inputStream(), null, options) }
                val decodeError = exceptionSource.exception
                if (decodeError != null) {
                    throw decodeError
                }
                var bitmap: Bitmap = decoded
                    ?: throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                // Tags the bitmap with the display density so that drawing it does not rescale it
                // again.
                bitmap.density = context.resources.displayMetrics.densityDpi

                // Apply the EXIF flip and rotation to the decoded pixels.
                if (isFlipped || rotation > 0) {
                    // The flip and the rotation both pivot on the bitmap's centre.
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (isFlipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotation > 0) {
                        matrix.postRotate(rotation.toFloat(), centerX, centerY)
                    }
                    val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(bounds)
                    // Rotating a non-square bitmap about its centre pushes it off the origin. For
                    // example, a 400x200 bitmap turned 90 degrees maps to x 100..300 and y
                    // -100..300, so it is translated by (-100, 100).
                    if (bounds.left != 0.0f || bounds.top != 0.0f) {
                        matrix.postTranslate(-bounds.left, -bounds.top)
                    }
                    // Only 90 and 270 degree turns swap the output's width and height.
                    val transformed = if (rotation != 90 && rotation != 270) {
                        Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    } else {
                        Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    }
                    Canvas(transformed).drawBitmap(bitmap, matrix, ExifUtils.PAINT)
                    // The decoded bitmap is recycled once its pixels are copied, so it must not be
                    // used after this point.
                    bitmap.recycle()
                    bitmap = transformed
                }
                val drawable = BitmapDrawable(context.resources, bitmap)
                // The flag is true when the image was sampled or density-scaled, meaning the
                // result's size differs from the source's.
                DecodeResult(drawable, options.inSampleSize > 1 || options.inScaled)
            }
        }
    }
}
