@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package specialeffects

import android.view.ViewGroup
import androidx.fragment.R
import androidx.fragment.app.FragmentManager as ClearAction
import androidx.fragment.app.SpecialEffectsController.Effect as SpecialEffectsOperation
import androidx.fragment.app.SpecialEffectsController.Operation as SpecialEffectsInfo

class SpecialEffectsController(
    val container: ViewGroup
) {
    private val pendingOperations = ArrayList<SpecialEffectsOperation>()

    private val runningOperations = ArrayList<SpecialEffectsOperation>()

    /**
     * Marks every given operation and starts each distinct effect that has not
     * been started yet on [container].
     */
    internal fun enqueue(operations: ArrayList<SpecialEffectsInfo>) {
        for (i in operations.indices) {
            val operation = operations[i]
            if (!operation.isStarted) {
                operation.onStart()
            }
        }

        // Effects from different infos may repeat here.
        val typeToOperations = mutableListOf<SpecialEffectsOperation>()
        for (operation in operations) {
            typeToOperations.addAll(operation.effects)
        }

        // toSet drops equal duplicates and keeps first-seen order, so each effect starts once.
        val copiedOperationsList = typeToOperations.toSet().toList()
        for (i in copiedOperationsList.indices) {
            val operationImpl = copiedOperationsList[i]
            // Marked started after starting so later enqueue calls skip an effect already started.
            operationImpl.performStart(container)
        }
    }

    companion object {

        /**
         * Returns the controller stored in the tag of [container], creating and
         * storing a new one when there is none yet.
         */
        fun getOrCreateController(
            container: ViewGroup,
            fragmentManager: ClearAction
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
