/*
 * Reports hidden fifths. Each non-rest, non-padding pair with interval 7 is compared with the pair
 * directly before it, and checkReach5 flags the step when both voices move the same way by more
 * than 2.
 */
package parallel;

import java.util.ArrayList;

public class Reach5 {
  
  public void check(NoteCreator creator) {
    ArrayList<ArrayList<OnPointPair>> result = creator.result;
    for (int i = 0; i < result.size(); i++) {
      ArrayList<OnPointPair> trackPair = result.get(i);
      checkPair(trackPair);
    }
  }
  
  private void checkPair(ArrayList<OnPointPair> onpts) {
    int s = onpts.size();
    for (int i = 0; i < s; i++) {
      OnPointPair v1 = onpts.get(i);
      if (v1.hasRest())
        continue;
      if (v1.note1.padding || v1.note2.padding)
        continue;
      if (i > 0 && v1.interval == 7) {
        OnPointPair v2 = onpts.get(i - 1);
        if (v2.hasRest())
          continue;
        if (v2.note1.padding || v2.note2.padding)
          continue;
        checkReach5(v2, v1);
      }
    }
  }
  
  void checkReach5(OnPointPair v1, OnPointPair v2) {
    
    // Each diff is the earlier note number minus the later one; a multiple of 12, including 0, in
    // either voice exempts the step, and so does motion in opposite directions.
    int diff1 = v1.note1.no - v2.note1.no;
    int diff2 = v1.note2.no - v2.note2.no;
    
    if (diff1 % 12 == 0 || diff2 % 12 == 0) {
      return;
    }
    else if (diff1 < 0 && diff2 >= 0) {
      return;
    }
    else if (diff1 >= 0 && diff2 < 0) {
      return;
    }
    else {
      diff1 = Math.abs(diff1);
      diff2 = Math.abs(diff2);
    }
    // Example: earlier notes 60 and 64 and later notes 55 and 60 give diffs 5 and 4, both above 2,
    // so the step is reported.
    if (diff1 > 2 && diff2 > 2)
      Kit.addErr("並達５度", v1, v2);
  }
  
}
