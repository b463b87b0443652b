/*
 * Returns a new EmittableColumn, typed as Any, each time it is invoked.
 */
package app.ui.layout

object ColumnFactory : () -> Any {
    override fun invoke(): Any {
        return EmittableColumn()
    }
}
