/*
 * Reports parallel octaves and unisons within each track's pair list. Every non-rest pair with
 * interval 0 or 12 is compared with the following pairs that start within the check duration, and
 * a later pair with interval 0 or 12 is reported through Kit.addErr unless an exemption applies
 * or, with useCancel8, a cancel interval lies between them. check has to run first because it sets
 * checkDuration.
 */
package parallel;

import java.util.ArrayList;

public class Parallel8 {
  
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
      int itv1 = v1.interval;
      if (itv1 == 0 || itv1 == 12)
        checkParallel8(onpts, i, v1);
    }
  }
  
  /**
   * 基準音（Voice1）
   * @param onpts
   * @param st
   * @param v1
   */
  void checkParallel8(ArrayList<OnPointPair> onpts, int st, OnPointPair v1) {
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
      if (itv2 != 0 && itv2 != 12)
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
      if (!Options.useCancel8) {
        Kit.addErr("連続８度", v1, v2);
      }
      else {
        if (!includeCancel(onpts, st, st + i))
          Kit.addErr("連続８度", v1, v2);
      }
    }
  }
  
  /**
   * 並列８度が例外（打ち消しなど）に該当するか判定する
   * @param onpts
   * @param si
   * @param ei
   * @return true:例外に該当する false:該当しない
   */
  boolean includeCancel(ArrayList<OnPointPair> onpts, int si, int ei) {
    int[] intervals = Options.cancel8Intervals;
    // Only pairs strictly between si and ei are checked against cancel8Intervals, so adjacent
    // pairs are never cancelled.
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
