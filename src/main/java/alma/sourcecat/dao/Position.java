package alma.sourcecat.dao;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Windows and cone of a positional search. ra, dec and radius are in degrees.
 */
public final class Position {

	/**
	 * The RA and Dec windows of a search. Where the RA window does not wrap past 0/360, both of
	 * its parts are the same.
	 */
	public static class PositionalSearchParameters {
		/**
		 * Both flags start false, which means that test is skipped.
		 */
		boolean performRaSearch;
		double raMin1;
		double raMax1;
		double raMin2;
		double raMax2;
		boolean performDecSearch;
		double decMin;
		double decMax;
	}

	private Position() {
		super();
	}

	/**
	 * Windows holding every position within radius of (ra, dec). There are none unless all three
	 * are supplied, and no RA window where the cone reaches a pole (the RA window would then
	 * cover the whole circle).
	 */
	public static PositionalSearchParameters calculatePositionalSearchParameters(Double ra,
			Double dec, Double radius) {
		PositionalSearchParameters parameters = new PositionalSearchParameters();
		if (!XmlRpcNullConverter.queryAngleValueSupplied(ra)
				|| !XmlRpcNullConverter.queryAngleValueSupplied(dec)
				|| !XmlRpcNullConverter.queryValueSupplied(radius)) {
			return parameters;
		}
		parameters.performDecSearch = true;
		parameters.decMin = dec - radius;
		parameters.decMax = dec + radius;
		// Past this point |dec| + radius < 90, so sin(radius) < cos(dec) and the asin below stays
		// defined. Example: dec 89.5 with radius 1 gives decMax 90.5, so only the Dec window is
		// used.
		if (parameters.decMin <= -90 || parameters.decMax >= 90) {
			return parameters;
		}
		// The widest RA offset of the cone, reached away from its centre's declination; it is at
		// least radius / cos(dec).
		double halfWidth = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(radius))
				/ Math.cos(Math.toRadians(dec))));
		// Example: radius 1 at dec 60 gives asin(0.017452 / 0.5), about 2.0003 degrees, against
		// radius / cos(dec) = 2.
		parameters.performRaSearch = true;
		// Brings ra into [0, 360) whatever its sign: -10 gives 350, and 370 gives 10.
		double centre = (ra % 360 + 360) % 360;
		double min = centre - halfWidth;
		double max = centre + halfWidth;
		parameters.raMin1 = Math.max(min, 0);
		parameters.raMax1 = Math.min(max, 360);
		// The part past 0 or past 360 goes round to the other end of the circle.
		if (min < 0) {
			// Example: centre 1 with half width 2 gives the parts [0, 3] and [359, 360].
			parameters.raMin2 = min + 360;
			parameters.raMax2 = 360;
		} else if (max > 360) {
			parameters.raMin2 = 0;
			parameters.raMax2 = max - 360;
		} else {
			// Equal parts, so testing both gives the same result as testing one.
			parameters.raMin2 = parameters.raMin1;
			parameters.raMax2 = parameters.raMax1;
		}
		return parameters;
	}

	/**
	 * Adds the parameters of the haversine test: the centre in radians, the factor from degrees
	 * to radians, and the radius as the sine of half its angle.
	 */
	public static void addCone(MapSqlParameterSource args, Double ra, Double dec, Double radius) {
		// ra, dec and radius must not be null, because unboxing null throws NullPointerException.
		args.addValue("ra", Math.toRadians(ra));
		args.addValue("dec", Math.toRadians(dec));
		args.addValue("to_radians", Math.PI / 180);
		// Example: radius 1 gives sin(0.5 degrees), about 0.0087265.
		args.addValue("radius", Math.sin(Math.toRadians(radius) / 2));
	}
}
