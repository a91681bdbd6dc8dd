package com.zallador.rules.verification.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Represents redundancy in the ruleset.
 *
 */
public class RedundancySet {

    /**
     * The set is insertion-ordered, so toString and dump list elements in the order added. A
     * repeated (q, k, clause) triple is kept once.
     */
    private Set<RedundancyElement> redundancySet = new LinkedHashSet<RedundancyElement>();

    /**
     * Adds redundancy element
     * @param q index of A[q] term 
     * @param k index of A[k] term 
     * @param c clause (or expression) evaluated for redundancy.
     */
    public void add(int q, int k, Clause c) {
        // Adding an element equal to one already present leaves the set unchanged.
        RedundancyElement re = new RedundancyElement(q, k, c);
        this.redundancySet.add(re);
    }

    /**
     * Determine if the redundancy set contains the specified
     * element.
     * @param q index of A[q] term 
     * @param k index of A[k] term
     * @param c clause (or expression) evaluated for redundancy.
     * @return true if the element is in the set
     */
    public boolean contains(int q, int k, Clause c) {

        // The lookup is by value through a temporary element, relying on its equals and hashCode.
        return this.redundancySet.contains(new RedundancyElement(q, k, c));
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Every element is followed by a comma, for example "Redundancy Set {(1,2,c),}". An empty
        // set gives "Redundancy Set {}".
        StringBuffer sb = new StringBuffer("Redundancy Set {");
        for (RedundancyElement re : this.redundancySet) {
            sb.append(re.toString()).append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Dumps all elements of a redundancy set to the specified logger.
     * @param logger
     */
    public void dump(IVerificationLogger logger) {
        logger.log("Redundancy Set");
        for (RedundancyElement re : this.redundancySet) {
            logger.log("  " + re.toString());
        }
    }

    /**
     * An element in the redundancy set.
     */
    public class RedundancyElement {
        /**
         * This is a non-static inner class, so each element is created through an enclosing set
         * instance. The clause must not be null, because equals, hashCode and toString all call
         * it.
         */
        private int ruleIndex1;
        private int ruleIndex2;
        private Clause clause;

        /**
         * CTOR.
         * @param ruleIndex1 index of A[q] term 
         * @param ruleIndex2 index of A[k] term
         * @param clause clause (or expression) evaluated for redundancy.
         */
        public RedundancyElement(int ruleIndex1, int ruleIndex2, Clause clause) {

            this.ruleIndex1 = ruleIndex1;
            this.ruleIndex2 = ruleIndex2;
            this.clause = clause;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {

            StringBuffer sb = new StringBuffer("(");
            sb.append(this.ruleIndex1).append(",").append(this.ruleIndex2).append(",");
            sb.append(this.clause.toString()).append(")");
            return sb.toString();
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object object) {

            if (object == null) {
                return false;
            }
            if (!(object instanceof RedundancyElement)) {
                return false;
            }

            RedundancyElement re = (RedundancyElement) object;
            // The indexes are compared in position, so (1, 2, c) and (2, 1, c) are different
            // elements.
            return this.getRuleIndex1() == re.getRuleIndex1() &&
                    this.getRuleIndex2() == re.getRuleIndex2() &&
                    this.getClause().equals(re.getClause());
        }

        /**
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Concatenating without a separator makes (1, 23) and (12, 3) hash alike, though
            // equals still tells them apart. Equal elements hash equally only while equal clauses
            // give equal toString output.
            String s = Integer.toString(this.getRuleIndex1()) + Integer.toString(this.getRuleIndex2()) +
                    this.getClause().toString();
            return s.hashCode();
        }

        /**
         * Get index of A[q] term.
         * @return A[q] index
         */        
        public int getRuleIndex1() {
            return ruleIndex1;
        }
        
        /**
         * Get index of A[k] term.
         * @return A[k] index
         */        
        public int getRuleIndex2() {
            return ruleIndex2;
        }
        
        /**
         * Get the clause.
         * @return clause
         */
        public Clause getClause() {
            return clause;
        }
    }

}
