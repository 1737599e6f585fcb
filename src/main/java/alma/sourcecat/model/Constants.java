package alma.sourcecat.model;

/**
 * Constants.
 */
public class Constants {

    /**
	 * Default name pattern for ALMA sources (J2000 naming convention)
	 */
    public static final String DEFAULT_ALMA_NAME_PATTERN =
            "^(J|j)\\d{4}(\\+|-)\\d{4}$";

    /**
     * Unset value (999999) used when the RA in degrees is unknown
     */
    public static final String UNSET_RA_DEG =
            "999999";

    /**
     * Unset value (999999) used when the Dec in degrees is unknown
     */
    public static final String UNSET_DEC_DEG =
            "999999";

    /**
     * Unset value (200) used when the uncertainty is unknown
     */
    public static final String UNSET_UNCERTAINTY =
            "200";

    /**
     * Default constructor.
     */
    private Constants() {
        // Private, so the class only supplies its constants and cannot be instantiated, not even
        // from a subclass.
        super();
    }
}
