/*
 * Static helpers shared by the whole application: writing lines into the output pane, collecting
 * check errors and printing them sorted by bar, caching icons from the class path, and small Swing
 * utilities. textPane and mainFrame are assigned from outside and must be set before print or
 * setWaitCursor take effect. The error list is filled by addErr, emptied by clearErr and printed
 * by putErr.
 */
package parallel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

public class Kit {
	public static String HOME;

	public static JFrame mainFrame;
	public static JTextPane textPane;

	public static void print(String ln) {
		// Any exception, including one from a null textPane, is swallowed, so printing never
		// interrupts a check.
		try {
			SimpleAttributeSet attr = new SimpleAttributeSet();
			Document doc = textPane.getDocument();
			int len = doc.getLength();
			doc.insertString(len, ln + "\n" , attr);
			// After the insert this equals the new document length, so the caret lands at the end
			// and the view follows the latest line.
			len += ln.length() + 1;
			textPane.setCaretPosition(len);
		} catch (Exception ex) {
		}
	}

	// エラー内容
	// Object[3]
	// [0] <String> エラーメッセージ
	// [1] <OnPointPair> Note 1
	// [2] <OnPointPair> Note 2
	static ArrayList<Object[]> errors = new ArrayList<Object[]>();

	public static void clearErr() {
		errors.clear();
	}
	
	public static void addErr(String msg, OnPointPair pt1, OnPointPair pt2) {
		errors.add(new Object[] {msg, pt1, pt2});
	}
	
	public static void putErr() {
		// Orders errors by the bar number of the first note in the first pair. Collections.sort is
		// stable, so errors within one bar keep the order they were added.
		Collections.sort(errors, new Comparator<Object[]>() {
			public int compare(Object[] arg0, Object[] arg1) {
				OnPointPair pt1 = (OnPointPair)arg0[1];
				OnPointPair pt2 = (OnPointPair)arg1[1];
				return pt1.note1.bar.no - pt2.note1.bar.no;
			}
		});

		for (int i = 0; i < errors.size(); i++) {
			Object[] err = errors.get(i);
			String msg = (String)err[0];
			OnPointPair pt1 = (OnPointPair)err[1];
			OnPointPair pt2 = (OnPointPair)err[2];
			printErr(msg, pt1, pt2);
		}
	}
	
	public static void printErr(String msg, OnPointPair pt1, OnPointPair pt2) {
		Kit.print("---------------------------------");
		// Tracks are stored from zero, so track 0 is shown as 1.
		Kit.print(String.format("%s  トラック %d & %d", msg, pt1.note1.track + 1, pt1.note2.track + 1));
		Kit.print(pt1.toString());
		Kit.print(pt2.toString());

		if (Constant.traceOn) {
			System.err.printf("---------------------------------\r\n");
			System.err.printf("%s  トラック %d & %d\r\n", msg, pt1.note1.track + 1, pt1.note2.track + 1);
			System.err.printf("bar.ttl = %d,  pos = %d, unit = %s\r\n"
					, pt1.note1.bar.totalTick, pt1.pos, Constant.CELL_SIZE / pt1.note1.bar.divisions);
			System.err.printf("%s\r\n", pt1.toString());
			System.err.printf("%s\r\n", pt2.toString());
		}
	}

	static Hashtable<String, ImageIcon> iconMap = new Hashtable<>();

	public static ImageIcon getIconImage(String k) {
		String nk = "/resource/" + k;
		// Keys include the resource prefix, so "Run.GIF" is cached under "/resource/Run.GIF".
		if (iconMap.containsKey(nk)) {
			return iconMap.get(nk);
		} else {
			URL url = Kit.class.getResource(nk);
			// A missing resource is not cached, so each later request looks it up again and again
			// returns null.
			if (url == null) return null;
			ImageIcon icon = new ImageIcon(url);
			iconMap.put(nk, icon);
			return icon;
		}
	}

	public static void setWaitCursor(boolean flag) {
		Cursor setting = Cursor.getPredefinedCursor((flag ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		try {
	        mainFrame.setCursor(setting);
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}

	static final Object[] optionsYesNo = { "了解", "取消" };

	public static boolean yesNoDialog(String message, String title) {
		int result = JOptionPane.showOptionDialog(mainFrame, message
				, title
				, JOptionPane.DEFAULT_OPTION
				, JOptionPane.ERROR_MESSAGE, null
				, optionsYesNo, optionsYesNo[0]);
		
		// Only the first button counts as yes; the second button or closing the dialog (result -1)
		// gives false.
		return result == 0;
	}
	
	// 引数のContainer以下の全てのボタン, JLabel, JTextPane にフォントを適用する
	// JMenuBar 以下には適用しない.
	public static void setFont(Container c, Font f) {
		// Returning here skips the whole menu subtree, not just the bar itself.
		if (c instanceof JMenuBar) return;

		if (c instanceof AbstractButton || c instanceof JLabel 
				|| c instanceof JTextPane) {
			c.setFont(f);
		}
		Component[] cps = c.getComponents();
		for (Component cp: cps) {
			if (cp instanceof Container) {
				setFont((Container)cp, f);
			}
		}

	}
}
