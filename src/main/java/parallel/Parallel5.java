/*
 * Reports parallel fifths within each track's pair list. Every non-rest pair with interval 7 is
 * compared with the following pairs that start within the check duration, and a later pair with
 * interval 7 is reported through Kit.addErr unless an exemption applies or, with useCancel5, a
 * cancel interval lies between them. check has to run first because it sets checkDuration.
 */
package parallel;

import java.util.ArrayList;

public class Parallel5 {
  
  int checkDuration;
  
  /**
   * 複数パートのペア作成音符へ向けてのエントリ
   * @param creator
   */
  public void check(NoteCreator creator) {
    checkDuration = Options.getCheckDuration(creator);
    ArrayList<ArrayList<OnPointPair>> result = creator.result;
    for (int i = 0; i < result.size(); i++) {
      ArrayList<OnPointPair> trackPair = result.get(i);
      checkPair(trackPair);
    }
  }
  
  /**
   * ペア作成音符へ向けてのエントリ
   * @param onpts
   */
  private void checkPair(ArrayList<OnPointPair> onpts) {
    int s = onpts.size();
    for (int i = 0; i < s; i++) {
      OnPointPair v1 = onpts.get(i);
      if (v1.hasRest())
        continue;
      if (v1.interval == 7)
        checkParallel5(onpts, i, v1);
    }
  }
  
  /**
   * 基準音（Voice1）
   * @param onpts
   * @param st
   * @param v1
   */
  void checkParallel5(ArrayList<OnPointPair> onpts, int st, OnPointPair v1) {
    int pos1 = v1.pos;
    int s = onpts.size();
    // Looks at most 11 pairs ahead and stops at the first one that starts checkDuration or more
    // ticks away.
    for (int i = 1; i < 12 && st + i < s; i++) {
      OnPointPair v2 = onpts.get(st + i);
      int itv2 = v2.interval;
      int pos2 = v2.pos;
      if (Math.abs(pos2 - pos1) >= checkDuration)
        break;
      if (v2.hasRest())
        continue;
      if (itv2 != 7)
        continue;
      // A repeated same tone is exempt only when the two pairs are not adjacent.
      if (i > 1 && v1.isSameTone(v2))
        continue;
      if (v1.isDiagonalSame(v2))
        continue;
      // The pair just before v2 exists only from the second step on; v2 is skipped when hasOctave
      // holds against it.
      if (i >= 2) {
        OnPointPair v3 = onpts.get(st + i - 1);
        if (v2.hasOctave(v3))
          continue;
      }
      if (!Options.useCancel5) {
        Kit.addErr("連続５度", v1, v2);
      }
      else {
        if (!includeCancel(onpts, st, st + i))
          Kit.addErr("連続５度", v1, v2);
      }
    } // for
  }
  
  /**
   * 連続５度が例外（打ち消しなど）に該当するか判定する
   * @param onpts
   * @param si
   * @param ei
   * @return true:例外に該当する false:該当しない
   */
  boolean includeCancel(ArrayList<OnPointPair> onpts, int si, int ei) {
    int[] intervals = Options.cancel5Intervals;
    // Only pairs strictly between si and ei are scanned, so adjacent pairs (ei = si + 1) are never
    // cancelled; for example, si 4 and ei 7 scan pairs 5 and 6.
    for (int i = si + 1; i < ei; i++) {
      OnPointPair v = onpts.get(i);
      int itv = v.interval;
      for (int j = 0; j < intervals.length; j++)
        if (itv == intervals[j])
          return true;
    }
    return false;
  }
  
}
