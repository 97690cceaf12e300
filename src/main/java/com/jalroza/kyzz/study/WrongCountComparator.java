/*
 * Orders wrong-count map entries by descending count for StudyProgress.getMostWrong.
 */
package com.jalroza.kyzz.study;

import java.util.Comparator;
import java.util.Map;

class WrongCountComparator implements Comparator {
  final StudyProgress progress;
  WrongCountComparator(StudyProgress progress) {
    this.progress = progress;
  }
  //降序排序
  public int compareEntries(Map.Entry left, Map.Entry right) {
    // Right minus left puts larger counts first; left 2 and right 7 give 5.
    return ((Integer)right.getValue()).intValue() - ((Integer)left.getValue()).intValue();
  }
  @Override
  public int compare(Object first, Object second) {
    return compareEntries((Map.Entry)first, (Map.Entry)second);
  }
}
