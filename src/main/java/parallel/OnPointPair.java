/*
 * Stores the two notes sounding on two tracks at one cell, with their interval folded into one
 * octave, and offers pitch comparisons with another pair.
 */
package parallel;

/**
 * 同じ位置で鳴っている２トラックの音符の組
 */
public class OnPointPair {
  
  public Note note1;
  public Note note2;
  public int pos;               // 曲頭からの位置（セル）
  public int interval;          // 音程（0..12）
  
  int barPos;                   // 小節頭の位置（セル）
  
  public OnPointPair(Note note1, Note note2, int pos, int barPos) {
    this.note1 = note1;
    this.note2 = note2;
    this.pos = pos;
    this.barPos = barPos;
    int d = Math.abs(note1.no - note2.no);
    // 複音程は畳み込む（オクターブの倍数は 12）
    interval = (d > 0 && d % 12 == 0) ? 12 : d % 12;
  }
  
  public boolean hasRest() {
    return note1.no < 0 || note2.no < 0;
  }
  
  public boolean isSameTone(OnPointPair p) {
    return note1.no == p.note1.no && note2.no == p.note2.no;
  }
  
  /**
   * 声部の交差（２音の入れ替え）
   */
  public boolean isDiagonalSame(OnPointPair p) {
    return note1.no == p.note2.no && note2.no == p.note1.no;
  }
  
  /**
   * 直前の組 p が同度またはオクターブ
   */
  public boolean hasOctave(OnPointPair p) {
    return p.interval == 0 || p.interval == 12;
  }
  
  @Override
  public String toString() {
    // One beat is CELL_SIZE * 4 / beatType cells, so a quarter-note beat has CELL_SIZE cells;
    // counting from barPos gives the beat within the bar starting at 1.
    int beat = (pos - barPos) / (Constant.CELL_SIZE * 4 / note1.bar.beatType) + 1;
    return String.format("小節%4d  拍%2d   %s  %s", note1.bar.no, beat, note1, note2);
  }
  
}
