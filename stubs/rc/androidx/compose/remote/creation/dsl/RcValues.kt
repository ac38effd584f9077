// STAND-IN for the remote-compose creation library's value types (see ../Rc.kt): only the
// members RcTypes.kt calls.
package androidx.compose.remote.creation.dsl

/** An integer value; a constant's id is its value. */
class RcInteger(val id: Long) {
    operator fun plus(other: Int) = RcInteger(id + other)
    operator fun times(other: Int) = RcInteger(id * other)
}

/** A long value; a constant's id is its value. */
class RcLong(val id: Long)

/** A float expression in postfix order, written by [writer] (null while unattached). */
class RcFloat(val writer: Any?, private val expression: FloatArray) {
    constructor(v: Float) : this(null, floatArrayOf(v))

    fun toArray(): FloatArray = expression.copyOf()
}

class RcPoint(val x: RcFloat, val y: RcFloat)
class RcColorValue(val value: Int)
class RcDp(val value: Float)
class RcSp(val value: Float)
class RcPx(val value: Float)
class RcStrokeCap(val value: Int)
class RcStrokeJoin(val value: Int)
class RcPaintStyle(val value: Int)
