package com.zallador.rules.ruleset;

import com.zallador.rules.common.CommonRuleAssetType;
import com.zallador.rules.utils.StringUtil;
import com.zallador.rules.utils.log.CommonLoggingHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Properties;

/**
 * Helper class for reading and writing rulesets.
 * 
 */
public class RuleSetHelper {
	public static final String PROCESSING_MODE = "processingMode";
	public static final String SEQUENTIAL_MODE = "sequentialProcessing";
	public static final String INFERENTIAL_MODE = "inferentialProcessing";

	private List<RuleSetEntry> decisionEntries = new ArrayList<RuleSetEntry>();
	private List<RuleSetEntry> eventRuleEntries = new ArrayList<RuleSetEntry>();
	private String processingMode;

	/**
	 * Construct a helper object for the given {@link InputStream}.
	 * 
	 * @param in
	 *            the input stream that contains the entry of a ruleset. If
	 *            <code>null</code> is given, then the ruleset is empty and must
	 *            be filled manually.
	 */
	public RuleSetHelper(InputStream in) {
		// With a null stream, loadFromXML throws; the Throwable handler logs it, both lists stay
		// empty and processingMode stays null until persisted or set.
		loadRuleSetFile(in);
	}

	private void loadRuleSetFile(InputStream in) {
		Properties props = new Properties();

		try {
			props.loadFromXML(in);

			// A file without the mode key is read as inferential.
			processingMode = (String) props.get(PROCESSING_MODE);
			if (processingMode == null)
				processingMode = INFERENTIAL_MODE;

			Enumeration<?> en = props.propertyNames();

			while (en.hasMoreElements()) {
				// Only integer keys are entries; the processingMode key and any other non-numeric
				// key fail to parse and are skipped.
				String key = (String) en.nextElement();

				// Only try to extract the position for valid keys, as
				// some config files may include additional comments
				// that should not appear as entries.
				int position = 0;
				try {
					position = Integer.parseInt(key);
				} catch (NumberFormatException nfe) {
					// ignore this key and continue with the next
					continue;
				}

				String element = (String) props.get(key);

				if (element != null) {
					RuleSetEntry entry = new RuleSetEntry(element, position);
					// Decision tables and trees go to one list, event rules and MISC to the other;
					// the file numbers both kinds in one shared sequence.
					if (isDecisionType(entry.type))
						decisionEntries.add(entry);
					else
						// all other types go down here
						eventRuleEntries.add(entry);
				}
			}

			// Collections.sort is stable and orders by the file positions; renumberEntries() then
			// resets each list to 0..size-1 on its own.
			Collections.sort(decisionEntries);
			Collections.sort(eventRuleEntries);

			// Here we have a messy property list that is sorted in the
			// right order but still has position numbers the way we first
			// read them in. We may remove some entries above so it would
			// be good to renumber the remaining entries.

			renumberEntries();

		} catch (InvalidPropertiesFormatException ipfe) {
			CommonLoggingHandler.getInstance().error("1004", ipfe);
		} catch (Throwable e) {
			CommonLoggingHandler.getInstance().error("1004", e);
		} finally {
			// The stream is always closed here, so callers must not read from it afterwards.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public ByteArrayOutputStream persistRuleSetFile() {
		Properties props = new Properties();
		if(processingMode == null){
			processingMode = INFERENTIAL_MODE;
		}
		props.setProperty(PROCESSING_MODE, processingMode);

		// Decision entries are written at their own positions 0..n-1, and event rules follow from
		// n, e.g. 2 tables and 3 event rules give keys 0,1 then 2,3,4. Loading splits them by
		// extension again, so the order survives a round trip.
		for (RuleSetEntry entry : decisionEntries) {
			props.setProperty(Integer.toString(entry.getPosition()),
					entry.getPath());
		}

		int j = decisionEntries.size();
		for (int i = 0; i < eventRuleEntries.size(); i++) {
			RuleSetEntry entry = eventRuleEntries.get(i);
			// NOTE we are renumbering the position here!
			props.setProperty(Integer.toString(j), entry.getPath());
			j++;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// The comment argument is the current date-time string; XML key order is not relied on
			// when loading, only the numeric keys.
			props.storeToXML(baos, StringUtil.getDateTimeString());
		} catch (Throwable e) {
			CommonLoggingHandler.getInstance().error("1006", e);
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so the returned stream can still
				// be read.
				baos.close();
			} catch (IOException e) {
			}
		}

		// If storing fails, the error is logged and whatever was written so far is returned.
		return baos;
	}

	public boolean isProcessingModeSequential(){
		return SEQUENTIAL_MODE.equals(processingMode);
	}
	
	public boolean isProcessingModeInferential(){
		return INFERENTIAL_MODE.equals(processingMode);
	}
	
	public void setProcessingModeSequential(){
		this.processingMode = SEQUENTIAL_MODE;
	}
	
	public void setProcessingModeInferential(){
		this.processingMode = INFERENTIAL_MODE;
	}
	
