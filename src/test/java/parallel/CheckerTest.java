/*
 * Builds small MusicXML scores from a text shorthand and writes them to temporary files. Each test
 * runs Checker on them and compares what it prints to Kit.textPane. The tests cover loading,
 * reports in bar order, repeated runs, a failed load that keeps the earlier score, cancelling
 * intervals, voice crossing and rests, and padded voices. setUp resets the shared static state in
 * Kit and Options before each test.
 */
package parallel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Checker checker = new Checker();

	// 4/4, 1拍 = 2 divisions. 小節は "|", 声部は "/", 音符は "C5"(四分), "G5:8"(長さ), "R"(休符), "+G4"(和音)
	static String part(String bars) {
		StringBuilder sb = new StringBuilder("<part id=\"P\">");
		String[] ms = bars.split("\\|");
		for (int i = 0; i < ms.length; i++) {
			sb.append("<measure number=\"" + (i + 1) + "\">");
			if (i == 0)
				sb.append("<attributes><divisions>2</divisions><time><beats>4</beats><beat-type>4</beat-type></time></attributes>");
			String[] voices = ms[i].split("/");
			for (int v = 0; v < voices.length; v++) {
				int len = 0;
				for (String t : voices[v].trim().split(" +")) {
					String[] nd = t.split(":");
					int dur = nd.length > 1 ? Integer.parseInt(nd[1]) : 2;
					String p = nd[0];
					sb.append("<note>");
					if (p.startsWith("+")) {
						sb.append("<chord/>");
						p = p.substring(1);
					} else {
						// Chord tones do not advance time, so they are left out of the backup
						// length.
						len += dur;
					}
					if (p.equals("R"))
						sb.append("<rest/>");
					else
						sb.append("<pitch><step>" + p.charAt(0) + "</step>"
								+ (p.length() > 2 ? "<alter>" + (p.charAt(1) == '#' ? 1 : -1) + "</alter>" : "")
								+ "<octave>" + p.charAt(p.length() - 1) + "</octave></pitch>");
					sb.append("<duration>" + dur + "</duration><voice>" + (v + 1) + "</voice></note>");
				}
				// Goes back by the voice's full length, so the next voice starts at the beginning
				// of the measure.
				if (v + 1 < voices.length)
					sb.append("<backup><duration>" + len + "</duration></backup>");
			}
			sb.append("</measure>");
		}
		return sb.append("</part>").toString();
	}

	File write(String xml) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	// Web 上の DTD を名乗る楽譜
	File score(String... parts) throws Exception {
		// The DOCTYPE points at a DTD on the web, so the test checks that loading does not need a
		// network.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE score-partwise PUBLIC \"-//Recordare//DTD MusicXML 4.0 Partwise//EN\""
				+ " \"http://www.musicxml.org/dtds/partwise.dtd\">\n<score-partwise version=\"4.0\">");
		for (String p : parts)
			sb.append(part(p));
		return write(sb.append("</score-partwise>").toString());
	}

	String run(File f) {
		// Clears earlier output, so the result holds only this load and run.
		Kit.textPane.setText("");
		checker.loadXML(f);
		checker.run();
		return Kit.textPane.getText();
	}

	@Before
	public void setUp() {
		Kit.textPane = new JTextPane();
		Kit.clearErr();
		Options.parallel8 = Options.parallel5 = Options.reach8 = Options.reach5 = true;
		Options.useCancel8 = Options.useCancel5 = true;
		Options.checkBeats = 2;
	}

	// ソプラノ・アルト（１パート２声部）とバス（和音付き）
	File satb() throws Exception {
		// Part 1 holds soprano and alto as voices 1 and 2, and part 2 holds the bass with a G4
		// chord tone on beat 1; this gives tracks 1, 2 and 3.
		return score("C5 D5 G5 A5 / E4 F4 C5 R | G5:8 / G4:8", "C4 +G4 D4 C4 D4 | C4:8");
	}

	/**
	 * Expected report for satb with all checks on and checkBeats 2; the two fifths share the pair
	 * on bar 1, beat 4.
	 */
	static final String RESULT = ">>>>\n"
			+ "---------------------------------\n"
			+ "連続８度  トラック 1 & 3\n"
			+ "小節   1  拍 1   C 5  C 4\n"
			+ "小節   1  拍 2   D 5  D 4\n"
			+ "---------------------------------\n"
			+ "連続５度  トラック 1 & 3\n"
			+ "小節   1  拍 3   G 5  C 4\n"
			+ "小節   1  拍 4   A 5  D 4\n"
			+ "---------------------------------\n"
			+ "連続５度  トラック 1 & 3\n"
			+ "小節   1  拍 4   A 5  D 4\n"
			+ "小節   2  拍 1   G 5  C 4\n"
			+ "---------------------------------\n"
			+ "並達５度  トラック 1 & 2\n"
			+ "小節   1  拍 2   D 5  F 4\n"
			+ "小節   1  拍 3   G 5  C 5\n"
			+ "<<<<\n";

	@Test
	public void loadReadsEveryPartMeasureVoiceAndNote() throws Exception {
		checker.loadXML(satb());
		assertEquals("読込み OK.\n", Kit.textPane.getText());
		assertEquals(2, checker.loader.parts.size());
		Measure m1 = checker.loader.parts.get(0).get(0);
		Measure m2 = checker.loader.parts.get(0).get(1);
		assertEquals(2, m2.no);
		// Four soprano notes, one backup, then four alto notes; index 8 is the final alto rest.
		assertEquals(9, m1.notes.size());
		assertTrue(m1.notes.get(4).isBackup);
		assertEquals("-1", m1.notes.get(8).step);
		assertEquals(2, m1.voiceSet.size());
		assertEquals(96, m1.totalTick);
		// 書き直されない拍子は前の小節から引き継ぐ
		assertEquals(2, m2.divisions);
		assertEquals(4, m2.beats);
		assertTrue(checker.loader.parts.get(1).get(0).notes.get(1).isChord);
	}

	@Test
	public void runListsErrorsInBarOrderAndRepeats() throws Exception {
		assertEquals("読込み OK.\n" + RESULT, run(satb()));
		// A second run on the same load appends the same report again.
		checker.run();
		assertEquals("読込み OK.\n" + RESULT + RESULT, Kit.textPane.getText());
	}

	@Test
	public void failedLoadKeepsEarlierScore() throws Exception {
		checker.run();
		assertEquals("MusicXMLが読み込まれていません.\n", Kit.textPane.getText());
		checker.loadXML(satb());
		Kit.textPane.setText("");
		// Only an error message is added, and the earlier score is still checked.
		String out = run(write("<score-partwise><part>"));
		assertTrue(out.startsWith("読込み Error:"));
		assertTrue(out.endsWith(RESULT));
	}

	@Test
	public void cancelIntervalsSuppressOnlyWhenUsed() throws Exception {
		// 8度 - 5度 - 8度, 5度 - 3度 - 5度 (八分音符)
		File f = score("C5:1 A4:1 D5:1 R:5 | G4:1 F4:1 A4:1", "C4:1 D4:1 D4:1 R:5 | C4:1 D4:1 D4:1");
		assertFalse(run(f).contains("連続"));
		Options.useCancel8 = Options.useCancel5 = false;
		String out = run(f);
		assertTrue(out.contains("連続８度"));
		assertTrue(out.contains("連続５度"));
	}

	@Test
	public void voiceExchangeAndRestAreNotParallels() throws Exception {
		// The two tracks trade C5 and F4, and the second pair is a rest against B3, so neither
		// counts as parallel.
		assertFalse(run(score("C5:1 F4:1", "F4:1 C5:1")).contains("連続５度"));
		// 休符と H3 は 8度ではない
		assertFalse(run(score("C5 R", "C4 B3")).contains("連続８度"));
	}

	@Test
	public void paddingVoiceSingsTheLineButIsNotReached() throws Exception {
		// In bar 2 track 2 is padded with voice 1's G5 A5, so it shares the parallel fifth with
		// the bass, while the hidden fifth into bar 2 is reported only for track 1.
		String out = run(score("C5:8 / A4:8 | G5 A5", "F3:8 | C4 D4"));
		assertTrue(out.contains("連続５度  トラック 2 & 3"));
		assertTrue(out.contains("並達５度  トラック 1 & 3"));
		assertFalse(out.contains("並達５度  トラック 2 & 3"));
	}
}
