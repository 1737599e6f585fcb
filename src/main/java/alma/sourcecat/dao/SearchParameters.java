package alma.sourcecat.dao;

import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class serves DAO level parameters distribution.
 * 
 *
 */
public class SearchParameters
{
	/** The value indicating if search by date should not be taken into account. */
	public static final Integer DO_NOT_SEARCH_DATE_CRITERIA = new Integer(-2);

	/** The value indicating if search by date should find all occured before the date. */
	public static final Integer BEFORE_DATE_CRITERIA = new Integer(-1);
	
	/** The value indicating if search by date should find all occurred at the date (exactly same day). */
	public static final Integer ON_DATE_CRITERIA = new Integer(0);
	
	/** The value indicating if search by date should find all occurred after the date. */
	public static final Integer AFTER_DATE_CRITERIA = new Integer(1);
	
	/** The value indicating if search by date should find all occurred in range specified by from-to dates. */
	public static final Integer RANGE_DATE_CRITERIA = new Integer(2);
	
	/** Limit for source band measurements to be returned as part of collection in source result set. */
	private Integer sourceBandMeasurementsLimit = -1;

	/** Search result set size limit. */
	private Integer limit;
	
	/** The catalogues. */
	private Object[] catalogues = new Object[0];

	/** The object types. */
	private Object[] types = new Object[0];

	/** The name. */
	private String name;

	/** The RA. */
	private Double ra;

	/** The dec. */
	private Double dec;

	/** The radius. */
	private Double radius;

	/** The frequency ranges. */
	private Object[] ranges = new Object[0];

	/** The F lower. */
	private Double fLower;
	
	/** The F upper. */
	private Double fUpper;

	/** The flux min. */
	private Double fluxMin;
	
	/** The flux max. */
	private Double fluxMax;

	/** The degree min. */
	private Double degreeMin;

	/** The degree max. */
	private Double degreeMax;

	/** The angle min. */
	private Double angleMin;

	/** The angle max. */
	private Double angleMax;
	
	/** The UV min. */
	private Double uvMin;
	
	/** The UV max. */
	private Double uvMax;
	
	/** The spectral index min. */
	private Double spectralIndexMin;
	
	/** The spectral index max. */
	private Double spectralIndexMax;
	
	/** The column sorting order. */
	private String sortBy;

	/** The ascending flag. */
	private boolean asc;

	/** The date from. */
	private Date dateFrom;
	
	/** The date to. */
	private Date dateTo;
	
	/** The date criteria (before, on, after, in range) used with dateFrom, dateTo. */
	private Integer dateCriteria;
	
	/** The valid category criteria: -1 - no validCategory, 0 - invalid, 1 - valid. */
	private Integer validCriteria = 1;
	
	/**
	 * Basic constructor.
	 */
	public SearchParameters()
	{
	}
	
	/**
	 * Instantiates a new search parameters.
	 *
	 * @param limit the limit
	 * @param catalogues the catalogues
	 * @param types the types
	 * @param name the name
	 * @param ra the RA
	 * @param dec the dec
	 * @param radius the radius
	 * @param ranges the frequency ranges
	 * @param fLower the F lower
	 * @param fUpper the F upper
	 * @param fluxMin the flux min
	 * @param fluxMax the flux max
	 * @param degreeMin the degree min
	 * @param degreeMax the degree max
	 * @param angleMin the angle min
	 * @param angleMax the angle max
	 * @param sortBy the sort by
	 * @param asc the ascending flag
	 */
	public SearchParameters(Integer limit, Object[] catalogues, Object[] types, String name, Double ra, Double dec, 
			Double radius, Object[] ranges, Double fLower, Double fUpper, Double fluxMin, Double fluxMax, 
			Double degreeMin, Double degreeMax, Double angleMin, Double angleMax, String sortBy, boolean asc)
	{
		// Arrays are stored by reference and may be null here, unlike the empty arrays of the
		// no-argument constructor. UV, spectral index, date and criteria fields keep their
		// defaults: validCriteria 1, sourceBandMeasurementsLimit -1 and the rest null.
		this.limit = limit;
		this.catalogues = catalogues;
		this.types = types;
		this.name = name;
		this.ra = ra;
		this.dec = dec;
		this.radius = radius;
		this.ranges = ranges;
		this.fLower = fLower;
		this.fUpper = fUpper;
		this.fluxMin = fluxMin;
		this.fluxMax = fluxMax;
		this.degreeMin = degreeMin;
		this.degreeMax = degreeMax;
		this.angleMin = angleMin;
		this.angleMax = angleMax;
		this.sortBy = sortBy;
		this.asc = asc;
	}
	
	/**
	 * Gets the UV min.
	 *
	 * @return the uV min
	 */
	public Double getUvMin()
	{
		return uvMin;
	}

