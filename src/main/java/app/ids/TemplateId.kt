/*
 * Wraps a template's string id in an inline value class that prints as the raw string.
 */
package app.ids

@JvmInline
value class TemplateId(val value: String) {
    /**
     * Gives the bare id instead of the default "TemplateId(value=...)" form.
     */
    override fun toString(): String = value
}
