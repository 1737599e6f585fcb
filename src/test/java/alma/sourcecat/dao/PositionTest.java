/*
 * Unit tests for the static helpers of Position, with no database or context. They check how a
 * cone of given RA, Dec and radius in degrees becomes a Dec band and up to two RA intervals that
 * wrap at 0 and 360. They also check when either search is switched off, and the radian values
 * addCone puts into SQL parameters.
 */
package alma.sourcecat.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

class PositionTest {

	@Test
	void raWindowWrapsPastZeroAndPastThreeSixty() {
		// RA 1 with radius 2 spans -1 to 3, which splits into 0 to 3 and 359 to 360; Dec 0 gives
		// -2 to 2.
		Position.PositionalSearchParameters low = Position.calculatePositionalSearchParameters(1.0, 0.0, 2.0);
		assertTrue(low.performRaSearch);
		assertEquals(-2.0, low.decMin, 1e-9);
		assertEquals(2.0, low.decMax, 1e-9);
		assertEquals(0.0, low.raMin1, 1e-9);
		assertEquals(3.0, low.raMax1, 1e-9);
		assertEquals(359.0, low.raMin2, 1e-9);
		assertEquals(360.0, low.raMax2, 1e-9);

		// RA 359 with radius 2 spans 357 to 361, which splits into 357 to 360 and 0 to 1.
		Position.PositionalSearchParameters high = Position.calculatePositionalSearchParameters(359.0, 0.0, 2.0);
		assertEquals(357.0, high.raMin1, 1e-9);
		assertEquals(360.0, high.raMax1, 1e-9);
		assertEquals(0.0, high.raMin2, 1e-9);
		assertEquals(1.0, high.raMax2, 1e-9);

		// A negative RA is the same place as RA + 360.
		Position.PositionalSearchParameters negative = Position.calculatePositionalSearchParameters(-10.0, 0.0, 2.0);
		// -10 is taken as 350, so the window is 348 to 352, read here from raMin1 and raMax2.
		assertEquals(348.0, negative.raMin1, 1e-9);
		assertEquals(352.0, negative.raMax2, 1e-9);
	}

	@Test
	void raWindowHoldsTheWidestPointOfTheCone() {
		// (120.2, 61.5) lies 9.93 degrees from (100, 60): farther in RA than radius / cos(dec).
		Position.PositionalSearchParameters parameters = Position.calculatePositionalSearchParameters(100.0, 60.0, 10.0);
		// The naive half-width 10 / cos 60 = 20 gives 80 to 120 and would miss RA 120.2, so the
		// window must reach farther.
		assertTrue(parameters.raMax1 >= 120.2);
		assertTrue(parameters.raMin1 <= 79.8);
	}

	@Test
	void coneReachingAPoleHasNoRaWindow() {
		// Dec 89 plus radius 2 passes the pole at 90, so every RA lies in the cone; only the Dec
		// search from 87 stays on.
		Position.PositionalSearchParameters parameters = Position.calculatePositionalSearchParameters(10.0, 89.0, 2.0);
		assertTrue(parameters.performDecSearch);
		assertFalse(parameters.performRaSearch);
		assertEquals(87.0, parameters.decMin, 1e-9);
	}

	@Test
	void nothingWhenAValueIsMissing() {
		// Any of RA, Dec or radius given as null or NO_VALUE turns both searches off.
		for (Double[] values : new Double[][] { { null, 0.0, 1.0 }, { 1.0, XmlRpcNullConverter.NO_VALUE, 1.0 },
				{ 1.0, 0.0, XmlRpcNullConverter.NO_VALUE } }) {
			Position.PositionalSearchParameters parameters = Position.calculatePositionalSearchParameters(values[0], values[1], values[2]);
			assertFalse(parameters.performDecSearch);
			assertFalse(parameters.performRaSearch);
		}
	}

	@Test
	void coneRadiusIsTheSineOfHalfTheAngle() {
		MapSqlParameterSource args = new MapSqlParameterSource();
		// Half of 60 degrees is 30, and sin 30 = 0.5; RA 180 becomes π and Dec 90 becomes π/2.
		Position.addCone(args, 180.0, 90.0, 60.0);
		assertEquals(Math.PI, (Double) args.getValue("ra"), 1e-12);
		assertEquals(Math.PI / 2, (Double) args.getValue("dec"), 1e-12);
		assertEquals(0.5, (Double) args.getValue("radius"), 1e-12);
		assertEquals(Math.PI / 180, (Double) args.getValue("to_radians"), 1e-12);
	}
}
