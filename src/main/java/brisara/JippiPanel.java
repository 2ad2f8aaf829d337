package brisara;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One 実費 row of OptionDialog. The 追加 and 削除 buttons sit directly in this panel, so that
 * OptionDialog finds the row from the button's parent.
 */
public class JippiPanel extends JPanel {
	private JTextField naiyouField = new JTextField(20);
	private JTextField kingakuField = new JTextField(6);
	JCheckBox taxCheck = new JCheckBox("課税");

	public JippiPanel(Jippi jippi, OptionDialog od) {
		super(new FlowLayout(FlowLayout.LEFT, 5, 1));
		// jippi is null for a row added with 追加: the row stays blank.
		if (jippi != null) {
			naiyouField.setText(jippi.naiyou);
			if (jippi.kingaku != 0) {
				kingakuField.setText(String.valueOf(jippi.kingaku));
			}
			taxCheck.setSelected(jippi.tax);
		}
		JButton addButton = new JButton(OptionDialog.ADD);
		JButton delButton = new JButton(OptionDialog.DEL);
		addButton.addActionListener(od);
		delButton.addActionListener(od);
		add(new JLabel("内容"));
		add(naiyouField);
		add(new JLabel("金額"));
		add(kingakuField);
		add(new JLabel("円"));
		add(taxCheck);
		add(addButton);
		add(delButton);
	}

	/** A blank amount reads as 0. */
	Jippi getJippi() {
		String kingaku = kingakuField.getText().trim();
		return new Jippi(naiyouField.getText(), kingaku.length() == 0 ? 0 : Integer.parseInt(kingaku),
				taxCheck.isSelected());
	}
}
