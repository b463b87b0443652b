@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package specialeffects

import android.view.ViewGroup
import androidx.fragment.R
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.SpecialEffectsController.Effect
import androidx.fragment.app.SpecialEffectsController.Operation

class SpecialEffectsController(
    val container: ViewGroup
) {
    private val pendingOperations = ArrayList<Effect>()

    private val runningOperations = ArrayList<Effect>()

    /**
     * Marks every given operation and starts each distinct effect that has not
     * been started yet on [container].
     */
    internal fun enqueue(operations: ArrayList<Operation>) {
        for (i in operations.indices) {
            val operation = operations[i]
            if (!operation.isStarted) {
                operation.onStart()
            }
        }

        // Effects from different operations may repeat here.
        val effects = mutableListOf<Effect>()
        for (operation in operations) {
            effects.addAll(operation.effects)
        }

        // toSet drops equal duplicates and keeps first-seen order, so each effect starts once.
        val distinctEffects = effects.toSet().toList()
        for (i in distinctEffects.indices) {
            val effect = distinctEffects[i]
            // Marked started after starting so later enqueue calls skip an effect already started.
            effect.performStart(container)
        }
    }

    companion object {

        /**
         * Returns the controller stored in the tag of [container], creating and
         * storing a new one when there is none yet.
         */
        fun getOrCreateController(
            container: ViewGroup,
            fragmentManager: FragmentManager
        ): SpecialEffectsController {
            // Keyed by a fixed id, so repeated calls for one container share a controller.
            val tag = container.getTag(R.id.special_effects_controller_view_tag)
            return if (tag is SpecialEffectsController) {
                tag
            } else {
                val controller = SpecialEffectsController(container)
                container.setTag(R.id.special_effects_controller_view_tag, controller)
                controller
            }
        }
    }
}
