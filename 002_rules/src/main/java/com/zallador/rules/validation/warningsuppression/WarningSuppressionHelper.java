package com.zallador.rules.validation.warningsuppression;

import com.zallador.rules.l10n.Messages;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Map;

/**
 * Helper for managing which warnings should be suppressed in a project.
 * <p>
 * The suppression tables are cached per project name. Loading and persisting the tables is delegated to
 * implementation specific subclasses. This class is not thread safe.
 * <p>
 * If a client makes modifications to the suppressions, the registered listeners are notified so that they can re-run
 * the validation process. The cached table of a project can be released with {@link #removeProject(String)}.
 */
public abstract class WarningSuppressionHelper {

    /** Cache for the warning tables for each project in a workspace */
    private static Map<String, WarningSuppressionTable> cache = new Hashtable<String, WarningSuppressionTable>();

    /** An ordered list containing all clients currently using this class, which must be informed of changes. */
    private static List<IWarningSuppression> listeners = new ArrayList<IWarningSuppression>();

    /**
     * Add a warning suppression listener to be notified of changes in warning settings.
     * @param listener The listener.
     */
    public static void addWarningSuppressionListener(IWarningSuppression listener) {
        // Listeners are matched with equals. An equal listener that is already registered is
        // replaced in place and keeps its notification position, so no duplicates build up.
        final int index = listeners.indexOf(listener);
        if (index == -1) {
            listeners.add(listener);
        } else {
            listeners.set(index, listener);
        }
    }

    /**
     * Remove a warning suppression listener.
     * @param listener The listener.
     */
    public static void removeWarningSuppressionListener(IWarningSuppression listener) {
        // Removes only the first equal entry, which is enough because adding never creates
        // duplicates.
        listeners.remove(listener);
    }

        /**
         * Inform the registered listeners that a warning suppression settings change has occurred.
         * 
         * @param projectName The RuleProject in which the change appears.
         * @param category The category changed.
         * @param suppressed If the category is now suppressed.
         */
        private void notifyListeners(String projectName, ValidationIssue.Category category, boolean suppressed) {
            // Listeners are called in registration order. They must not add or remove listeners
            // during the callback, or the ArrayList iterator throws
            // ConcurrentModificationException.
            for (IWarningSuppression listenerToInform : listeners) {
                listenerToInform.warningSuppressionChanged(projectName, category, suppressed);
            }
        }

