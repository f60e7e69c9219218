/*
 * Main window with a read-only text pane for check output, a menu and toolbar for open, save, run,
 * options and clear, and a status line. Files arrive through the open dialog or by dropping them
 * on the pane. Both routes reach openFile, which hands the file to the Checker and remembers its
 * folder for the next chooser. The run button calls Checker.run on the event thread, whose output
 * reaches the pane through Kit.textPane, linked by the constructor. Save writes the pane's text to
 * a chosen file as UTF-8.
 */
package parallel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame extends JFrame {

	JMenuItem openItem, saveItem, exitItem, optionItem;
	JButton openBtn, saveBtn, runBtn, clearBtn;
	JTextPane text = null;
	JTextField statusField;
    
    File loadFolder = null;         // フォルダ候補
    
    
	/**
	 * One Checker lives as long as the window, so a file loaded earlier stays available to every
	 * later run.
	 */
	Checker checker = new Checker();
	
	public MainFrame() {
		createInitFrame();
        ArrayList<Image> imgs = new ArrayList<>();
        imgs.add(new ImageIcon(Main.class.getResource("/resource/Icon16x16.gif")).getImage());
        imgs.add(new ImageIcon(Main.class.getResource("/resource/Icon32x32.gif")).getImage());
        setIconImages(imgs);
        
        // Must follow createInitFrame, which creates the pane; until this runs, Kit.print has no
        // pane to write to.
        Kit.textPane = text;
        
        Options.load();
	}
	
	private void createInitFrame() {
		setTitle("Parallel Checker");
		
		JPanel center = new JPanel();
		center.setLayout(new BorderLayout());

		text = new JTextPane();
		text.setEditable(false);
		JScrollPane scroll1 = new JScrollPane(text);
		center.add(scroll1, BorderLayout.CENTER);
		
		statusField = new JTextField();
		statusField.setEditable(false);

		// The menu and toolbar must be built before setListener, which attaches actions to the
		// items and buttons they create.
		JMenuBar menubar = createMenuBar();
		setJMenuBar(menubar);

		JToolBar toolbar = createToolBar();
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(statusField, BorderLayout.SOUTH);
		getContentPane().setPreferredSize(new Dimension(650, 600));
		// pack runs first so that getSize below returns the real frame size used for centring.
		pack();

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame: on a 1920-pixel-wide screen a 700-pixel frame gets x = 960 - 350 =
		// 610.
		setLocation(size.width / 2 - getSize().width / 2, size.height / 2 - getSize().height / 2);
		Font font = java.awt.Font.decode("DialogInput-PLAIN-15");
		Kit.setFont(text, font);
		
		setListener();
	}
	
	private void setListener() {
		// The default close action is disabled so that closing the window goes through close,
		// which ends the process.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		ActionListener openAct = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openFile();
			}
		};
		openItem.addActionListener(openAct);
		openBtn.addActionListener(openAct);

		ActionListener saveAct = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveCurrent();
			}
		};
		saveItem.addActionListener(saveAct);
		saveBtn.addActionListener(saveAct);

		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		optionItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openOptionDialog();
			}
		});

		runBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkStart();
			}
		});

		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				text.setText("");
			}
		});

		DropTargetListener dtl = new DropTargetAdapter() {
			public void dragOver(DropTargetDragEvent dtde) {
				// Only drags carrying a file list are accepted; anything else is refused while it
				// is over the pane.
				if ( dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) )
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				else
					dtde.rejectDrag();
			}
			public void drop(DropTargetDropEvent dtde) {
				try {
					if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						dtde.acceptDrop(DnDConstants.ACTION_COPY);
						Transferable transferable = dtde.getTransferable();
                        @SuppressWarnings("unchecked")
						List<File> list = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
                        // Each dropped file is passed on in list order, so several files are
                        // loaded one after another.
                        for (int i = 0; i < list.size(); i++) {
                        	fileDrop(list.get(i));
                        }
						dtde.dropComplete(true);
						return;
					}
				} catch (UnsupportedFlavorException ufe) {
					ufe.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				// Reached for unsupported data, or when reading the transfer fails after the drop
				// was accepted.
				dtde.rejectDrop();
			}
		};
		// The pane itself is the drop target, so files must be dropped on the output area.
		new DropTarget(text, DnDConstants.ACTION_COPY, dtl, true);

	}
	
	/**
	 * アプリケーションの終了処理.
	 *
	 */
	public void close() {
		setVisible(false);
		dispose();
		// Ends the JVM, so nothing after close runs.
		System.exit(0);
	}

	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu menuFile = new JMenu("ファイル(F)");
		JMenu menuSetting = new JMenu("設定(S)");

		openItem = new JMenuItem("開く(O)", Kit.getIconImage("OpenFile.GIF"));
		saveItem = new JMenuItem("上書き保存(S)", Kit.getIconImage("SaveFile.GIF"));
		exitItem = new JMenuItem("終了(X)");

		menuFile.setMnemonic(KeyEvent.VK_F);
		menuSetting.setMnemonic(KeyEvent.VK_E);

		openItem.setMnemonic(KeyEvent.VK_O);
		// Ctrl+O and Ctrl+S trigger the same actions as the open and save buttons, through the
		// listeners added in setListener.
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O
				, InputEvent.CTRL_MASK));
		saveItem.setMnemonic(KeyEvent.VK_S);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S
				, InputEvent.CTRL_MASK));

		exitItem.setMnemonic(KeyEvent.VK_X);

		menuFile.add(openItem);
		menuFile.add(new JSeparator());
		menuFile.add(saveItem);
		menuFile.add(new JSeparator());
		menuFile.add(exitItem);

		optionItem = new JMenuItem("条件", Kit.getIconImage("Option.GIF"));
		
		menuSetting.add(optionItem);
		
		menuBar.add(menuFile);
		menuBar.add(menuSetting);

		return menuBar;

	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar("ツール");

		openBtn = new JButton(Kit.getIconImage("OpenFile.GIF"));
		openBtn.setToolTipText("開く");
		openBtn.setOpaque(false);
		saveBtn = new JButton(Kit.getIconImage("SaveFile.GIF"));
		saveBtn.setToolTipText("結果を保存");
		saveBtn.setOpaque(false);
		runBtn = new JButton(Kit.getIconImage("Run.GIF"));
		runBtn.setToolTipText("実行");
		runBtn.setOpaque(false);
		clearBtn = new JButton(Kit.getIconImage("Clear.GIF"));
		clearBtn.setToolTipText("結果をクリア");
		clearBtn.setOpaque(false);

		toolBar.add(openBtn);
		toolBar.add(saveBtn);
		toolBar.add(runBtn);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(clearBtn);

		return toolBar;
	}
	
	public void resetStatusText () {
		setStatusText("");
	}

	public void setStatusText (final String s) {
		// Queued onto the event thread so callers on other threads can update the status line.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusField.setText(s);
			}
		});
	}

	/**
	 * ファイルを選択してオープンする.
	 */
	void openFile() {
		// Until a file has been opened, loadFolder is null and the chooser starts in its default
		// directory.
		JFileChooser fileChooser = new JFileChooser(loadFolder);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("MusicXMLファイル(*.xml)", "xml");
		fileChooser.addChoosableFileFilter(filter);
		// With the catch-all filter removed, only files ending in .xml are listed.
		fileChooser.setAcceptAllFileFilterUsed(false);
		
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File src = fileChooser.getSelectedFile();
		if (src == null) return;
		openFile(src);
	}

	/**
	 * For a folder, only the first entry returned by listFiles is followed, recursing into it if
	 * it is a folder. Listing order is not guaranteed; a folder that cannot be read is skipped,
	 * since listFiles returns null for it.
	 */
	private void fileDrop(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			// フォルダ内の先頭の項目のみ処理する
			if (files != null && files.length > 0) {
				fileDrop(files[0]);
			}
		} else {
			openFile(f);
		}
	}

	/**
	 * ファイルをオープンする.
	 */
	public void openFile(File f) {
		// Remembered so the next open or save dialog starts in the folder of the last file.
		loadFolder = f.getParentFile();
		checker.loadXML(f);
	}


	/**
	 * 結果を指定ファイルに保存する.
	 */
	void saveCurrent() {
		JFileChooser fileChooser = new JFileChooser(loadFolder);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Textファイル(*.txt)", "txt");
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setAcceptAllFileFilterUsed(false);

		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File dst = fileChooser.getSelectedFile();
		if (dst == null) return;
		// The chosen name is used as typed, with no .txt added. An existing file is overwritten
		// only after the user confirms.
		if (dst.exists()) {
			if (!Kit.yesNoDialog("ファイルが存在します. 上書きしますか? ", "確認")) {
				return;
			}
		}
		
		try (BufferedWriter stream =
				new BufferedWriter (new OutputStreamWriter (new FileOutputStream (dst), StandardCharsets.UTF_8))) {
			String s = text.getText();
			stream.write(s);
			// The pane's full text is written with one extra newline at the end. Any write error
			// is shown in the pane instead of a dialog.
			stream.write("\n");
		} catch (Exception ex) {
			Kit.print(ex.getMessage());
		}
	}
	
	void checkStart() {
		// Runs synchronously, so the event thread stays blocked until all checks finish.
		checker.run();
	}
	
	void openOptionDialog() {
		// A new dialog is built each time the option item is chosen.
		OptionDialog dlg = new OptionDialog();
		dlg.setVisible(true);
	}

}
