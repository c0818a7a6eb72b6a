/*
 * Checks RectangleArea geometry: setting location and size separately, equality within a small
 * tolerance, rectangle overlap, placing a point in one of the Position regions around the area,
 * which Position pairs count as touching, and segment crossing. Throughout, the left and bottom
 * edges belong to the area and the right and top edges lie outside.
 */
package sexi.core.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sexi.core.plot.RectangleArea.Position;

public class RectangleAreaTest {
	private final RectangleArea area = new RectangleArea(0, 0, 10, 10);

	@Test
	public void areaIsSetInPartsAndComparedWithinEpsilon() {
		RectangleArea a = new RectangleArea(4, 5);
		a.setLocation(1, 2);
		assertTrue(a.equals((Region) new RectangleArea(1, 2, 4, 5)));
		a.setDimension(6, 7);
		assertEquals(6, a.getWidth(), 0);
		assertEquals(2, a.getY(), 0);
		a.setRegion(new RectangleArea(3, 3, 3, 3));
		// A shift of 0.0000005 still compares equal while 0.00001 in height does not, so the
		// tolerance lies between the two.
		assertTrue(a.equals((Region) new RectangleArea(3 + 0.0000005, 3, 3, 3)));
		assertFalse(a.equals((Region) new RectangleArea(3, 3, 3, 3.00001)));
	}

	@Test
	public void intersectsNeedsOverlappingInteriors() {
		assertTrue(area.intersects(9, 9, 5, 5));
		assertTrue(area.intersects(-5, -5, 20, 20));
		// Rectangles that only share an edge, at x = 10 or y = 0, do not overlap, and neither do
		// zero or negative sizes.
		assertFalse(area.intersects(10, 0, 5, 5));
		assertFalse(area.intersects(0, -5, 5, 5));
		assertFalse(area.intersects(2, 2, 0, 5));
		assertFalse(area.intersects(2, 2, 5, -1));
	}

	@Test
	public void outPositionIsMeasuredFromTheAreaWithRightAndTopEdgesOutside() {
		RectangleArea shifted = new RectangleArea(5, 5, 10, 10);
		assertEquals(Position.INNER, shifted.outPosition(5, 5));
		assertEquals(Position.INNER, shifted.outPosition(14.9, 14.9));
		// With y growing upward, (14.9, 14.9) is still inside while x = 15 or y = 15 already falls
		// outside.
		assertEquals(Position.OUT_RIGHT, shifted.outPosition(15, 10));
		assertEquals(Position.OUT_TOP_LEFT, shifted.outPosition(4, 15));
		assertEquals(Position.OUT_BOTTOM_RIGHT, shifted.outPosition(20, 4));
		assertEquals(Position.OUT_BOTTOM, shifted.outPosition(10, 4.9));
		// An area of zero width places no point and answers null.
		assertNull(new RectangleArea(0, 0, 0, 10).outPosition(0, 0));
	}

	@Test
	public void positionsMatchSymmetricallyOnlyBeyondASharedEdge() {
		for (Position p : Position.values()) {
			assertTrue(p.intersects(p));
			for (Position q : Position.values()) {
				// intersects is reflexive and symmetric; the pairs below show it holds for a
				// corner and the side next to it, but not for opposite sides or two corners with a
				// side between them.
				assertEquals(p + " " + q, p.intersects(q), q.intersects(p));
			}
		}
		assertFalse(Position.INNER.intersects(Position.OUT_TOP));
		assertTrue(Position.OUT_LEFT.intersects(Position.OUT_BOTTOM_LEFT));
		assertTrue(Position.OUT_TOP_RIGHT.intersects(Position.OUT_TOP));
		assertFalse(Position.OUT_LEFT.intersects(Position.OUT_RIGHT));
		assertFalse(Position.OUT_TOP.intersects(Position.OUT_BOTTOM_LEFT));
		assertFalse(Position.OUT_TOP_LEFT.intersects(Position.OUT_TOP_RIGHT));
	}

	@Test
	public void intersectsLineTellsWhetherASegmentCrosses() {
		assertTrue(area.intersectsLine(-5, 5, 15, 5));
		assertTrue(area.intersectsLine(20, 20, 5, 5));
		assertTrue(area.intersectsLine(5, 5, 20, 20));
		assertFalse(area.intersectsLine(-5, -1, 15, -1));
	}

	@Test
	public void intersectsLineClipsNearEdgesAndCorners() {
		// misses the top left corner: clipped onto the left edge it still lies above the top
		assertFalse(area.intersectsLine(-5, 8, 5, 20));
		// cuts the top left corner
		assertTrue(area.intersectsLine(-5, 4, 5, 14));
		// from the bottom right corner region across the area, and past its bottom right corner
		assertTrue(area.intersectsLine(12, -1, -1, 12));
		// The line x - y = 11 reaches x = 10 only at y = -1, below the area, so this short segment
		// near the bottom right corner misses.
		assertFalse(area.intersectsLine(12, 1, 9, -2));
		// the right edge itself lies outside
		assertFalse(area.intersectsLine(10, -5, 10, 15));
		// vertical segments beside the area, from one corner region to the other
		assertFalse(area.intersectsLine(12, -5, 12, 15));
		assertFalse(area.intersectsLine(-2, -5, -2, 15));
		assertTrue(area.intersectsLine(5, -5, 5, 15));
	}
}
