package com.zallador.rules.verification.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which represents a partition as a list of blocks, where each block is
 * identified by its index in the list.
 * 
 * @see Block
 */
public class Partition<T> {
  
  /**
   * The list of blocks which form the partition
   */
  List<Block<T>> blockList = new ArrayList<Block<T>>();
  
  /**
   * Constructor
   */
  public Partition() {}

  /**
   * Add a new block to this partition, and return it
   * 
   * @return the block that was just added to this partition
   */
  public Block<T> addNewBlock() {
    // The new block's index equals the list size before it is added. Indices therefore match list
    // positions 0..n-1 only while blocks are added through this method.
    Block<T> b = new Block<T>(getBlockCount());
    blockList.add(b);
    return b;
  }
  /**
   * Return the requested Block of this partition.
   * 
   * @param index the requested block index(0 based)
   * @return the block at the specified index
   */
  public Block<T> getBlock(int index) {
    // An index outside 0..getBlockCount()-1 throws IndexOutOfBoundsException from the list.
    return blockList.get(index);
  }
  
  /**
   * Return the current number of blocks in this partition
   * 
   * @return the number of blocks
   */
  public int getBlockCount() {
    return blockList.size();
  }
  
  /**
   * Returns list of blocks for this partition
   * 
   * @return list of blocks
   */
  public List<Block<T>> getBlocks() {
    // This returns the live list, not a copy. Adding or removing through it can break the
    // index-equals-position rule.
    return blockList;
  }
  
  @Override
  /**
   * Return a String representation of this partition
   * 
   * @return a String representing this partition
   */
  public String toString() {
    return blockList.toString();
  }
  
  /**
   * Dump a partition to the log. For debugging help.
   * @param title the line logged before the blocks
   * @param logger the logger to write to
   */
  public void dump(String title, IVerificationLogger logger) {
    // The title is logged first, then each block's position before its own dump.
    logger.log(title);
    for (int i=0; i<blockList.size(); i++) {
      logger.log("  Block " + i); //$NON-NLS-1$
      getBlock(i).dump(logger);
    }
  }
}
