// STAND-IN for the remote-compose creation library (androidx.compose.remote.creation), which no
// registry here serves: only the types and members RcTypes.kt calls, written from those calls.
// An expression is a float array in postfix order; operators and signals are NaN floats whose
// payload names them.
package androidx.compose.remote.creation

object Rc {
    private fun id(payload: Int): Float = Float.fromBits(0x7FC00000 or payload)

    object FloatExpression {
        val A_SPLINE: Float = id(0x100)
    }

    object Time {
        val ANIMATION_TIME: Float = id(0x200)
    }

    object Touch {
        val TOUCH_EVENT_TIME: Float = id(0x300)
    }
}

/** A paint's stroke cap, stroke join and style, set through the raw int setters. */
class RcPaint {
    var strokeCap = 0
        private set
    var strokeJoin = 0
        private set
    var style = 0
        private set

    fun setStrokeCap(cap: Int): RcPaint = apply { strokeCap = cap }
    fun setStrokeJoin(join: Int): RcPaint = apply { strokeJoin = join }
    fun setStyle(style: Int): RcPaint = apply { this.style = style }
}
