/*
 * Takes the startup folder as Kit.HOME, then builds the main window on the Swing event thread,
 * stores it in Kit.mainFrame and shows it.
 */
package parallel;

import javax.swing.SwingUtilities;

/**
 * 起動クラス. 起動したフォルダを Kit.HOME とし、メインウィンドウを表示する.
 */
public class Main {

	public static void main(String[] args) {
		Kit.HOME = System.getProperty("user.dir");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = new MainFrame();
				Kit.mainFrame = frame;
				frame.setVisible(true);
			}
		});
	}
}
