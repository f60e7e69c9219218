/*
 * Holds one cell's sounding note on a track, with its measure and MIDI-style number, and prints it
 * as tone name plus octave.
 */
package parallel;

/**
 * トラック上の音符（休符は no = -1）
 */
class Note {
  
  public int track;             // トラック番号（0 から）
  public Measure bar;           // 所属小節
  public int no;                // 音番号（C4 = 60）
  public boolean padding;       // 他の声部からの補完
  
  public Note(int track, Measure bar, int no, boolean padding) {
    this.track = track;
    this.bar = bar;
    this.no = no;
    this.padding = padding;
  }
  
  @Override
  public String toString() {
    if (no < 0)
      return "休符";
    // The octave starts at -1 for numbers 0 to 11, so 60 gives tone[0] followed by 4, and 71 gives
    // tone[11] followed by 5.
    return Constant.tone[no % 12] + (no / 12 - 1);
  }
  
}
