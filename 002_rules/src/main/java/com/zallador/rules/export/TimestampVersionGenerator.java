package com.zallador.rules.export;

import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;

/**
 * This class generates a version string out of a timestamp and a string describing the
 * application that does the export.
 * 
 */
public class TimestampVersionGenerator implements IVersionGenerator {

    /**
     * UNKNOWN gets no suffix in generateVersion and is also what getCreator returns when no suffix
     * matches.
     */
    public static enum ExportSource {
        DESIGNER, MWS, RULES_IE_TOOL, IS, ABE, PAPI, UNKNOWN
    };

    /** Designer export */
    public static final String EXT_DESIGNER = "_D";
    /** MWS export */
    public static final String EXT_MWS = "_M";
    /** Rules IE Tool export */
    private static String EXT_RULES_IE_TOOL = "_IE";
    /** IS export */
    private static String EXT_IS = "_IS";
    /** ABE export */
    public static final String EXT_ABE = "_ABE";
    /** PAPI export */
    private static String EXT_PAPI = "_PAPI";

    /**
     * Captured when the generator is created, so every version from one instance shows the same
     * moment until setCal replaces it.
     */
    Calendar cal = new GregorianCalendar();

    /**
     * set the calendar for the generated timestamp
     * 
     * @param cal The Calendar to generate a timestamp out of
     */
    public void setCal(Calendar cal) {
        this.cal = cal;
    }

    /**
     * Determines the export source from the extension of a version string.
     * 
     * @param version A string representing a version
     * @return the ExportSource that this import was created from.
     */
    public static ExportSource getCreator(String version) {
        // A null version throws NullPointerException here. Suffixes are tested in order with
        // endsWith, so no suffix may end with another.
        if (version.endsWith(EXT_DESIGNER)) {
            return ExportSource.DESIGNER;
        }
        if (version.endsWith(EXT_MWS)) {
            return ExportSource.MWS;
        }
        if (version.endsWith(EXT_RULES_IE_TOOL)) {
            return ExportSource.RULES_IE_TOOL;
        }
        if (version.endsWith(EXT_IS)) {
            return ExportSource.IS;
        }
        if (version.endsWith(EXT_ABE)) {
            return ExportSource.ABE;
        }
        if (version.endsWith(EXT_PAPI)) {
            return ExportSource.PAPI;
        }
        return ExportSource.UNKNOWN;
    }

    @Override
    public String generateVersion(ExportSource exportSource) {
        StringBuilder sb = new StringBuilder();
        // Fields are zero-padded, and hours use the 24-hour clock.
        try (Formatter formatter = new Formatter(sb);) {
            // timestamp in the form yyyy-MM-ddTHH:mm:ss
            formatter.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tS", cal);
        }

        switch (exportSource) {
        case DESIGNER:
            sb.append(EXT_DESIGNER);
            break;
        case MWS:
            sb.append(EXT_MWS);
            break;
        case RULES_IE_TOOL:
            sb.append(EXT_RULES_IE_TOOL);
            break;
        case IS:
            sb.append(EXT_IS);
            break;
        case ABE:
            sb.append(EXT_ABE);
            break;
        case PAPI:
            sb.append(EXT_PAPI);
            break;
        // UNKNOWN appends nothing, so a bare timestamp ends in digits and reads back as UNKNOWN.
        default:
        }
        return sb.toString();
    }

}
