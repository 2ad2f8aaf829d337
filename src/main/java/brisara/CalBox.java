package brisara;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** The month calendar of the main window. It starts on today's month. */
public class CalBox extends Box implements ActionListener {
	CalModel calModel = new CalModel();
	private JButton prevButton = new JButton("前月");
	private JButton nextButton = new JButton("翌月");
	private JPanel dayPanel = new JPanel(new GridLayout(0, 7, 5, 5));

	public CalBox() {
		super(BoxLayout.Y_AXIS);
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		prevButton.addActionListener(this);
		nextButton.addActionListener(this);
		p.add(prevButton);
		p.add(nextButton);
		add(p);
		add(dayPanel);
		Calendar cal = Calendar.getInstance();
		setCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
	}

	/** Shows the month and makes it the month being worked on (Main.year, Main.month). */
	void setCalendar(int year, int month) {
		calModel.year = year;
		calModel.month = month;
		Main.year = year;
		Main.month = month;
		setBorder(new TitledBorder(null, year + "年" + month + "月", TitledBorder.CENTER, TitledBorder.TOP));

		dayPanel.removeAll();
		for (String youbi : new String[] { "日", "月", "火", "水", "木", "金", "土" }) {
			dayPanel.add(new JLabel(youbi, JLabel.CENTER));
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		for (int i = Calendar.SUNDAY; i < cal.get(Calendar.DAY_OF_WEEK); i++) {
			dayPanel.add(new JLabel());
		}
		for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			dayPanel.add(new JLabel(String.valueOf(day), JLabel.CENTER));
		}
		revalidate();
		repaint();
	}

	public void actionPerformed(ActionEvent e) {
		// Months counted from year 0, so that 前月 of January is December of the year before.
		int m = calModel.year * 12 + calModel.month - 1 + (e.getSource() == prevButton ? -1 : 1);
		setCalendar(m / 12, m % 12 + 1);
	}
}
