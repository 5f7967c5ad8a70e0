/*
 * Split strategy holding the matcher whose matches mark separator positions.
 */
package common;

public final class CharStrategy implements Splitter.Strategy {
    public final CharMatcher matcher;
  
    public CharStrategy(CharMatcher matcher) {
      this.matcher = matcher;
    }
  }
