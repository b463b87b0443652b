/*
 * Bundles a horizontal and a vertical alignment into one value object with value equality, a
 * matching hash and a readable description; ZERO pairs both parts built from 0.
 */
package app.ui.layout

class Alignment(val horizontal : HorizontalAlignment, val vertical : VerticalAlignment) {
    companion object {
        @JvmField
        val ZERO = Alignment(HorizontalAlignment(0), VerticalAlignment(0))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match, not an instanceof check, so an instance of any subclass never
        // equals a plain Alignment.
        if (other?.javaClass != Alignment::class.java) return false

        other as Alignment

        if (horizontal != other.horizontal) return false
        if (vertical != other.vertical) return false

        return true
    }

    override fun hashCode(): Int {
        var _hashCode = horizontal.hashCode()
        _hashCode = 31 * _hashCode + vertical.hashCode()
        return _hashCode
    }

    override fun toString(): String {
        return "Alignment(horizontal=${HorizontalAlignment.describe(horizontal.value)}, vertical=${VerticalAlignment.describe(vertical.value)})"
    }

}
