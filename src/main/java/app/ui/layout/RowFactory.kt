/*
 * Returns a new EmittableRow, typed as Any, each time it is invoked.
 */
package app.ui.layout

object RowFactory : () -> Any {
    override fun invoke(): Any {
        return EmittableRow()
    }
}
