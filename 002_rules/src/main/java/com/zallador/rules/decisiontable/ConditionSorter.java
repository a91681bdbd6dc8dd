package com.zallador.rules.decisiontable;

import java.util.List;

/**
 * The condition sorter is used for sorting a list of conditions in the correct order.
 * This way a variable is always defined before it is used in a condition. 
 */
public final class ConditionSorter {

	/**
	 * Sorts the given conditions. This is done by moving each element that
	 * must come earlier in front of the current one. So the given list of
	 * conditions is changed.
	 * 
	 * @param elements
	 *            List<T>
	 */
	public static <T extends Comparable<T>> void sort(List<T> elements) {
		if (elements == null || elements.size() <= 1){
			return;
		}
		T current, other;
		int size = elements.size();
		int skipNext = 1;
		int moves = 0;
		// i advances only when nothing after it must come first, or when more elements were moved
		// to i than an acyclic order allows (a dependency cycle). Example: [A, B] with A using B
		// becomes [B, A], then i stays 0 for another pass.
		for (int i = 0; i < size; ) {
			boolean changed = false;
			current = elements.get(i);
			// now compare with the next
			for (int j = i + skipNext; j < size; j++) {
				other = elements.get(j);
				// sort conditions by using their hierarchy, i.e. if this
				// condition depends of any other condition, than that other
				// condition must be defined first, i.e. textually in front of
				// this condition.
				if (current.compareTo(other) > 0) {
					changed = true;
					elements.remove(j);
					elements.add(i, other);
					break;
				}
			}
			if (changed && ++moves < size - i) {
				// check comparisons again
				skipNext = 2;
			} else {
				skipNext = 1;
				moves = 0;
				i++;
			}
		}
	}
}