	/**
	 * Sets the UV min.
	 *
	 * @param uvMin the new uV min
	 */
	public void setUvMin(Double uvMin)
	{
		this.uvMin = uvMin;
	}

	/**
	 * Gets the UV max.
	 *
	 * @return the uV max
	 */
	public Double getUvMax()
	{
		return uvMax;
	}

	/**
	 * Sets the UV max.
	 *
	 * @param uvMax the new uV max
	 */
	public void setUvMax(Double uvMax)
	{
		this.uvMax = uvMax;
	}

	/**
	 * Gets the limit. Search result set size limit.
	 *
	 * @return the limit
	 */
	public Integer getLimit()
	{
		return limit;
	}


	/**
	 * Gets the catalogues.
	 *
	 * @return the catalogues
	 */
	public Object[] getCatalogues()
	{
		return catalogues;
	}


	/**
	 * Gets the object types.
	 *
	 * @return the types
	 */
	public Object[] getTypes()
	{
		return types;
	}


	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * Gets the RA.
	 *
	 * @return the RA
	 */
	public Double getRa()
	{
		return ra;
	}


	/**
	 * Gets the dec.
	 *
	 * @return the dec
	 */
	public Double getDec()
	{
		return dec;
	}


	/**
	 * Gets the radius.
	 *
	 * @return the radius
	 */
	public Double getRadius()
	{
		return radius;
	}


	/**
	 * Gets the frequency ranges.
	 *
	 * @return the ranges
	 */
	public Object[] getRanges()
	{
		return ranges;
	}


	/**
	 * Gets the F lower.
	 *
	 * @return the f lower
	 */
	public Double getFLower()
	{
		return fLower;
	}


	/**
	 * Gets the F upper.
	 *
	 * @return the f upper
	 */
	public Double getFUpper()
	{
		return fUpper;
	}


	/**
	 * Gets the flux min.
	 *
	 * @return the flux min
	 */
	public Double getFluxMin()
	{
		return fluxMin;
	}


	/**
	 * Gets the flux max.
	 *
	 * @return the flux max
	 */
	public Double getFluxMax()
	{
		return fluxMax;
	}


	/**
	 * Gets the degree min.
	 *
	 * @return the degree min
	 */
	public Double getDegreeMin()
	{
		return degreeMin;
	}


	/**
	 * Gets the degree max.
	 *
	 * @return the degree max
	 */
	public Double getDegreeMax()
	{
		return degreeMax;
	}


	/**
	 * Gets the angle min.
	 *
	 * @return the angle min
	 */
	public Double getAngleMin()
	{
		return angleMin;
	}


	/**
	 * Gets the angle max.
	 *
	 * @return the angle max
	 */
	public Double getAngleMax()
	{
		return angleMax;
	}


	/**
	 * Gets the sort by.
	 *
	 * @return the sort by
	 */
	public String getSortBy()
	{
		return sortBy;
	}


	/**
	 * Gets the ascending flag.
	 *
	 * @return the asc
	 */
	public boolean getAsc()
	{
		return asc;
	}
	
	/**
	 * Gets the from date. From date included in result set.
	 *
	 * @return the from date
	 */
	public Date getDateFrom()
	{	
		return dateFrom;
	}

	/**
	 * Gets the to date. To date included in result set.
	 *
	 * @return the to date
	 */
	public Date getDateTo()
	{
		// Equal from and to dates mean a single-day search. The criterion is forced to ON and
		// dateTo is moved to the end of that day. Once extended, dateTo no longer equals dateFrom,
		// so repeated calls extend it only once. If getDateCriteria already ran with equal dates,
		// it has done the extension and this branch is skipped.
		if (dateTo != null && dateTo.equals(dateFrom))
		{
			// The date constants are built with new Integer, so they are distinct objects from
			// autoboxed values. Compare criteria with equals unless both sides came from these
			// constants.
			dateCriteria = ON_DATE_CRITERIA;
			extendToDateByOneDay();
		}		
		// For a range with different dates, dateTo is extended only inside getDateCriteria.
		// Reading it before that call returns the unextended value, so call getDateCriteria first
		// to get the inclusive end.
		return dateTo;
	}

	/**
	 * To date is not time-inclusive. Extend to day end hence day added, 1ms subtracted.
	 *
	 */
	private void extendToDateByOneDay()
	{
		// GregorianCalendar uses the JVM's default time zone, so the day end is computed in local
		// time.
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(dateTo.getTime());
		// add one day and remove 1ms
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// Subtracting 1 ms keeps the bound inside the day: midnight of day D becomes 23:59:59.999
		// of D, so an inclusive comparison stops before the next midnight. A non-midnight value
		// shifts the same way, for example 10:00 of D becomes 09:59:59.999 of D+1. Adding
		// DAY_OF_MONTH moves by one calendar day, so month ends and daylight-saving days are
		// handled.
		calendar.add(Calendar.MILLISECOND, -1);
		// A new Date replaces dateTo. The object passed to setDateTo is not changed.
		dateTo = new Date(calendar.getTimeInMillis());
	}
	
