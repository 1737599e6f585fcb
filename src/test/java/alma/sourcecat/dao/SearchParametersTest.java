/*
 * Checks how SearchParameters turns a from date and a to date into one of its date-criteria
 * constants. It also checks that an ON or RANGE search moves the to date to the last millisecond
 * of its day, and that reading the getters in any order or more than once gives the same answer.
 */
package alma.sourcecat.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Date;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class SearchParametersTest {

	private static final Date DAY = Date.valueOf("2020-03-01");

	private static final Date LATER = Date.valueOf("2020-03-05");

	/**
	 * Sets only the two dates; every other search field keeps its default.
	 */
	private static SearchParameters dates(Date from, Date to) {
		SearchParameters parameters = new SearchParameters();
		parameters.setDateFrom(from);
		parameters.setDateTo(to);
		return parameters;
	}

	@Test
	void criteriaFollowTheDatesGiven() {
		// With only a to date, the criteria is BEFORE and the to date is returned unchanged; with
		// only a from date, it is AFTER.
		assertEquals(SearchParameters.DO_NOT_SEARCH_DATE_CRITERIA, dates(null, null).getDateCriteria());
		SearchParameters before = dates(null, DAY);
		assertEquals(SearchParameters.BEFORE_DATE_CRITERIA, before.getDateCriteria());
		assertEquals(DAY, before.getDateTo());
		assertEquals(SearchParameters.AFTER_DATE_CRITERIA, dates(DAY, null).getDateCriteria());
	}

	@Test
	void onAndRangeEndAtTheEndOfTheLastDay() {
		// A distinct Date at the same instant counts as the same day, so the criteria is ON and
		// the to date is moved to 23:59:59.999.
		SearchParameters on = dates(DAY, new Date(DAY.getTime()));
		assertEquals(SearchParameters.ON_DATE_CRITERIA, on.getDateCriteria());
		assertEquals(Timestamp.valueOf("2020-03-01 23:59:59.999").getTime(), on.getDateTo().getTime());
		// Read again, the end of day stays where it is.
		assertEquals(Timestamp.valueOf("2020-03-01 23:59:59.999").getTime(), on.getDateTo().getTime());

		// Reads the to date before the criteria, the reverse of the case above, and both orders
		// are expected to agree.
		SearchParameters onByDateTo = dates(DAY, new Date(DAY.getTime()));
		assertEquals(Timestamp.valueOf("2020-03-01 23:59:59.999").getTime(), onByDateTo.getDateTo().getTime());
		assertEquals(SearchParameters.ON_DATE_CRITERIA, onByDateTo.getDateCriteria());

		SearchParameters range = dates(DAY, LATER);
		assertEquals(SearchParameters.RANGE_DATE_CRITERIA, range.getDateCriteria());
		assertEquals(DAY, range.getDateFrom());
		// Different days give RANGE: the from date stays at the start of March 1, and the to date
		// moves to the end of March 5.
		assertEquals(Timestamp.valueOf("2020-03-05 23:59:59.999").getTime(), range.getDateTo().getTime());
	}
}
