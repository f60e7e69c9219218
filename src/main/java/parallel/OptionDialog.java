/*
 * Shows the six check switches and the number of beats to check, starting from the values in
 * Options. Clicking OK writes every control back into Options, saves them and closes the dialog.
 * Cancel just closes it, so Options stays unchanged.
 */
package parallel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 条件設定ダイアログ. 了解で Options に反映して保存する.
 */
public class OptionDialog extends JDialog {

	JCheckBox parallel8 = new JCheckBox("連続８度", Options.parallel8);
	JCheckBox parallel5 = new JCheckBox("連続５度", Options.parallel5);
	JCheckBox reach8 = new JCheckBox("並達８度", Options.reach8);
	JCheckBox reach5 = new JCheckBox("並達５度", Options.reach5);
	JCheckBox useCancel8 = new JCheckBox("連続８度の打ち消し", Options.useCancel8);
	JCheckBox useCancel5 = new JCheckBox("連続５度の打ち消し", Options.useCancel5);
	/**
	 * The minimum is 1 and there is no upper bound; step 1 keeps the value an Integer for the cast
	 * on OK.
	 */
	JSpinner checkBeats = new JSpinner(new SpinnerNumberModel(Options.checkBeats, 1, null, 1));

	public OptionDialog() {
		// Kit.mainFrame is the owner, and the dialog is modal, so setVisible blocks its caller
		// until OK or Cancel closes it.
		super(Kit.mainFrame, "条件", true);

		JPanel center = new JPanel(new GridLayout(0, 1));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		center.add(parallel8);
		center.add(parallel5);
		center.add(reach8);
		center.add(reach5);
		center.add(useCancel8);
		center.add(useCancel5);
		JPanel beatsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		beatsPanel.add(new JLabel("チェック拍数"));
		beatsPanel.add(checkBeats);
		center.add(beatsPanel);

		JButton okBtn = new JButton("了解");
		JButton cancelBtn = new JButton("取消");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okBtn);
		buttons.add(cancelBtn);

		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Options.parallel8 = parallel8.isSelected();
				Options.parallel5 = parallel5.isSelected();
				Options.reach8 = reach8.isSelected();
				Options.reach5 = reach5.isSelected();
				Options.useCancel8 = useCancel8.isSelected();
				Options.useCancel5 = useCancel5.isSelected();
				try {
					// 入力中の拍数を確定する（不正な入力は元の値のまま）
					checkBeats.commitEdit();
				} catch (ParseException ex) {
				}
				// Text that would not parse was dropped by commitEdit, so this reads the last
				// accepted value.
				Options.checkBeats = (Integer)checkBeats.getValue();
				Options.save();
				dispose();
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sets the size first, so the dialog can be centred on the main window.
		pack();
		setLocationRelativeTo(Kit.mainFrame);
	}
}