	/**
	 * Decision entries come first; positions restart at 0 in each part, so getPosition() is not an
	 * index into this array.
	 */
	public RuleSetEntry[] getEntries() {
		List<RuleSetEntry> allEntries = new ArrayList<RuleSetEntry>();

		allEntries.addAll(decisionEntries);
		allEntries.addAll(eventRuleEntries);

		return allEntries.toArray(new RuleSetEntry[0]);
	}

	public RuleSetEntry[] getEventRuleEntries() {
		return eventRuleEntries.toArray(new RuleSetEntry[0]);
	}

	public RuleSetEntry[] getDecisionEntries() {
		return decisionEntries.toArray(new RuleSetEntry[0]);
	}

	/**
	 * Returns decision trees as well as tables, the same as getDecisionEntries().
	 */
	public RuleSetEntry[] getDecisionTableEntries() {
		return decisionEntries.toArray(new RuleSetEntry[0]);
	}

	/**
	 * The first equal path wins, searching decision entries first; null if no entry matches.
	 */
	public RuleSetEntry getRuleSetEntryForPath(String path) {
		for (RuleSetEntry entry : decisionEntries) {
			if (entry.getPath().equals(path))
				return entry;
		}

		for (RuleSetEntry entry : eventRuleEntries) {
			if (entry.getPath().equals(path))
				return entry;
		}

		return null;
	}

	/**
	 * position is an index in the entry's own list; the entry goes to position + 1, and anything
	 * outside 0..size-1 appends, e.g. size 3 with position 2 or -5 appends.
	 */
	public void insertEntryAfter(RuleSetEntry entry, int position) {
		int positionAfter = position + 1;
		CommonRuleAssetType type = entry.getType();

		if (isDecisionType(type)) {
			if (positionAfter >= 0 && positionAfter < decisionEntries.size())
				decisionEntries.add(positionAfter, entry);
			else
				decisionEntries.add(entry);
		} else {
			if (positionAfter >= 0 && positionAfter < eventRuleEntries.size())
				eventRuleEntries.add(positionAfter, entry);
			else
				eventRuleEntries.add(entry);
		}
		renumberEntries();
	}

	/**
	 * Negative positions clamp to 0; a position above the list size makes List.add throw
	 * IndexOutOfBoundsException.
	 */
	public void insertEntryBefore(RuleSetEntry entry, int position) {
		if (position < 0)
			position = 0;
		CommonRuleAssetType type = entry.getType();
		if (isDecisionType(type))
			decisionEntries.add(position, entry);
		else
			eventRuleEntries.add(position, entry);
		renumberEntries();
	}

	/**
	 * The entry's position must be a current index in its list; the list is chosen by the new
	 * entry's type.
	 */
	public void replaceEntry(RuleSetEntry entry) {
		CommonRuleAssetType type = entry.getType();
		if (isDecisionType(type))
			decisionEntries.set(entry.getPosition(), entry);
		else
			eventRuleEntries.set(entry.getPosition(), entry);
		renumberEntries();
	}

	/**
	 * Relies on the entry's position being its current index, which renumberEntries() keeps true
	 * after every change.
	 */
	public void moveEntry(RuleSetEntry entry, int newPosition) {
		int oldPosition = entry.getPosition();
		CommonRuleAssetType type = entry.getType();
		
		if (oldPosition == newPosition) {
			// no changes during move
			return;
		} else if (oldPosition > newPosition) {
			List<RuleSetEntry> sublist = null;
			if (isDecisionType(type))
				sublist = decisionEntries.subList(newPosition,
						oldPosition + 1);
			else
				sublist = eventRuleEntries.subList(newPosition,
						oldPosition + 1);
			// Moving up, e.g. old 3 to new 1: rotating [1..3] by 1 puts element 3 at 1 and shifts
			// 1 and 2 down.
			Collections.rotate(sublist, 1);

		} else { // oldPosition < newPosition
			List<RuleSetEntry> sublist = null;
			if (isDecisionType(type))
				sublist = decisionEntries.subList(oldPosition,
						newPosition + 1);
			else
				sublist = eventRuleEntries.subList(oldPosition,
						newPosition + 1);
			// Moving down, e.g. old 1 to new 3: rotating [1..3] by -1 puts element 1 at 3 and
			// shifts 2 and 3 up.
			Collections.rotate(sublist, -1);
		}
		renumberEntries();
	}

	/**
	 * Move a specified number of decision table entries from one position to
	 * another.
	 * 
	 * <p>
	 * Note, that the new position specified in this method is independent on the
	 * fromPosition.
	 * </p>
	 * 
	 * @param fromPosition
	 *            the position of the first element in the selected
	 *            {@link List}.
	 * @param count
	 *            the count of selected elements
	 * @param newPosition
	 *            the new position for the first element of the selected
	 *            {@link List}.
	 */
	public void moveDecisionTableEntries(int fromPosition, int count, int newPosition) {
		moveRuleSetEntries(decisionEntries, fromPosition, count, newPosition);
	}

