/*
 * Collects the distinct clauses of a set of rules in insertion order, numbers them from 1, and
 * uses a reachability matrix indexed by those numbers to build verification sets and partitions.
 * These are level blocks, bottom-level clauses, separate parts, isolated versus connected clauses,
 * groups with equal reachability and antecedent sets, and a split of all clause pairs. Call
 * addRuleClauses and then setIndexes before any method that takes the matrix, because each reads
 * reachabilityMatrix[i][j] with i and j taken from Clause indexes; the matrix therefore needs at
 * least size()+1 rows and columns. Reachability and antecedent sets are stored on the Clause
 * objects themselves, and each method that builds them overwrites them. As a result,
 * createSPartition works on whatever sets the last such call left.
 */
package com.zallador.rules.verification.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClauseSet {
    /**
     * The LinkedHashSet keeps one copy of clauses that are equal to one already held, and it keeps
     * first-insertion order, which fixes the numbering that setIndexes gives.
     */
    private Set<Clause> clauses = new LinkedHashSet<Clause>();
    private List<Clause> clauseList = new ArrayList<Clause>();
    private VerificationDataHolder holder;

    public ClauseSet(VerificationDataHolder holder) {
        this.holder = holder;
    }

    /**
     * For each rule, premise clauses are added before consequent clauses, and a clause shared by
     * several rules keeps the position of its first appearance.
     */
    public void addRuleClauses(Rule[] rules) {
        for (Rule rule : rules) {
            // Add premise clauses
            Set<Clause> premises = rule.getPremiseSet();
            for (Clause c : premises) {
                this.clauses.add(c);
            }

            // Add consequent clauses
            Set<Clause> consequents = rule.getConsequentSet();
            for (Clause c : consequents) {
                this.clauses.add(c);
            }

        }
    }

    // Labels the clauses with indexes
    public void setIndexes() {
        // Numbering starts at 1 in iteration order, so three clauses get 1, 2 and 3, and row and
        // column 0 of the matrix are never read by this class.
        int index = 1;
        Iterator<Clause> iter = this.getClauses().iterator();
        while (iter.hasNext()) {
            Clause c = iter.next();
            c.setIndex(index);
            index++;
        }
    }

    /**
     * Linear scan that returns null when no clause carries the index, for example 0 after
     * setIndexes has run.
     */
    public Clause getClauseForIndex(int index) {
        for (Clause c : this.getClauses()) {
            if (index == c.getIndex()) {
                return c;
            }
        }
        return null;
    }

    public Set<Clause> getClauses() {
        return this.clauses;
    }

    public List<Clause> getClauseList() {
        return this.clauseList;
    }

    /**
     * Shallow copy: a new set holding the same Clause objects, so a caller can remove entries from
     * it without changing this set.
     */
    public Set<Clause> cloneClauses() {
        Set<Clause> clone = new LinkedHashSet<Clause>();
        for (Clause c : this.getClauses()) {
            clone.add(c);
        }
        return clone;
    }

    public int size() {
        return this.clauses.size();
    }

    /**
     * For each clause ci, the reachability set collects every cj with matrix[i][j]==1 and the
     * antecedent set every cj with matrix[j][i]==1. Only clauses in the given set are considered,
     * so passing a subset restricts both sets to that subset, and the results replace the sets
     * previously stored on ci.
     */
    public void createReachabilityAndAntecedentSets(int[][] reachabilityMatrix, Set<Clause> clauses) {
        for (Clause ci : clauses) {
            int i = ci.getIndex();
            Set<Clause> reachabilitySet = new LinkedHashSet<Clause>();
            Set<Clause> antecedentSet = new LinkedHashSet<Clause>();
            for (Clause cj : clauses) {
                int j = cj.getIndex();
                if (reachabilityMatrix[i][j] == 1) {
                    reachabilitySet.add(cj);
                }
                if (reachabilityMatrix[j][i] == 1) {
                    antecedentSet.add(cj);
                }
            }
            ci.setReachabilitySet(reachabilitySet);
            ci.setAntecedentSet(antecedentSet);
        }
    }

    /**
     * Each round takes the clauses not yet in any block, rebuilds their sets over just those
     * clauses, and puts into a new block each clause whose reachability set lies inside its
     * antecedent set. Example with clauses 1 and 2, where matrix[1][1], [2][2] and [1][2] are 1:
     * round one places 2 (R={2}, A={1,2}) but not 1 (R={1,2}, A={1}), round two places 1, and
     * round three finds nothing left.
     */
    public Partition<Clause> createLevelPartition(int[][] reachabilityMatrix) {
        Partition<Clause> levelPartition = new Partition<Clause>();
        // This first block is added empty and stays empty, so level blocks begin with the second
        // block.
        levelPartition.addNewBlock();
        Block<Clause> levelBlock = null;
        LOOP: while (true) {
            Set<Clause> b = cloneClauses();
            for (Block<Clause> b1 : levelPartition.getBlocks()) {
                b.removeAll(b1.getClauses());
            }
            if (b.isEmpty()) {
                break LOOP;
            }
            // The sets are rebuilt over the remaining clauses only, so clauses placed at earlier
            // levels no longer count as reachable or antecedent.
            createReachabilityAndAntecedentSets(reachabilityMatrix, b);
            levelBlock = levelPartition.addNewBlock();
            for (Clause c : b) {
                boolean missing = false;
                for (Clause cr : c.getReachabilitySet()) {
                    if (!(c.getAntecedentSet().contains(cr))) {
                        missing = true;
                    }
                }
                if (!missing) {
                    levelBlock.addClause(c);
                }
            }
        }
        return levelPartition;
    }

    /**
     * Keeps each clause whose antecedent set lies inside its reachability set, with sets taken
     * over all clauses. In the two-clause example above, clause 1 (A={1}, R={1,2}) is kept and
     * clause 2 (A={1,2}, R={2}) is not.
     */
    public Set<Clause> createBottomLevelSet(int[][] reachabilityMatrix) {
        Set<Clause> bottomLevelSet = new LinkedHashSet<Clause>();
        createReachabilityAndAntecedentSets(reachabilityMatrix, this.getClauses());
        for (Clause c : this.getClauses()) {
            boolean missing = false;
            for (Clause ca : c.getAntecedentSet()) {
                if (!(c.getReachabilitySet().contains(ca))) {
                    missing = true;
                }
            }
            if (!missing) {
                bottomLevelSet.add(c);
            }
        }
        return bottomLevelSet;
    }

    /**
     * A bottom-level clause ci joins the first block in which every held clause, including reached
     * clauses added earlier, has a reachability set sharing at least one clause with ci's. The
     * block then also gains ci's reachability set and that of the last clause checked. Otherwise a
     * new block starts with ci and its reachability set. Blocks are never empty, so cj is set
     * whenever a block accepts ci.
     */
    public Partition<Clause> createSeparatePartsPartition(int[][] reachabilityMatrix, Set<Clause> bottomLevelSet) {
        Partition<Clause> separatePartsPartition = new Partition<Clause>();
        createReachabilityAndAntecedentSets(reachabilityMatrix, this.getClauses());
        for (Clause ci : bottomLevelSet) {
            boolean addedToBlock = false;
            for (Block<Clause> block : separatePartsPartition.getBlocks()) {
                boolean couldAddToBlock = true;
                Clause cj = null;
                for (Clause c1 : block.getClauses()) {
                    cj = c1;
                    Set<Clause> rci = new LinkedHashSet<Clause>(ci.getReachabilitySet());
                    Set<Clause> rcj = cj.getReachabilitySet();
                    rci.retainAll(rcj);
                    if (rci.isEmpty()) {
                        couldAddToBlock = false;
                        break;
                    }
                }
                if (!couldAddToBlock) {
                    continue;
                }
                block.addClause(ci);
                block.addClauses(ci.getReachabilitySet());
                block.addClauses(cj.getReachabilitySet());
                addedToBlock = true;
                break;
            }
            if (!addedToBlock) {
                Block<Clause> newBlock = separatePartsPartition.addNewBlock();
                newBlock.addClause(ci);
                newBlock.addClauses(ci.getReachabilitySet());
            }
        }
        return separatePartsPartition;
    }

    /**
     * The first block gets each clause whose reachability set, computed within the level set only,
     * is exactly the clause itself, which needs matrix[i][i]==1. Every other clause goes to the
     * second block, including one with an empty reachability set.
     */
    public Partition<Clause> createDisjointAndConnectedPartitionForLevelSet(int[][] reachabilityMatrix,
            Set<Clause> levelSet) {
        Partition<Clause> p4 = new Partition<Clause>();
        Block<Clause> iBlock = p4.addNewBlock(); // isolated clauses block
        Block<Clause> sBlock = p4.addNewBlock(); // connected clause block

        createReachabilityAndAntecedentSets(reachabilityMatrix, levelSet);
        for (Clause c : levelSet) {
            if (c.getReachabilitySet().contains(c) && c.getReachabilitySet().size() == 1) {
                iBlock.addClause(c);
            } else {
                sBlock.addClause(c);
            }
        }

        return p4;
    }

    /**
     * Groups the clauses of block 1 of the given partition so that each group has identical
     * reachability and antecedent sets, read as last stored on the clauses and not rebuilt here.
     * Because set equality is transitive, comparing with every member gives the same answer as
     * comparing with the first.
     */
    public Partition<Clause> createSPartition(Partition<Clause> p4Partition) {
        Partition<Clause> sPartition = new Partition<Clause>();
        Block<Clause> b = p4Partition.getBlock(1);
        for (Clause ci : b.getClauses()) {
            boolean addedToBlock = false;
            for (Block<Clause> block : sPartition.getBlocks()) {
                boolean couldAddToBlock = true;
                for (Clause cj : block.getClauses()) {
                    if (!ci.getReachabilitySet().equals(cj.getReachabilitySet())
                            || !ci.getAntecedentSet().equals(cj.getAntecedentSet())) {
                        couldAddToBlock = false;
                        break;
                    }
                }
                if (couldAddToBlock) {
                    block.addClause(ci);
                    addedToBlock = true;
                    break;
                }
            }
            if (!addedToBlock) {
                Block<Clause> newBlock = sPartition.addNewBlock();
                newBlock.addClause(ci);
            }
        }
        return sPartition;
    }

    /**
     * Builds a ClausePair for every ordered pair, including each clause with itself, so n clauses
     * give n*n pairs. The first block takes the pairs whose matrix value is 1, and the second
     * takes all others, including any value other than 0 or 1.
     */
    public Partition<ClausePair> createRelationPartition(int[][] reachabilityMatrix) {
        Partition<ClausePair> relationPartition = new Partition<ClausePair>();
        Block<ClausePair> zBlock = relationPartition.addNewBlock();
        Block<ClausePair> zpBlock = relationPartition.addNewBlock();
        for (Clause ci : this.getClauses()) {
            for (Clause cj : this.getClauses()) {
                ClausePair p = new ClausePair(ci, cj);
                if (reachabilityMatrix[ci.getIndex()][cj.getIndex()] == 1) {
                    zBlock.addClause(p);
                } else {
                    zpBlock.addClause(p);
                }
            }
        }
        return relationPartition;
    }

    @Override
    public String toString() {
        // Gives "Clause Set:" followed by each clause's text, each ending in a semicolon.
        StringBuffer sb = new StringBuffer("Clause Set:");
        for (Clause c : clauses) {
            sb.append(c.toString()).append(";");
        }
        return sb.toString();
    }

    /**
     * Logs a header and then one line per clause, indented two spaces, in insertion order.
     */
    public void dump(IVerificationLogger logger) {
        logger.log("Clause Set");
        Iterator<Clause> clist = this.clauses.iterator();
        while (clist.hasNext()) {
            Clause c = clist.next();
            logger.log("  " + c.toStringWithRules());
        }
    }

}
