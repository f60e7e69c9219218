/*
 * Loads a MusicXML file into a parser and, when run, turns its parts into note tracks and runs the
 * checks enabled in Options. Results go to the shared output pane through Kit. loadXML must
 * succeed before run does anything. run then calls prepare, create and the checks in that order,
 * and restores the cursor on every path.
 */
package parallel;

import java.io.File;

public class Checker {

    MuseXMLLoader loader = new MuseXMLLoader();
	
	NoteCreator tracks = new NoteCreator();

	
	public void loadXML(File musicXmlFile) {
		// Error is caught as well, so a parse failure of any kind is reported in the pane instead
		// of ending the action.
		try {
			loader.parse(musicXmlFile.getAbsolutePath());
			Kit.print("読込み OK.");

		} catch (Exception ex) {
			System.err.println(ex);
			ex.printStackTrace();
			Kit.print("読込み Error:" + ex.getMessage());

		} catch (Error err) {
			System.err.println(err);
			err.printStackTrace();
			Kit.print("読込み Error:" + err.getMessage());
		}
	}
	
	public void run() {
		try {
			Kit.setWaitCursor(true);
			
			// This return still passes through finally, so the wait cursor is reset on this path
			// too.
			if (loader.parts == null || loader.parts.size() == 0) {
				Kit.print("MusicXMLが読み込まれていません.");
				return;
			}

			Kit.print(">>>>");

			tracks.prepare();

			tracks.create(loader.parts);


			check();

			Kit.print("<<<<");

		} catch (Exception ex) {
			System.err.println(ex);
			ex.printStackTrace();
		} catch (Error err) {
			System.err.println(err);
			err.printStackTrace();
		} finally {
			Kit.setWaitCursor(false);
		}

	}

	
	private void check() {
		if (Options.parallel8) {
			Parallel8 checker = new Parallel8();
			checker.check(tracks);
		}
		
		if (Options.parallel5) {
			Parallel5 checker = new Parallel5();
			checker.check(tracks);
		}

		// Printing and clearing after each group keeps the parallel results sorted and shown apart
		// from the reach results.
		Kit.putErr();
		// エラー内容をクリア
		Kit.clearErr();

		if (Options.reach8) {
			Reach8 checker = new Reach8();
			checker.check(tracks);
		}
		
		if (Options.reach5) {
			Reach5 checker = new Reach5();
			checker.check(tracks);
		}
		Kit.putErr();
		// エラー内容をクリア
		Kit.clearErr();
	}
}
