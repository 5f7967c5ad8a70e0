/*
 * Split iterator that carries the char strategy, whose matcher the splitting loop in
 * StatefulIterator.hasNext reads to find each separator.
 */
package common;

public class CharSplitIterator extends Splitter.SplitIterator {

  public final CharStrategy strategy;

  public CharSplitIterator(CharStrategy strategy,
      Splitter splitter,
      CharSequence toSplit) {
    super(splitter, toSplit);
    this.strategy = strategy;
  }
}
