/*
 * Holds shared static settings: a trace switch for extra error output, note-name tables and size
 * limits.
 */
package parallel;

import java.util.HashMap;

public class Constant {
    static boolean traceOn = false;

    static final String[] tone = {"C ", "C#", "D ", "D#", "E ",
                                  "F ", "F#", "G ", "G#", "A ", "B ", "H "};
    
    static HashMap<String, Integer> cnvmap = new HashMap<>();

    static {
        cnvmap.put("C", 0);
        cnvmap.put("D", 2);
        cnvmap.put("E", 4);
        cnvmap.put("F", 5);
        cnvmap.put("G", 7);
        cnvmap.put("A", 9);
        cnvmap.put("B", 11);
    }
    
    /**
     * Kit.printErr divides this by a measure's divisions, so 24 with divisions 4 prints a unit of
     * 6.
     */
    static final int CELL_SIZE = 24;		// Unit

	static final int BEAT_MAX = 400;		// 最大拍数

    static final int TRACK_MAX = 8;			// 最大トラック

 
}
