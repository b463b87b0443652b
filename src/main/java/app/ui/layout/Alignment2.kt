package app.ui.layout

class Alignment2(val horizontal : HorizontalAlignment, val vertical : VerticalAlignment) {
    companion object {
        @JvmField
        val ZERO = Alignment2(HorizontalAlignment(0), VerticalAlignment(0))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != Alignment2::class.java) return false

        other as Alignment2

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
