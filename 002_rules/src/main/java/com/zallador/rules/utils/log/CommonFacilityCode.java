package com.zallador.rules.utils.log;

/**
 * CommonFacilityCode class
 */
public class CommonFacilityCode extends FacilityCode 
{

    /**
     * The unique facility code. Change this, if you implement a new
     * Facility Code class 
     */
    public static final String FACILITY_CODE = "0005";

    /**
     * Constructor of the Common facility code class
     */
    public CommonFacilityCode() 
    {
        // Every instance carries the same FACILITY_CODE, so all instances stand for one facility.
        super(FACILITY_CODE, "Common", "com.zallador.rules.l10n.messages");
    }
}
