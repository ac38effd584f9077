/*
 * Checks the remote-creation DSL types. arraySpline must keep its writer and append the position
 * and the spline operator. Integer arithmetic, colours, units and points must carry their values,
 * and typed paint setters must store their raw ints.
 */
package androidx.compose.remote.creation.dsl

import androidx.compose.remote.creation.Rc
import androidx.compose.remote.creation.RcPaint
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class RcTypesTest {
    @Test fun arraySplineAppendsPositionAndOperator() {
        val writer = Any()
        val spline = arraySpline(RcFloat(writer, floatArrayOf(1f, 2f, 3f)), 0.5f)
        assertSame(writer, spline.writer)
        val expected = floatArrayOf(1f, 2f, 3f, 0.5f, Rc.FloatExpression.A_SPLINE)
        // Comparing raw bit patterns checks each float exactly, not by float equality.
        assertArrayEquals(expected.map { it.toRawBits() }.toIntArray(), spline.toArray().map { it.toRawBits() }.toIntArray())
    }

    @Test fun scalarsColoursAndUnits() {
        // id carries the computed value: 5 + 7 gives 12, and 3 * 7 below gives 21.
        assertEquals(12L, (5 + RcInteger(7)).id)
        assertEquals(21L, (3 * RcInteger(7)).id)
        // The high bit is expected to be dropped: 0x1_0000_0001 gives 1.
        assertEquals(1, RcInteger(0x1_0000_0001L).toRawInt())
        assertEquals(0xFF112233.toInt(), 0xFF112233L.rcColor().value)
        assertEquals(16f, 16.rdp.value)
        assertEquals(1.5f, 1.5.rsp.value)
        val p = 1f rcAt 2f
        assertEquals(2f, p.y.toArray()[0])
        assertEquals(Rc.Time.ANIMATION_TIME.toRawBits(), animationTime().toArray()[0].toRawBits())
    }

    @Test fun typedPaintSettersForwardTheirValue() {
        val paint = RcPaint().setStrokeCap(RcStrokeCap(1)).setStrokeJoin(RcStrokeJoin(2)).setStyle(RcPaintStyle(1))
        assertEquals(1, paint.strokeCap)
        assertEquals(2, paint.strokeJoin)
        assertEquals(1, paint.style)
    }
}
