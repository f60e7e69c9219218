/*
 * Checks that Options saves to and reloads from options.properties under Kit.HOME, how reading
 * stops at a bad value, and how getCheckDuration depends on the meter.
 */
package parallel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs before and after each test, because Options is static state shared with other test
	 * classes.
	 */
	@Before
	@After
	public void defaults() {
		Options.parallel8 = Options.parallel5 = Options.reach8 = Options.reach5 = true;
		Options.useCancel8 = Options.useCancel5 = true;
		Options.checkBeats = 2;
	}

	@Test
	public void savedValuesComeBackAtNextLoad() throws Exception {
		Kit.HOME = tmp.getRoot().getPath();
		Options.parallel5 = false;
		Options.checkBeats = 1;
		Options.save();
		String text = new String(Files.readAllBytes(new File(Kit.HOME, "options.properties").toPath()), StandardCharsets.UTF_8);
		// Entries are written as key:value with a newline after each.
		assertTrue(text.contains("parallel5:false\n"));
		defaults();
		Options.load();
		assertFalse(Options.parallel5);
		assertTrue(Options.parallel8);
		assertEquals(1, Options.checkBeats);
	}

	@Test
	public void unparsableCheckBeatsLeavesLaterKeys() throws Exception {
		Kit.HOME = tmp.getRoot().getPath();
		Files.write(new File(Kit.HOME, "options.properties").toPath(),
				"reach8:false\ncheckBeats:x\nuseCancel8:false\n".getBytes(StandardCharsets.UTF_8));
		Options.load();
		assertFalse(Options.reach8);
		assertEquals(2, Options.checkBeats);
		assertTrue(Options.useCancel8);
	}

	@Test
	public void checkDurationFollowsTheMeter() {
		// Each row is beats, beat type and the expected duration in cells for the default
		// checkBeats of 2.
		int[][] meters = {{2, 2, 96}, {6, 2, 288}, {4, 4, 48}, {9, 4, 144}, {3, 8, 24}, {6, 8, 72}, {4, 16, 48}};
		NoteCreator creator = new NoteCreator();
		for (int[] m : meters) {
			creator.beats = m[0];
			creator.beatType = m[1];
			assertEquals(m[0] + "/" + m[1], m[2], Options.getCheckDuration(creator));
		}
	}
}