	/**
	 * Move a specified number of event rule entries from one position to
	 * another.
	 * 
	 * <p>
	 * Note, that the new position specified in this method is independent on the
	 * fromPosition.
	 * </p>
	 * 
	 * @param fromPosition
	 *            the position of the first element in the selected
	 *            {@link List}.
	 * @param count
	 *            the count of selected elements
	 * @param newPosition
	 *            the new position for the first element of the selected
	 *            {@link List}.
	 */
	public void moveEventRuleEntries(int fromPosition, int count, int newPosition) {
		moveRuleSetEntries(eventRuleEntries, fromPosition, count, newPosition);
	}
	
	/**
	 * Move a specified number of ruleset entries from one position to another.
	 * <p>
	 * Note, that the new position specified in this method is independent on the
	 * fromPosition.
	 * </p>
	 * 
	 * @param fromPosition
	 *            the position of the first element in the selected
	 *            {@link List}.
	 * @param count
	 *            the count of selected elements
	 * @param newPosition
	 *            the new position for the first element of the selected
	 *            {@link List}.
	 * @return the specified entryList, refilled with the moved entries
	 */
	public List<RuleSetEntry> moveRuleSetEntries(List<RuleSetEntry> entryList, int fromPosition, int count,
			int newPosition) {

		// The list is cleared below, so the parts are taken from this copy, not from views of the
		// list being refilled.
		List<RuleSetEntry> clonedList = new ArrayList<RuleSetEntry>(entryList.size());
		clonedList.addAll(entryList);
		entryList.clear();

		// Moving up, e.g. [a,b,c,d,e] from 3, count 2, to 1 gives [a] + [d,e] + [b,c] + [] =
		// [a,d,e,b,c].
		if (newPosition < fromPosition) {
			entryList.addAll(clonedList.subList(0, newPosition));
			entryList.addAll(clonedList.subList(fromPosition, fromPosition + count));
			entryList.addAll(clonedList.subList(newPosition, fromPosition));
			entryList.addAll(clonedList.subList(fromPosition + count, clonedList.size()));
		}
		else {
			if (fromPosition > 0) {
				entryList.addAll(clonedList.subList(0, fromPosition));
			}
			// Moving down, newPosition is where the block starts afterwards, e.g. [a,b,c,d,e] from
			// 0, count 2, to 2 gives [c,d] + [a,b] + [e]; a newPosition + count past the end puts
			// the block last.
			entryList.addAll(clonedList.subList(fromPosition + count, newPosition + count < clonedList.size() ? newPosition + count
					: clonedList.size()));
			entryList.addAll(clonedList.subList(fromPosition, fromPosition + count));
			if (newPosition + count < clonedList.size()) {
				entryList.addAll(clonedList.subList(newPosition + count, clonedList.size()));
			}
		}
		// Renumbers only the helper's own lists, so positions are updated only when entryList is
		// one of them.
		renumberEntries();
		
		return entryList;
	}

	/**
	 * Removes by index, taken from the entry's position, not by matching the object.
	 */
	public void removeEntry(RuleSetEntry entry) {
		CommonRuleAssetType type = entry.getType();
		if (isDecisionType(type))
			decisionEntries.remove(entry.getPosition());
		else
			eventRuleEntries.remove(entry.getPosition());
		renumberEntries();
	}

	/**
	 * Appends at the end of the list matching the entry's type.
	 */
	public void addEntry(RuleSetEntry entry) {
		CommonRuleAssetType type = entry.getType();
		if (isDecisionType(type))
			decisionEntries.add(entry);
		else
			eventRuleEntries.add(entry);
		renumberEntries();
	}

	/**
	 * A negative position appends everything; otherwise the index grows by one per entry whatever
	 * its list, so each entry's index counts all earlier entries and must not exceed its target
	 * list's size.
	 */
	public void addEntries(List<RuleSetEntry> entries, int position) {
		int newposition = position;
		for (RuleSetEntry ruleSetEntry : entries) {
			CommonRuleAssetType type = ruleSetEntry.getType();
			if (isDecisionType(type)) {
				if (position < 0) {
					decisionEntries.add(ruleSetEntry);
				} else {
					decisionEntries.add(newposition, ruleSetEntry);
				}
			} else {
				if (position < 0) {
					eventRuleEntries.add(ruleSetEntry);
				} else {
					eventRuleEntries.add(newposition, ruleSetEntry);
				}
			}
			newposition++;
		}

		renumberEntries();
	}

	/**
	 * Everything else, including MISC, is handled as an event rule entry.
	 */
	private static boolean isDecisionType(CommonRuleAssetType type) {
		return type == CommonRuleAssetType.DECISION_TABLE
				|| type == CommonRuleAssetType.DECISION_TREE;
	}

	/**
	 * Makes each list's positions its own 0-based indices; every mutator calls this last so
	 * positions can be used as indices by replaceEntry, moveEntry and removeEntry.
	 */
	private void renumberEntries() {
		for (int position = 0; position < decisionEntries.size(); position++) {
			decisionEntries.get(position).setPosition(position);
		}
		for (int position = 0; position < eventRuleEntries.size(); position++) {
			eventRuleEntries.get(position).setPosition(position);
		}
	}

}
