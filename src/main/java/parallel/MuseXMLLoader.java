/*
 * Reads a partwise MusicXML file into one list of Measure objects per part, keeping each measure's
 * notes, backups and forwards in document order with their voices and pitches. Within a measure a
 * cursor counted in divisions moves forward on notes and forwards and back on backups. The
 * furthest position reached gives the measure length in cells. Divisions and meter carry over from
 * measure to measure, and the finished list replaces parts only after the whole file has been
 * read.
 */
package parallel;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * MusicXML (score-partwise) の読込み
 */
public class MuseXMLLoader {

	// パート毎の小節リスト
	ArrayList<ArrayList<Measure>> parts;

	/**
	 * 読込みに失敗したときは、前に読み込んだ内容がそのまま残る.
	 */
	public void parse(String path) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Web 上の DTD は読みに行かない（オフラインで動かすため）
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// An external DTD is still declared, as in the tests, but is not fetched; a file that
		// cannot be read or parsed throws here, before parts is touched.
		Element root = factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();

		ArrayList<ArrayList<Measure>> newParts = new ArrayList<>();
		for (Element part : children(root, "part")) {
			ArrayList<Measure> measures = new ArrayList<>();
			// 拍子等は書き直されるまで前の小節から引き継ぐ
			int divisions = 1, beats = 4, beatType = 4;
			for (Element m : children(part, "measure")) {
				Measure bar = new Measure();
				// A missing or non-numeric number attribute makes parseInt throw, which abandons
				// the whole load.
				bar.no = Integer.parseInt(m.getAttribute("number"));
				// cursor is the position within the measure in divisions; max is the furthest
				// point reached, so voices rewound by backup do not lengthen the measure.
				int cursor = 0, max = 0;
				for (Element e : children(m, null)) {
					String tag = e.getTagName();
					if (tag.equals("attributes")) {
						divisions = Integer.parseInt(text(e, "divisions", "" + divisions));
						Element time = child(e, "time");
						if (time != null) {
							beats = Integer.parseInt(text(time, "beats", "" + beats));
							beatType = Integer.parseInt(text(time, "beat-type", "" + beatType));
						}
						continue;
					}
					if (!tag.equals("note") && !tag.equals("backup") && !tag.equals("forward"))
						continue;
					XMLNote xn = new XMLNote();
					// A backup or forward with no duration child keeps the default from XMLNote;
					// later code parses it as an int.
					xn.dur = text(e, "duration", xn.dur);
					if (tag.equals("backup")) {
						xn.isBackup = true;
						cursor -= Integer.parseInt(xn.dur);
					} else {
						xn.voice = text(e, "voice", xn.voice);
						bar.voiceSet.add(xn.voice);
						Element pitch = child(e, "pitch");
						if (pitch != null) {
							xn.step = text(pitch, "step", xn.step);
							xn.octave = text(pitch, "octave", xn.octave);
							xn.alter = text(pitch, "alter", xn.alter);
						}
						xn.isChord = child(e, "chord") != null;
						// 和音の構成音と装飾音は時間を進めない
						if (!xn.isChord && child(e, "duration") != null)
							cursor += Integer.parseInt(xn.dur);
					}
					// Forward elements go through the else branch, so they advance the cursor and
					// are kept in notes like real notes.
					max = Math.max(max, cursor);
					bar.notes.add(xn);
				}
				bar.divisions = divisions;
				bar.beats = beats;
				bar.beatType = beatType;
				// divisions counts units per quarter note, so this is quarters times CELL_SIZE;
				// the tests' 4/4 bar with divisions 2 reaches max 8, giving 4 * CELL_SIZE, which
				// they expect to be 96.
				bar.totalTick = max * Constant.CELL_SIZE / divisions;
				measures.add(bar);
			}
			newParts.add(measures);
		}
		parts = newParts;
	}

	// name の子要素（null なら全ての子要素）
	private static ArrayList<Element> children(Element e, String name) {
		// Only direct children, in document order; text nodes and deeper descendants are skipped.
		ArrayList<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || ((Element)n).getTagName().equals(name)))
				list.add((Element)n);
		}
		return list;
	}

	private static Element child(Element e, String name) {
		ArrayList<Element> list = children(e, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Returns the trimmed text of the first child called name, or def when there is none.
	 */
	private static String text(Element e, String name, String def) {
		Element c = child(e, name);
		return c == null ? def : c.getTextContent().trim();
	}
}
