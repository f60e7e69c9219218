package parallel;

import java.util.ArrayList;
import java.util.HashSet;

// 小節
class Measure {
	/**
	 * These are per-measure values taken from the score; totalTick is the measure's full length in
	 * ticks.
	 */
	public int no;				// 小節番号
	public int beats;			// 拍数
	public int beatType;		// 拍子
	public int divisions;		// 最小分解単位 = 四分音
	public int totalTick;		// 小節の総tick数

	/**
	 * Voice identifiers seen in this measure; the set keeps each identifier only once.
	 */
	public HashSet<String> voiceSet = new HashSet<>();
	public ArrayList<XMLNote> notes = new ArrayList<>();
	
}
