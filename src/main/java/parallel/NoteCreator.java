/*
 * Spreads every part's voices into fixed-length cell arrays, one track per voice, where each cell
 * refers to the Note sounding there. It fills a measure's voices from its notes, then pads voices
 * absent in that measure from the lowest-numbered voice present. When the tracks are built, it
 * pairs every two tracks and records the cells where a note starts in either track. Call prepare
 * before each create, because tracks, result and barPos keep their contents between runs.
 */
package parallel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * パート・声部毎のトラックを作り、２トラック毎の音符の組を作成する
 */
public class NoteCreator {
  
  public int beats;             // 拍数（先頭小節）
  public int beatType;          // 拍子（先頭小節）
  
  // トラック毎のセル（その位置で鳴っている音符）
  ArrayList<Note[]> tracks = new ArrayList<>();
  
  // ２トラック毎の組（1&2, 1&3, ..., 2&3, ...）
  public ArrayList<ArrayList<OnPointPair>> result = new ArrayList<>();
  
  // 小節頭の位置（セル）
  HashMap<Measure, Integer> barPos = new HashMap<>();
  
  public void prepare() {
    tracks.clear();
    result.clear();
    barPos.clear();
  }
  
  public void create(ArrayList<ArrayList<Measure>> parts) {
    // The meter comes from the first measure of the first part alone; an empty score throws here.
    beats = parts.get(0).get(0).beats;
    beatType = parts.get(0).get(0).beatType;
    
    for (ArrayList<Measure> part : parts) {
      // パート内の声部（番号順）
      ArrayList<String> voices = new ArrayList<>();
      for (Measure m : part)
        for (String v : m.voiceSet)
          if (!voices.contains(v))
            voices.add(v);
      // Voice names must be numeric, or the comparator throws; sorting makes voice 1 the top track
      // of its part.
      Collections.sort(voices, new Comparator<String>() {
        public int compare(String v1, String v2) {
          return Integer.parseInt(v1) - Integer.parseInt(v2);
        }
      });
      
      int first = tracks.size();
      ArrayList<Note[]> rows = new ArrayList<>();
      // At most TRACK_MAX tracks are made overall; voices beyond that get no row and are dropped.
      for (int i = 0; i < voices.size() && tracks.size() < Constant.TRACK_MAX; i++) {
        // Rows have a fixed length, and notes past BEAT_MAX * CELL_SIZE cells are cut off by the
        // row.length checks below.
        Note[] row = new Note[Constant.BEAT_MAX * Constant.CELL_SIZE];
        rows.add(row);
        tracks.add(row);
      }
      
      int start = 0;
      for (Measure m : part) {
        // Only the last part's start is kept per Measure; parts of equal bar lengths give the same
        // cells.
        barPos.put(m, start);
        for (int i = 0; i < rows.size(); i++)
          fill(rows.get(i), first + i, voices.get(i), m, start);
        
        // 小節に現れない声部は、現れる最小番号の声部の音符を補完する
        for (int i = 0; i < rows.size(); i++) {
          if (m.voiceSet.contains(voices.get(i)))
            continue;
          for (int j = 0; j < rows.size(); j++) {
            if (m.voiceSet.contains(voices.get(j))) {
              pad(rows.get(j), rows.get(i), first + i, start, m.totalTick);
              break;
            }
          }
        }
        // The next measure starts where this one ends, so bars in different parts line up only
        // when their totalTick values match.
        start += m.totalTick;
      }
    }
    
    for (int a = 0; a < tracks.size(); a++)
      for (int b = a + 1; b < tracks.size(); b++)
        result.add(pair(tracks.get(a), tracks.get(b)));
  }
  
  /**
   * 小節内の声部 voice の音符をセルに並べる
   */
  private void fill(Note[] row, int track, String voice, Measure m, int start) {
    // Like the loader, this replays backups so that each voice's notes land at their true offsets.
    int cursor = 0;
    for (XMLNote xn : m.notes) {
      int dur = Integer.parseInt(xn.dur);
      if (xn.isBackup) {
        cursor -= dur;
        continue;
      }
      // 和音の構成音と装飾音は取らない
      if (xn.isChord || dur < 0)
        continue;
      if (xn.voice.equals(voice)) {
        // A rest keeps the step "-1" and becomes number -1.
        int no = -1;
        if (!xn.step.equals("-1"))
          no = (Integer.parseInt(xn.octave) + 1) * 12 + Constant.cnvmap.get(xn.step)
              + Integer.parseInt(xn.alter);
        Note note = new Note(track, m, no, false);
        // Converts the division offsets to cells from the measure start; with divisions 2, a note
        // at cursor 2 lasting 2 fills cells start+CELL_SIZE up to start+2*CELL_SIZE.
        int to = start + (cursor + dur) * Constant.CELL_SIZE / m.divisions;
        for (int c = start + cursor * Constant.CELL_SIZE / m.divisions; c < to && c < row.length; c++)
          row[c] = note;
      }
      cursor += dur;
    }
  }
  
  private void pad(Note[] src, Note[] row, int track, int start, int len) {
    Note last = null, copy = null;
    // One padding Note is made per distinct source Note, so each copied note stays a single object
    // across its cells and pair still sees where it starts.
    for (int c = start; c < start + len && c < row.length; c++) {
      if (src[c] != null && src[c] != last)
        copy = new Note(track, src[c].bar, src[c].no, true);
      last = src[c];
      row[c] = last == null ? null : copy;
    }
  }
  
  /**
   * どちらかで音符（休符）が始まる位置毎に組を作る
   */
  private ArrayList<OnPointPair> pair(Note[] t1, Note[] t2) {
    ArrayList<OnPointPair> list = new ArrayList<>();
    for (int c = 0; c < t1.length; c++) {
      // A start is a change of Note object, not of pitch, so two repeated notes of the same pitch
      // each count as a new onset.
      boolean begin = (t1[c] != null && (c == 0 || t1[c - 1] != t1[c]))
          || (t2[c] != null && (c == 0 || t2[c - 1] != t2[c]));
      // Cells where either track is empty are skipped, so no pair has a null note.
      if (begin && t1[c] != null && t2[c] != null)
        list.add(new OnPointPair(t1[c], t2[c], c, barPos.get(t1[c].bar)));
    }
    return list;
  }
  
}
