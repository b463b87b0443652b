/*
 * Collects the owning UserInputState's query flow, launched from its init.
 */
package app.chat.inputarea

class InputFlowCollector(private val owner: UserInputState) {
    suspend fun run() {
        val flow = owner.queryHolder.queryFlow
        flow.collect {
        }
    }
}
