package androidx.compose.remote.creation.dsl

import androidx.compose.remote.creation.Rc
import androidx.compose.remote.creation.RcPaint

// ════════════════════════════════════════════════════════════════════════
// Scalar × Scalar
// ════════════════════════════════════════════════════════════════════════

operator fun Int.plus(other: RcInteger): RcInteger = other.plus(this)
/**
 * Both Int operators swap their operands and delegate to RcInteger. That is only valid because
 * addition and multiplication commute, so an Int on the left still yields an RcInteger expression.
 * A non-commutative operator such as minus or div could not be forwarded this way without changing
 * the result.
 */
operator fun Int.times(other: RcInteger): RcInteger = other.times(this)

/** Raw id of this integer, truncated to an `Int`. */
fun RcInteger.toRawInt(): Int = (id % 0x1_0000_0000L).toInt()

/** Raw value truncated to an `Int`. */
fun RcLong.toRawInt(): Int = (id % 0x1_0000_0000L).toInt()

// ════════════════════════════════════════════════════════════════════════
// Spline
// ════════════════════════════════════════════════════════════════════════

/** Evaluates a spline through the values of [array] at [position]. */
fun arraySpline(array: RcFloat, position: Float): RcFloat =
    RcFloat(array.writer, floatArrayOf(*array.toArray(), position, Rc.FloatExpression.A_SPLINE))

// ════════════════════════════════════════════════════════════════════════
// Ambient signals
// ════════════════════════════════════════════════════════════════════════

/** The animation time. */
fun animationTime(): RcFloat = RcFloat(null, floatArrayOf(Rc.Time.ANIMATION_TIME))

/** The time of the touch event. */
fun touchTime(): RcFloat = RcFloat(null, floatArrayOf(Rc.Touch.TOUCH_EVENT_TIME))

// ════════════════════════════════════════════════════════════════════════
// Points
// ════════════════════════════════════════════════════════════════════════

/** Pairs this scalar as the X-coordinate with a separate Y-scalar to create a point object. */
infix fun Float.rcAt(y: Float): RcPoint = RcPoint(RcFloat(v = this), RcFloat(v = y))

/** Pairs this scalar as the X-coordinate with a separate Y-scalar to create a point object. */
infix fun RcFloat.rcAt(y: RcFloat): RcPoint = RcPoint(x = this, y = y)

// ════════════════════════════════════════════════════════════════════════
// Color factories
// ════════════════════════════════════════════════════════════════════════

/** Color from a packed `Long`, truncated to its low 32 bits. */
fun Long.rcColor(): RcColorValue = toInt().rcColor()

/** Color from a packed ARGB `Int`. */
fun Int.rcColor(): RcColorValue = RcColorValue(this)

/** Density-independent pixels from an `Int` scalar. */
inline val Int.rdp: RcDp get() = RcDp(this.toFloat())

/** Density-independent pixels. */
inline val Float.rdp: RcDp get() = RcDp(this)

/** Density-independent pixels from a `Double` scalar. */
inline val Double.rdp: RcDp get() = RcDp(this.toFloat())

/** Text unit (sp) from an `Int` scalar. */
inline val Int.rsp: RcSp get() = RcSp(this.toFloat())

/** Text unit (sp). */
inline val Float.rsp: RcSp get() = RcSp(this)

/** Text unit (sp) from a `Double` scalar. */
inline val Double.rsp: RcSp get() = RcSp(this.toFloat())

/** Raw pixels from an `Int` scalar. */
inline val Int.rpx: RcPx get() = RcPx(this.toFloat())
/** Raw pixels. */
inline val Float.rpx: RcPx get() = RcPx(this)
/** Raw pixels from a `Double` scalar. */
inline val Double.rpx: RcPx get() = RcPx(this.toFloat())

// ════════════════════════════════════════════════════════════════════════
// RcPaint typed setters (forward to the raw int setters)
// ════════════════════════════════════════════════════════════════════════

/** Sets the shape of endpoints drawn for open paths. */
fun RcPaint.setStrokeCap(v: RcStrokeCap): RcPaint = setStrokeCap(v.value)

/** Sets how the corners of stroked outlines are rendered. */
fun RcPaint.setStrokeJoin(v: RcStrokeJoin): RcPaint = setStrokeJoin(v.value)

/** Sets whether shapes are drawn as outlines, filled shapes, or both. */
fun RcPaint.setStyle(v: RcPaintStyle): RcPaint = setStyle(v.value)
