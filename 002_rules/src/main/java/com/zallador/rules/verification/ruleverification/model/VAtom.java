package com.zallador.rules.verification.ruleverification.model;

import com.zallador.rules.verification.ruleverification.graph.IRuleGraphNode;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Atom is an internal model where a literal of a premise of a decision rule or an assignment in
 * a consequence of a rule is bound to one value range.
 *
 * Remark: Simple constants are treated as intervals with two identical values, eg. x = 5 is stored as x in {[5,5]}.
 * So every 'atom' is a value range for a variable which is called field here.
 *
 */
public class VAtom implements IRuleGraphNode {
	private final String aliasSlotName;		// the used slot identifier name for a readable field
	private final String qualifiedName;		// the qualified name identifying the field
	private final VRange range;			// the value range for the field

	/**
	 * Creates a new instance of a VAtom which consist of a field name and a
	 * value range. The qualifiedName is also used as slot name.
	 *
	 * @param qualifiedName the qualified name of the field
	 * @param expression the value range bound to the field
	 */
	public VAtom(String qualifiedName, VRange expression) {
		this(qualifiedName, qualifiedName, expression);
	}

	/**
	 * Creates a new instance of a VAtom which consist of a field name and a
	 * value range.
	 *
	 * @param qualifiedName the qualified name of the field, used for internal and accurate processing
	 * @param slotName the aliased slot name to be readable
	 * @param range the value range bound to the field
	 */
	public VAtom(String qualifiedName, String slotName, VRange range) {
		this.qualifiedName = qualifiedName;
		this.aliasSlotName = slotName;
		this.range = range;
		// Only the names are checked; range may be null, and isDynamic or contains would then
		// fail.
		if (slotName == null || qualifiedName == null)
			throw new RuntimeException("all fields need a value");
	}

	/**
	 * @return true if range of this atom contains a dynamic element, otherwise false if not
	 */
	public boolean isDynamic() {
		return range.isDynamic();
	}
	
	public boolean isAssignment(){
		return range.isAssignment();
	}
	/**
	 * Evaluates whether this VAtom contains the atom c
	 * @param c the other atom
	 * @return true if this atom contains c otherwise false if not
	 */
	public boolean contains(VAtom c){
		// Containment needs the same qualified name; slot names are ignored.
		return c.getFieldIdentifier().equals(getFieldIdentifier()) && range.contains(c.range);
	}
	
	public boolean evaluateWithAssignment(VAtom c){
		// Only assignment ranges are accepted; apart from that this is plain containment.
		if(!c.range.isAssignment()) throw new IllegalArgumentException("assignment needed but " + c.range + " found");
		return contains(c);
	}
	
	public boolean coversTheCompleteDomain(VAtom c){
		return equalsFieldIdentifier(c) && range.coversTheCompleteDomain(c.range);
	}
	
	public boolean isAdjacent(VAtom c){
		return equalsFieldIdentifier(c) && range.isAdjacent(c.range);
	}
	
	
	public VAtom getMerge(VAtom c){
		if(equalsFieldIdentifier(c)){
			// The result keeps this atom's names; null means a different field or ranges that
			// cannot be merged.
			VRange val = c.range.getMerge(range);
			if(val != null){
				return new VAtom(qualifiedName, aliasSlotName, val);
			}
		}
		return null;
	}
	
	public VAtom getIntersection(VAtom c){
		if(equalsFieldIdentifier(c)){
			// Null means a different field or no common values.
			VRange val = c.range.getIntersection(range);
			if(val != null){
				return new VAtom(qualifiedName, aliasSlotName, val);
			}
		}
		return null;
	}
	
	public String getFieldIdentifier(){
		return qualifiedName;
	}
	
	public String getQualifiedName(){
		return qualifiedName;
	}
	
	public String getSlotName(){
		return aliasSlotName;
	}
	
	@Override
	public String toString() {
		return range.toString(aliasSlotName);
	}

	public boolean equalsFieldIdentifier(VAtom claus){
		return claus.getFieldIdentifier().equals(getFieldIdentifier());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((qualifiedName == null) ? 0 : qualifiedName.hashCode());
		result = prime * result + ((aliasSlotName == null) ? 0 : aliasSlotName.hashCode());
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclasses match in either direction, so a VAtom can equal an instance of a subclass
		// with the same names and range.
		if (!(getClass().isAssignableFrom(obj.getClass()) || obj.getClass().isAssignableFrom(getClass())))
			return false;
		VAtom other = (VAtom) obj;
		if (aliasSlotName == null) {
			if (other.aliasSlotName != null)
				return false;
		} else if (!aliasSlotName.equals(other.aliasSlotName))
			return false;
		if (qualifiedName == null) {
			if (other.qualifiedName != null)
				return false;
		} else if (!qualifiedName.equals(other.qualifiedName))
			return false;
		if (range == null) {
			if (other.range != null)
				return false;
		} else if (!range.equals(other.range))
			return false;
		return true;
	}
	
	/**
	 * Returns the first atom in l with the same qualified name, or null if there is none.
	 */
	public static VAtom getAtomByIdentifier(VAtom Atom, List<VAtom> l){
		for (VAtom c : l) {
			if (c.equalsFieldIdentifier(Atom)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Groups atoms by qualified name in first-seen order; equal atoms within a group collapse into
	 * one.
	 */
	public static Map<String, Set<VAtom>> getAtomMapGroupByIdentifier(AtomProvider p) {
		Map<String, Set<VAtom>> result = new LinkedHashMap<String, Set<VAtom>>();
		for (VAtom c : p.getAtoms()) {
			Set<VAtom> l = result.get(c.getFieldIdentifier());
			if (l == null) {
				l = new LinkedHashSet<>();
			}
			l.add(c);
			result.put(c.getFieldIdentifier(), l);
		}
		return result;
	}
	
	public static List<Set<VAtom>> getAtomsGroupByIdentifier(AtomProvider p){
		return new LinkedList<>(getAtomMapGroupByIdentifier(p).values());
	}
	
	/**
	 * Atoms on different fields are never equal, whatever the dynamic interpretation.
	 */
	public boolean equalsWithDynamic(VAtom atom, boolean interpretDynamicAsTrue) {
		if(equalsFieldIdentifier(atom)){
			return range.equalsWithDynamic(atom.range, interpretDynamicAsTrue);
		}
		return false;
	}
	
	/**
	 * Overlapping means the ranges intersect and neither contains the other: [1,5] and [3,8]
	 * overlap, [1,5] and [2,3] do not.
	 */
	public boolean isOverlapping(VAtom other){
		VAtom i = getIntersection(other);
		if(i != null){
			return ! contains(other) && ! other.contains(this);
		}
		return false;
	}
	
	public static interface AtomProvider {
		List<VAtom> getAtoms();
	}
}
