/*
 * Returns a new EmittableSpacer, typed as Any, each time it is invoked.
 */
package app.ui.layout

object SpacerFactory : () -> Any {
    override fun invoke(): Any {
        return EmittableSpacer()
    }
}
