/*
 * Holds a dotted version number as an array of non-negative ints with trailing zeros removed, so
 * "1.0" and "1" compare, hash and print the same. Parts are compared left to right, and once all
 * shared parts match the shorter array is the older one; the newer and older helpers and equals
 * all derive from compareTo.
 */
package com.zallador.rules.version;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

public class RulesVersion implements Comparable<RulesVersion> {

  private static final char SPLITTER = '.';

  public static final RulesVersion VERSION = new RulesVersion("10.11.0.2.500");
  
  public static final RulesVersion DECISION_TREE_VERSION = new RulesVersion("9.10.0.0.27");
  
  public static final RulesVersion J_VERSION = new RulesVersion("1.0");
  
  public static final String VERSION_FILE_NAME = ".version";
  public static final String VERSION_PROPERTY = "version";

  private final int[] versionParts;

  public RulesVersion(String versionString) {
    // StringUtils.split drops empty tokens, so "1..2" gives the parts 1 and 2.
    String[] split = StringUtils.split(versionString, SPLITTER);
    int[] splitResult = new int[split.length];

    for (int i = 0; i < split.length; i++) {
      // A part that is not an integer throws NumberFormatException from Integer.valueOf.
      int value = Integer.valueOf(split[i]);
      if (value < 0) {
        throw new NumberFormatException("No negative numbers allowed.");
      }
      splitResult[i] = value;
    }
    int zeros = 0;
    for (int i = splitResult.length; i > 0; i--) {
      if (splitResult[i-1] == 0)
        zeros++;
      else
        break;
    }
    this.versionParts = Arrays.copyOf(splitResult, splitResult.length - zeros);
  }
  
  
  public boolean isNewerThan(RulesVersion o) {
    return compareTo(o) > 0;
  }
  
  
  public boolean isNewerOrEqualsThan(RulesVersion o) {
    return this.isNewerThan(o) || this.equals(o);
  }
  
  
  public boolean isOlderThan(RulesVersion o) {
    return compareTo(o) < 0;
  }
  
  
  public boolean isOlderOrEqalsThan(RulesVersion o) {
    return this.isOlderThan(o) || this.equals(o);
  }
  

  @Override
  public int compareTo(RulesVersion o) {
    if (this.versionParts == null && o.getVersions() == null) {
      return 0;
    } else if (o.getVersions() == null) {
      return 1;
    } else if (this.versionParts == null) {
      return -1;
    }

    // An empty array, such as from "0", is older than any version with parts.
    if (this.versionParts.length == 0 && o.getVersions().length == 0) {
      return 0;
    } else if (this.versionParts.length == 0) {
      return -1;
    } else if (o.getVersions().length == 0) {
      return 1;
    }

    // now both are not null
    int maxLength = Math.max(this.versionParts.length, o.getVersions().length);

    for (int i = 0; i < maxLength; i++) {
      if (this.versionParts.length - 1 < i) {
        return -1;
      } else if (o.getVersions().length - 1 < i) {
        return 1;
      } else {

        if (this.versionParts[i] < o.getVersions()[i]) {
          return -1;
        } else if (this.versionParts[i] > o.getVersions()[i]) {
          return 1;
        }
      }
    }
    return 0;
  }
  
  
  public int[] getVersions() {
    // Returns a copy so callers cannot change the parts of an instance.
    return this.versionParts.clone();
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(versionParts);
    return result;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    RulesVersion other = (RulesVersion) obj;
    // Matches hashCode because trimming gives equal versions identical arrays.
    return this.compareTo(other) == 0;
  }

  private static String toStringWithSplitter(IntStream stream) {
    return stream.mapToObj(Integer::toString).collect(Collectors.joining(Character.toString(SPLITTER)));
  }

  public String getMajorMinorVersion() {
    // Takes at most the first two parts after trimming, so "10.0.0" yields "10" and
    // "10.11.0.2.500" yields "10.11".
    return toStringWithSplitter(IntStream.of(versionParts).limit(2));
  }

    @Override
  public String toString() {
    return toStringWithSplitter(IntStream.of(versionParts));
  }
 
}
