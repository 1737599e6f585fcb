package alma.sourcecat.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.sourcecat.TestContext;
import alma.sourcecat.model.Measurement;

import java.sql.Timestamp;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The rules that the measurement search rests on, through the beans of the real context.
 */
class SearchTest {

	private static final Object[] NONE = new Object[0];

	private static ClassPathXmlApplicationContext context;

	private static SourceCatDao dao;

	private static MeasurementDao measurementDao;

	/**
	 * Shared by all tests in this class, filled once in load.
	 */
	private static Integer catA, catB, catOld, quasar, band3, band6, band7;

	private static Integer m1, m2, m3, m4, m5, m6;

	private static Integer s2, s3;

	@BeforeAll
	static void load() {
		context = TestContext.load("search");
		dao = context.getBean("sourceCatDao", SourceCatDao.class);
		measurementDao = context.getBean(MeasurementDao.class);
		SourceDao sourceDao = context.getBean(SourceDao.class);
		catA = dao.addCatalogue("A");
		catB = dao.addCatalogue("B");
		catOld = dao.addCatalogue("Old");
		quasar = dao.addType("Quasar");
		band3 = dao.addRange("ALMA-Band 3", 84.0, 116.0);
		// Band 6 ends at 274 and band 7 starts at 275, so 230 falls in band 6, 345 in band 7, 500
		// in none.
		band6 = dao.addRange("ALMA-Band 6", 211.0, 274.0);
		band7 = dao.addRange("ALMA-Band 7", 275.0, 373.0);
		Integer s1 = sourceDao.addSource("J0040+2000", 10.0, 0.1, 20.0, 0.1, "test");
		s2 = sourceDao.addSource("J2358+0000", 359.5, 0.1, 0.0, 0.1, "test");
		s3 = sourceDao.addSource("J0002+0000", 0.5, 0.1, 0.0, 0.1, "test");
		Integer s5 = sourceDao.addSource("J0003+0054", 0.9, 0.1, 0.9, 0.1, "test");
		dao.addSourceType(s1, quasar);
		m1 = measure(s1, 100.0, 1.0, 1.0, 10.0, "2021-01-01 00:00:00", catA);
		m2 = measure(s1, 230.0, 2.0, 2.0, 20.0, "2021-02-01 00:00:00", catB);
		m3 = measure(s2, 345.0, 3.0, 3.0, -30.0, "2021-03-01 10:00:00", catA);
		m4 = measure(s3, 95.0, 4.0, 4.0, 40.0, "2021-03-01 00:00:00", catA);
		// m5 has no degree, so a degree filter drops it.
		m5 = measure(s5, 500.0, 5.0, null, 50.0, "2021-04-01 00:00:00", catA);
		m6 = measure(s1, 100.0, 6.0, 6.0, 60.0, "2021-05-01 00:00:00", catA);
		// Invalid, so left out unless validCriteria is 0.
		dao.setMeasurementState(m6, false);
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean("dataSource", javax.sql.DataSource.class));
		// s1's row spans uv 10 to 50 with spectral index 0.5; s3's spans 0 to 20 with 1.5.
		jdbc.update("INSERT INTO source_band (id, source_id, band_id, uvmin, uvmax, spectral_index) VALUES (1, ?, ?, 10, 50, 0.5)", s1, band3);
		jdbc.update("INSERT INTO source_band (id, source_id, band_id, uvmin, uvmax, spectral_index) VALUES (2, ?, ?, 0, 20, 1.5)", s3, band3);
	}

	@AfterAll
	static void close() {
		context.close();
	}

	private static Integer measure(Integer sourceId, Double frequency, Double flux, Double degree, Double angle,
			String observed, Integer catalogue) {
		// Every measurement sits at RA 1.0, dec 1.0; the cone test matches on the source
		// positions, since (1, 1) is 1.41 from (0, 0).
		return measurementDao.addMeasurement(sourceId, 1.0, null, 1.0, null, frequency, flux, null, degree, null,
				angle, null, null, null, Timestamp.valueOf(observed), "test", catalogue);
	}

	private static List<Integer> ids(List<Measurement> measurements) {
		return measurements.stream().map(Measurement::getId).collect(Collectors.toList());
	}

	/** The ids found in catalogues A and B, ordered by flux ascending. */
	private static List<Integer> search(Consumer<SearchParameters> filter) {
		SearchParameters parameters = new SearchParameters();
		parameters.setCatalogues(new Object[] { catA, catB });
		parameters.setSortBy("flux");
		parameters.setAsc(true);
		filter.accept(parameters);
		return ids(dao.searchMeasurements(parameters));
	}

	@Test
	void cataloguesTypesAndName() {
		// Fluxes 1 to 5 in order; m6 is invalid and catOld is not searched.
		assertEquals(List.of(m1, m2, m3, m4, m5), search(p -> { }));
		assertEquals(List.of(m1, m3, m4, m5), search(p -> p.setCatalogues(new Object[] { catA })));
		assertEquals(List.of(m1, m2), search(p -> p.setTypes(new Object[] { quasar })));
		// Spaces are trimmed and case does not matter.
		assertEquals(List.of(m1, m2), search(p -> p.setName(" j0040 ")));
		Measurement found = dao.searchMeasurements(new SearchParameters(null, new Object[] { catB }, NONE,
				null, null, null, null, NONE, null, null, null, null, null, null, null, null, null, true)).get(0);
		assertEquals("B", found.getCatalogueName());
		assertEquals("J0040+2000", found.getNames().get(0).getName());
		assertEquals(List.of(quasar), found.getTypeIds());
		assertEquals("ALMA-Band 6", found.getBandName());
		// 20.0 is the source's dec, not the measurement's 1.0.
		assertEquals(20.0, found.getDecDeg());
	}

	@Test
	void coneWrapsPastZeroAndKeepsOnlyTheCircle() {
		// (359.5, 0) and (0.5, 0) lie within 1 degree of (0, 0); (0.9, 0.9), 1.27 away, does not.
		assertEquals(List.of(m3, m4), search(p -> {
			p.setRa(0.0);
			p.setDec(0.0);
			p.setRadius(1.0);
		}));
		// 1.3 reaches (0.9, 0.9), which lies 1.27 away.
		assertEquals(List.of(m3, m4, m5), search(p -> {
			p.setRa(0.0);
			p.setDec(0.0);
			p.setRadius(1.3);
		}));
	}

	@Test
	void bandsOrFreeFrequencyLimits() {
		assertEquals(List.of(m4), search(p -> {
			p.setFLower(90.0);
			p.setFUpper(96.0);
		}));
		assertEquals(List.of(m3), search(p -> p.setRanges(new Object[] { band7 })));
		// Bands and free limits are joined: band 7 gives m3, 90 to 96 gives m4.
		assertEquals(List.of(m3, m4), search(p -> {
			p.setRanges(new Object[] { band7 });
			p.setFLower(90.0);
			p.setFUpper(96.0);
		}));
		// With no upper limit, only 500 passes 400.
		assertEquals(List.of(m5), search(p -> p.setFLower(400.0)));
	}

	@Test
	void fluxDegreeAngleUvAndSpectralIndex() {
		// Both ends count: fluxes 2 and 4 are in.
		assertEquals(List.of(m2, m3, m4), search(p -> {
			p.setFluxMin(2.0);
			p.setFluxMax(4.0);
		}));
		// NO_VALUE leaves the upper end open; degrees 3 and 4 pass, m5's null does not.
		assertEquals(List.of(m3, m4), search(p -> {
			p.setDegreeMin(3.0);
			p.setDegreeMax(XmlRpcNullConverter.NO_VALUE);
		}));
		// Only m3 has a negative angle, -30.
		assertEquals(List.of(m3), search(p -> {
			p.setAngleMin(XmlRpcNullConverter.NO_VALUE);
			p.setAngleMax(0.0);
		}));
		// m2 is s1's too but in band 6, where s1 has no source_band row, so uv and spectral index
		// match per source and band.
		assertEquals(List.of(m1), search(p -> p.setUvMin(40.0)));
		assertEquals(List.of(m4), search(p -> p.setUvMax(5.0)));
		assertEquals(List.of(m4), search(p -> p.setSpectralIndexMin(1.0)));
		assertEquals(List.of(m1), search(p -> p.setSpectralIndexMax(1.0)));
	}

	@Test
	void validOnlySortAndLimit() {
		assertEquals(List.of(m1, m2, m3, m4, m5, m6), search(p -> p.setValidCriteria(0)));
		assertEquals(List.of(m5, m4), search(p -> {
			// A sort key that is no column neither fails the search nor orders by flux; the result
			// is m5, m4.
			p.setSortBy("1; drop table sources");
			p.setLimit(2);
		}));
		assertEquals(List.of(m1, m2), search(p -> {
			p.setSortBy("date_observed");
			p.setLimit(2);
		}));
	}

	@Test
	void observationDateBeforeOnAndAfter() {
		Object[] cats = { catA, catB };
		// Before: up to the start of the day given.
		assertEquals(List.of(m1, m2), ids(dao.searchMeasurements(null, cats, NONE, null, null, null, null, NONE,
				null, null, null, null, null, null, null, null, "flux", true, true,
				SearchParameters.BEFORE_DATE_CRITERIA, "2021-02-01")));
		// On: the whole day; all but the valid ones too.
		assertEquals(List.of(m3, m4), ids(dao.searchMeasurementsPlus(null, cats, NONE, null, null, null, null,
				NONE, null, null, null, null, null, null, null, null, "flux", true, true,
				SearchParameters.ON_DATE_CRITERIA, "2021-03-01", false)));
		// m6 is invalid and still found, as the last argument is false.
		assertEquals(List.of(m5, m6), ids(dao.searchMeasurementsPlus(null, cats, NONE, null, null, null, null,
				NONE, null, null, null, null, null, null, null, null, "flux", true, true,
				SearchParameters.AFTER_DATE_CRITERIA, "2021-03-02", false)));
		// A date that can't be read fails the search.
		assertThrows(IllegalArgumentException.class, () -> dao.searchMeasurements913(null, cats, NONE, null, null,
				null, null, NONE, null, null, null, null, null, null, null, null, "flux", true, true,
				SearchParameters.AFTER_DATE_CRITERIA, "March", true, null, null));
	}

	@Test
	void cutoffDateAndPerSourceAndBandLimit() {
		// Source 3 was observed before the cutoff date only, source 2 after it only.
		Integer[] old = new Integer[6];
		Integer[] recent = new Integer[6];
		for (int i = 0; i < 3; i++) {
			// "199" + i gives years 1990 to 1992; the recent ones fall in months 1 to 3 of 2022.
			old[i] = measure(s3, 100.0, 1.0, null, null, "199" + i + "-01-01 00:00:00", catOld);
			old[i + 3] = measure(s3, 230.0, 1.0, null, null, "199" + i + "-02-01 00:00:00", catOld);
			recent[i] = measure(s2, 100.0, 1.0, null, null, "2022-0" + (i + 1) + "-01 00:00:00", catOld);
			recent[i + 3] = measure(s2, 230.0, 1.0, null, null, "2022-0" + (i + 1) + "-02 00:00:00", catOld);
		}
		Object[] cats = { catOld };
		// Before the cutoff date only the latest of each source and band stays, the two latest in
		// 'ALMA-Band 3'. The encoded-null limit holds no row back.
		List<Integer> found = ids(dao.searchMeasurements103(Integer.MAX_VALUE, null, cats, NONE, null, null, null, null, NONE,
				null, null, null, null, null, null, null, null, "date_observed", true, false, null, null, true,
				null, null));
		assertEquals(9, found.size());
		// old[1] and old[2] are s3's two latest in band 3, old[5] its latest in band 6.
		assertEquals(List.of(old[1], old[2], old[5]), found.subList(0, 3));
		// With a limit of one per source and band, 'ALMA-Band 3' keeps two.
		assertEquals(List.of(recent[5], recent[2], recent[1], old[5], old[2], old[1]),
				ids(dao.searchMeasurements103(1, null, cats, NONE, null, null, null, null, NONE, null, null, null,
						null, null, null, null, null, "date_observed", false, false, null, null, true, null, null)));
		// No limit per source and band where an observation date is searched.
		assertEquals(6, dao.searchMeasurements103(1, null, cats, NONE, null, null, null, null, NONE, null, null,
				null, null, null, null, null, null, "date_observed", false, true,
				SearchParameters.AFTER_DATE_CRITERIA, "2000-01-01", true, null, null).size());
		// Without the cutoff date, only the per source and band limit is left.
		((MeasurementDaoImpl) measurementDao).setCutoffDate(null);
		try {
			// 12 is every catOld measurement.
			assertEquals(12, dao.searchMeasurements103(null, null, cats, NONE, null, null, null, null, NONE, null,
					null, null, null, null, null, null, null, "flux", true, false, null, null, true, null,
					null).size());
		} finally {
			((MeasurementDaoImpl) measurementDao).setCutoffDate("01-01-2000");
		}
	}
}