    /**
     * Builds a new WarningSuppressionTable to hold the warning configuration for a project and loads it from XML.
     * If the XML has an invalid format, return table without suppressions.
     * @param stream The input stream containing the stored suppressions.
     * @return The loaded WarningSuppressionTable.
     */
    private WarningSuppressionTable readSuppressionTable(InputStream stream) {
        // Only a malformed XML document is absorbed, as an empty table with nothing suppressed.
        // Any other IOException becomes an unchecked WarningSuppressionException.
        try {
            WarningSuppressionTable table = new WarningSuppressionTable();
            table.loadFromXML(stream);
            return table;
        } catch (InvalidPropertiesFormatException e) {
            // Invalid format => Return fresh new table without suppressions and idle.
            return new WarningSuppressionTable();
        } catch (IOException e) {
            throw new WarningSuppressionException(Messages.getString("WarningSuppressionHelper.ErrorLoadingWarningFile"), e); //$NON-NLS-1$
        } finally {
            // The stream is always closed here, including one passed in by a caller, so callers
            // must not reuse it afterwards.
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace(); // Nothing we can do now.
            }
        }
    }

    /**
     * Retrieves the WarningSuppressionTable for the given file path.
     * @param path A file path.
     * @return The saved WarningSuppressionTable.
     */
    protected WarningSuppressionTable getSuppressionTable(String path) {
        // A missing file is reported as an exception, not as an empty table, so callers should
        // check that the file exists first.
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            return readSuppressionTable(fileInputStream);
        } catch (FileNotFoundException e) {
            throw new WarningSuppressionException(Messages.getString("WarningSuppressionHelper.ErrorLoadingWarningFile"), e); //$NON-NLS-1$
        }
    }

    /**
     * Retrieves the WarningSuppressionTable from the given stream.
     * @param stream The input stream containing the stored suppressions.
     * @return The loaded WarningSuppressionTable.
     */
    protected WarningSuppressionTable getSuppressionTable(InputStream stream) {
        // Takes ownership of the stream: it is closed after reading, whether or not reading
        // succeeds.
        return readSuppressionTable(stream);
    }

    /**
     * Retrieves the WarningSuppressionTable from the given byte array.
     * @param byteArray The byte array containing the stored suppressions.
     * @return The loaded WarningSuppressionTable.
     */
    protected WarningSuppressionTable getSuppressionTable(byte[] byteArray) {
        return readSuppressionTable(new ByteArrayInputStream(byteArray));
    }

    /**
     * Remove the suppression table for the given project, freeing up memory in the cache table.
     * @param projectName The RuleProject in which the change appears.
     */
    public static void removeProject(String projectName) {
        // The next lookup for this name reloads the table from persistence instead of using the
        // cached copy.
        cache.remove(projectName);
    }

    /**
     * Determine if a warning for the given category should be suppressed or not.
     * @param projectName A RuleProject name.
     * @param category A Category.
     * @return True when a warning for the given Category should be suppressed.
     */
    public boolean isCategorySuppressed(String projectName, ValidationIssue.Category category) {
        // Get table for this project.
        WarningSuppressionTable table = getTableForProject(projectName);
        // A null table means none could be provided, for example for an invalid project name. It
        // is treated as nothing suppressed.
        if (table == null) {
            return false;
        }

        return table.isCategorySuppressed(category);
    }

    /**
     * Toggle if a warning for the given category should be suppressed or not.
     * @param projectName A project name.
     * @param category A category.
     * @param suppress True when warnings for this category should be suppressed.
     * @throws WarningSuppressionException When the modified suppressions cannot be persisted.
     */
    public void setCategorySuppressed(String projectName, ValidationIssue.Category category, boolean suppress) throws WarningSuppressionException {
        // Unknown or invalid projects are ignored silently: nothing is stored and no listener is
        // called.
        WarningSuppressionTable table = getTableForProject(projectName);
        if (table == null) {
            return; // Invalid projectName.
        }

        // Update the information as desired.
        boolean changed = table.setCategorySuppressed(category, suppress);
        // Save and notify only on a real change. Saving comes first, so listeners that re-run
        // validation see the persisted state. If saving throws, no listener is notified, but the
        // cached table already holds the new value.
        if (changed) {
            // Write back to stream to be able to persist.
            saveTableForProject(projectName, table);
            notifyListeners(projectName, category, suppress);
        }
    }

    /**
     * Determine if a ValidationIssue should be suppressed or not.
     * @param projectName Name of the project to which the validation issue related to.
     * @param issue A ValidationIssue.
     * @return True when a warning for the given category should be suppressed.
     */
    public boolean isValidationIssueSuppressed(String projectName, ValidationIssue issue) {
        /*
         * Need to resolve two things:
         * 1. Only warnings shall be suppressed.
         * 2. For suppressing a warning look at the category there.
         */
        if (issue.getSeverity() != ValidationIssue.Severity.WARNING) {
            return false;
        } else {
            ValidationIssue.Category category = issue.getCategory();
            // Uncategorised warnings count as OTHER, so suppressing OTHER hides them too.
            if (category == null) {
                category = ValidationIssue.Category.OTHER;
            }
            return this.isCategorySuppressed(projectName, category);
        }
    }

    /**
     * Determine the WarningSuppressionTable for a given project.
     * @param projectName A project name.
     * @return The WarningSuppressionTable of the project.
     */
    private WarningSuppressionTable getTableForProject(String projectName) {
        // Get data from cache.
        WarningSuppressionTable table = cache.get(projectName);
        // The cache is static and keyed only by project name, so every helper instance and
        // subclass shares it. A Hashtable rejects null keys, so a null projectName throws
        // NullPointerException. Null tables are not cached, so invalid names are checked again on
        // every call.
        if (table == null) {
            // If not cached, load it from the persistence level.
            table = loadTableForProject(projectName);
            if (table != null) {
                cache.put(projectName, table);
            }
        }
        return table;
    }

    /**
     * Retrieves the WarningSuppressionTable for the given project name from a implementation dependent source.
     */
    protected WarningSuppressionTable loadTableForProject(String projectName) {
        // Null tells callers to treat the project as having no suppressions.
        if (!isProjectNameValid(projectName)) {
            return null;
        }

        if (!doesSuppressionFileExist(projectName)) {
            // This empty table gets cached, and nothing is persisted until the first change is
            // saved.
            return new WarningSuppressionTable(); // Initialize new table if no loaded table could be found.
        }

        return loadWarningSuppressionTable(projectName);
    }

    /**
     * Flush information from cache to the warning file.
     * @param projectName A project name.
     * @param table A WarningSuppressionTable object.
     */
    protected void saveTableForProject(String projectName, WarningSuppressionTable table) {
        // Invalid names skip persisting without error, leaving any cached change unsaved.
        if (!isProjectNameValid(projectName)) {
            return;
        }

        try {
            // Transform the byte array to a stream and write it to the warning suppression table file.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                // The timestamp becomes the comment of the properties XML document.
                table.storeToXML(baos, getDateTimeString());

                // The whole document is serialised in memory first. A failure in storeToXML
                // therefore never reaches writeStreamToWarningFile, and the write receives a
                // complete document.
                try (ByteArrayInputStream stream = new ByteArrayInputStream(baos.toByteArray())) {
                    writeStreamToWarningFile(stream);
                }
            }
        } catch (IOException e) {
            throw new WarningSuppressionException(Messages.getString("WarningSuppressionHelper.ErrorWritingWarningFile"), e); //$NON-NLS-1$
        }
    }

    /**
     * Writes the given stream to the warning file in an implementation specific way.
     */
    protected abstract void writeStreamToWarningFile(InputStream stream);

    /**
     * Retrieves whether the given project name is valid in an implementation specific way.
     */
    protected abstract boolean isProjectNameValid(String projectName);

    /**
     * Retrieves whether the warning suppression file exist in an implementation specific way.
     */
    protected abstract boolean doesSuppressionFileExist(String projectName);

    /**
     * Retrieves the warning suppression table if it exists in an implementation specific way.
     */
    protected abstract WarningSuppressionTable loadWarningSuppressionTable(String projectName);

    /** Determine string representation of current date. */
    private static String getDateTimeString() {
        // Uses a shared static SimpleDateFormat, which is not thread safe, in line with this class
        // not being thread safe. The format has no year.
        StringBuffer sb = new StringBuffer();
        sb.append(sdf.format(new Date()));
        return sb.toString();
    }

    /** Date time format for current date. */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm.ss.SSS"); //$NON-NLS-1$
}