	/**
	 * Gets the valid category criteria: -1 - no validCategory, 0 - invalid, 1 - valid.
	 *
	 * @return the valid category criteria
	 */
	public Integer getValidCriteria()
	{
		return validCriteria;
	}

	/**
	 * Sets the limit.
	 *
	 * @param limit the new limit
	 */
	public void setLimit(Integer limit)
	{
		this.limit = limit;
	}

	/**
	 * Sets the catalogues.
	 *
	 * @param catalogues the new catalogues
	 */
	public void setCatalogues(Object[] catalogues)
	{
		this.catalogues = catalogues;
	}

	/**
	 * Sets the object types.
	 *
	 * @param types the new types
	 */
	public void setTypes(Object[] types)
	{
		this.types = types;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the RA.
	 *
	 * @param ra the new RA
	 */
	public void setRa(Double ra)
	{
		this.ra = ra;
	}

	/**
	 * Sets the dec.
	 *
	 * @param dec the new dec
	 */
	public void setDec(Double dec)
	{
		this.dec = dec;
	}

	/**
	 * Sets the radius.
	 *
	 * @param radius the new radius
	 */
	public void setRadius(Double radius)
	{
		this.radius = radius;
	}

	/**
	 * Sets the frequency ranges.
	 *
	 * @param ranges the new ranges
	 */
	public void setRanges(Object[] ranges)
	{
		this.ranges = ranges;
	}

	/**
	 * Sets the F lower.
	 *
	 * @param fLower the new f lower
	 */
	public void setFLower(Double fLower)
	{
		this.fLower = fLower;
	}

	/**
	 * Sets the F upper.
	 *
	 * @param fUpper the new f upper
	 */
	public void setFUpper(Double fUpper)
	{
		this.fUpper = fUpper;
	}

	/**
	 * Sets the flux min.
	 *
	 * @param fluxMin the new flux min
	 */
	public void setFluxMin(Double fluxMin)
	{
		this.fluxMin = fluxMin;
	}

	/**
	 * Sets the flux max.
	 *
	 * @param fluxMax the new flux max
	 */
	public void setFluxMax(Double fluxMax)
	{
		this.fluxMax = fluxMax;
	}

	/**
	 * Sets the degree min.
	 *
	 * @param degreeMin the new degree min
	 */
	public void setDegreeMin(Double degreeMin)
	{
		this.degreeMin = degreeMin;
	}

	/**
	 * Sets the degree max.
	 *
	 * @param degreeMax the new degree max
	 */
	public void setDegreeMax(Double degreeMax)
	{
		this.degreeMax = degreeMax;
	}

	/**
	 * Sets the angle min.
	 *
	 * @param angleMin the new angle min
	 */
	public void setAngleMin(Double angleMin)
	{
		this.angleMin = angleMin;
	}

	/**
	 * Sets the angle max.
	 *
	 * @param angleMax the new angle max
	 */
	public void setAngleMax(Double angleMax)
	{
		this.angleMax = angleMax;
	}

	/**
	 * Sets the sort by.
	 *
	 * @param sortBy the new sort by
	 */
	public void setSortBy(String sortBy)
	{
		this.sortBy = sortBy;
	}

	/**
	 * Sets the ascending flag.
	 *
	 * @param asc the new asc
	 */
	public void setAsc(boolean asc)
	{
		this.asc = asc;
	}

	/**
	 * Sets the from date.
	 *
	 * @param dateFrom the new from date
	 */
	public void setDateFrom(Date dateFrom)
	{
		this.dateFrom = dateFrom;
	}

	/**
	 * Sets the to date.
	 *
	 * @param dateTo the new to date
	 */
	public void setDateTo(Date dateTo)
	{
		this.dateTo = dateTo;
	}

	/**
	 * Sets the valid category criteria: -1 - no validCategory, 0 - invalid, 1 - valid.
	 *
	 * @param validCriteria the new valid criteria
	 */
	public void setValidCriteria(Integer validCriteria)
	{
		// validCriteria starts at 1, so without a call here only the valid category is selected.
		this.validCriteria = validCriteria;
	}

	
	/**
	 * Gets the date criteria. It is driven by values passed for
	 * from and to dates. BEFORE, ON, AFTER, RANGE or DO_NOT_SEARCH_DATE_CRITERIA is returned.
	 *
	 * @return the date criteria BEFORE, ON, AFTER, RANGE or DO_NOT_SEARCH_DATE_CRITERIA
	 */
	public Integer getDateCriteria()
	{
		// The criterion is computed once and cached. Later setDateFrom or setDateTo calls do not
		// reset it, so set both dates before the first call here or to getDateTo.
		if (dateCriteria == null)
		{
			if (dateFrom == null)
			{
				if (dateTo == null)
					{
					dateCriteria = DO_NOT_SEARCH_DATE_CRITERIA; //neither date
					}
				else
				{
					dateCriteria = BEFORE_DATE_CRITERIA;	//toDate only
				}
			}
			else
			{
				if (dateTo == null)
				{
					dateCriteria = AFTER_DATE_CRITERIA; //fromDate only
				}
				else
				{
					// java.sql.Date.equals compares the full millisecond value. Two dates on the
					// same day with different times therefore give RANGE, not ON.
					if (dateFrom.equals(dateTo)) 
					{
						dateCriteria = ON_DATE_CRITERIA;
					}
					else
					{
						dateCriteria = RANGE_DATE_CRITERIA;
					}						
					// Both ON and RANGE extend dateTo, so the to date covers its whole day. BEFORE
					// keeps dateTo exactly as given.
					extendToDateByOneDay();
				}
			}
		}		
		return dateCriteria;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// dateCriteria is printed only if already computed. toString never triggers the
		// computation or the dateTo extension.
		return "SearchParameters [" + (sourceBandMeasurementsLimit != null ? "sourceBandMeasurementsLimit=" + sourceBandMeasurementsLimit + ", " : "") + (limit != null ? "limit=" + limit + ", " : "")
				+ (catalogues != null ? "catalogues=" + Arrays.toString(catalogues) + ", " : "") + (types != null ? "types=" + Arrays.toString(types) + ", " : "") + (name != null ? "name=" + name + ", " : "")
				+ (ra != null ? "ra=" + ra + ", " : "") + (dec != null ? "dec=" + dec + ", " : "") + (radius != null ? "radius=" + radius + ", " : "") + (ranges != null ? "ranges="
				+ Arrays.toString(ranges) + ", " : "") + (fLower != null ? "fLower=" + fLower + ", " : "") + (fUpper != null ? "fUpper=" + fUpper + ", " : "")
				+ (fluxMin != null ? "fluxMin=" + fluxMin + ", " : "") + (fluxMax != null ? "fluxMax=" + fluxMax + ", " : "") + (degreeMin != null ? "degreeMin=" + degreeMin + ", " : "")
				+ (degreeMax != null ? "degreeMax=" + degreeMax + ", " : "") + (angleMin != null ? "angleMin=" + angleMin + ", " : "") + (angleMax != null ? "angleMax=" + angleMax + ", " : "")
				+ (uvMin != null ? "uvMin=" + uvMin + ", " : "") + (uvMax != null ? "uvMax=" + uvMax + ", " : "") + (sortBy != null ? "sortBy=" + sortBy + ", " : "") + "asc=" + asc + ", "
				+ (dateFrom != null ? "dateFrom=" + dateFrom + ", " : "") + (dateTo != null ? "dateTo=" + dateTo + ", " : "") + (dateCriteria != null ? "dateCriteria=" + dateCriteria + ", " : "")
				+ (validCriteria != null ? "validCriteria=" + validCriteria : "") + "]";
	}

	/**
	 * Gets the source band measurements limit.
	 *
	 * @return the sourceBandMeasurementsLimit
	 */
	public Integer getSourceBandMeasurementsLimit()
	{
		return sourceBandMeasurementsLimit;
	}

	/**
	 * Sets the source band measurements limit.
	 *
	 * @param sourceBandMeasurementsLimit the sourceBandMeasurementsLimit to set
	 */
	public void setSourceBandMeasurementsLimit(Integer sourceBandMeasurementsLimit)
	{
		this.sourceBandMeasurementsLimit = sourceBandMeasurementsLimit;
	}

	/**
	 * Gets the spectral index range minimum value.
	 *
	 * @return the spectralIndexMin
	 */
	public Double getSpectralIndexMin()
	{
		return spectralIndexMin;
	}

	/**
	 * Sets the spectral index range minimum value.
	 *
	 * @param spectralIndexMin the spectralIndexMin to set
	 */
	public void setSpectralIndexMin(Double spectralIndexMin)
	{
		this.spectralIndexMin = spectralIndexMin;
	}

	/**
	 * Gets the spectral index range maximum value.
	 *
	 * @return the spectralIndexMax
	 */
	public Double getSpectralIndexMax()
	{
		return spectralIndexMax;
	}

	/**
	 * Sets the spectral index range maximum value.
	 *
	 * @param spectralIndexMax the spectralIndexMax to set
	 */
	public void setSpectralIndexMax(Double spectralIndexMax)
	{
		this.spectralIndexMax = spectralIndexMax;
	}

	
}
