/*
 * Checks the オプション dialog against Main's settings. It covers which sections appear for each
 * service type and month, the end minute that follows the minute step, and that OK stores the
 * values in Main and in the file so they survive a restart. It also checks how the rounding choice
 * is saved as taxAri, that キャンセル leaves the file untouched, and that a font change brings up a new
 * main window.
 */
package brisara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class OptionDialogTest extends GuiTest {
	static final String ENCHO = "延長支援加算の延長時間を手動で設定できるようにする(生活介護・児童系)";

	/**
	 * Read as UTF-8, the same way Main reads the file.
	 */
	static Properties saved() throws Exception {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(Main.OPTION_FILE), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	static boolean selected(JDialog d, String text) {
		return ((AbstractButton) find(d, text)).isSelected();
	}

	@Test
	void sectionsFollowTheOfficeTypesAndTheMonth() throws Exception {
		JFrame frame = start("syuruis=63\n").frame;
		JDialog d = openDialog(frame, 2024, 4);
		assertTrue(shown(d, "30分未満の利用をチェックする"));
		assertFalse(shown(d, ENCHO));
		assertFalse(shown(d, "施設外就労の日数を確認する"));
		// The dialog must fit within 90% of the screen height.
		assertTrue(d.getHeight() <= Toolkit.getDefaultToolkit().getScreenSize().height * 0.9);
		click(d, "キャンセル");

		// March against April 2024 for type 63 matches the April boundary of Main.before(2024).
		// Type 46 is checked the same way across April 2018.
		d = openDialog(frame, 2024, 3);
		assertTrue(shown(d, "放課後等デイサービスで30分以下の利用をチェックする"));
		assertTrue(shown(d, ENCHO));
		click(d, "キャンセル");

		frame = start("syuruis=46\n").frame;
		d = openDialog(frame, 2018, 3);
		assertTrue(shown(d, "施設外就労の日数を確認する"));
		assertFalse(shown(d, "30分未満の利用をチェックする"));
		click(d, "キャンセル");
		assertFalse(shown(openDialog(frame, 2018, 4), "施設外就労の日数を確認する"));
	}

	@Test
	void minuteStepSetsTheEndMinute() throws Exception {
		JDialog d = openDialog(start("syuruis=63\n").frame, 2024, 4);
		// The label holding 55 is the end minute; a 1-minute step turns it into 59.
		JLabel end = (JLabel) find(d, "55");
		click(d, "1分間隔");
		assertEquals("59", end.getText());
		click(d, "5分間隔");
		assertEquals("55", end.getText());
	}

	@Test
	void okKeepsTheValuesAcrossARestart() throws Exception {
		Main main = start("syuruis=33,63\ndbUrl=jdbc:h2:mem:ok\n");
		JDialog d = openDialog(main.frame, 2024, 4);
		List<JComboBox> hours = all(d, JComboBox.class);
		edt(() -> {
			// The expected results fix the mapping: these indexes give a start and end hour of 9,
			// and after the restart the end box sits at index 9.
			hours.get(0).setSelectedIndex(9);
			hours.get(1).setSelectedIndex(7);
		});
		click(d, "1分間隔");
		click(d, "利用者名の前に通し番号を表示する");
		click(d, "日中支援加算の人数を自動カウントしない");
		click(d, "OK");
		assertFalse(d.isDisplayable());
		assertTrue(main.minute1 && main.toosiBangouOption && main.nittyuuOption);
		assertEquals(9, main.comboHourMin);
		assertEquals(9, main.comboHourMax);
		// OK with type 33 and the 日中支援加算 option on is expected to make the main window's button
		// visible.
		assertFalse(((JComponent) find(main.frame, "日中支援加算")).getVisibleRect().isEmpty());
		Properties p = saved();
		assertEquals("true", p.getProperty("toosiBangouOption"));
		// syuruis is only read by Main, yet it is still in the saved file.
		assertEquals("33,63", p.getProperty("syuruis"));

		d = openDialog(restart(main), 2024, 4);
		assertTrue(selected(d, "1分間隔") && selected(d, "利用者名の前に通し番号を表示する")
				&& selected(d, "日中支援加算の人数を自動カウントしない"));
		assertTrue(shown(d, "59"));
		assertEquals(9, all(d, JComboBox.class).get(1).getSelectedIndex());
	}

	@Test
	void taxRoundingIsSavedAsTaxAri() throws Exception {
		Main main = start("syuruis=63\n");
		String[] buttons = { "切捨て", "切上げ", "四捨五入" };
		// Pass i selects buttons[i] and expects taxAri i + 1; only the first pass has to turn tax
		// calculation on. The last dialog turns it off and expects 0.
		for (int i = 0; i < buttons.length; i++) {
			JDialog d = openDialog(main.frame, 2024, 4);
			if (i == 0) {
				click(d, "実費負担分の消費税を計算する");
			}
			click(d, buttons[i]);
			click(d, "OK");
			assertEquals(i + 1, main.taxAri);
			assertEquals(String.valueOf(i + 1), saved().getProperty("taxAri"));
		}
		JDialog d = openDialog(main.frame, 2024, 4);
		click(d, "実費負担分の消費税を計算する");
		click(d, "OK");
		assertEquals(0, main.taxAri);
	}

	@Test
	void cancelWritesNothing() throws Exception {
		Main main = start("syuruis=63\n");
		JDialog d = openDialog(main.frame, 2024, 4);
		click(d, "利用者名の前に通し番号を表示する");
		click(d, "キャンセル");
		assertFalse(d.isDisplayable());
		assertFalse(main.toosiBangouOption);
		// The file must match byte for byte what start wrote.
		assertEquals("syuruis=63\n", new String(Files.readAllBytes(Paths.get(Main.OPTION_FILE)), StandardCharsets.UTF_8));
	}

	@Test
	void fontChangeRestartsWithTheNewChoice() throws Exception {
		Main main = start("syuruis=63\n");
		JDialog d = openDialog(main.frame, 2024, 4);
		click(d, "JIS90");
		click(d, "OK");
		// OK after changing the font is expected to dispose the old frame and show a new one that
		// has read the saved choice.
		assertFalse(main.frame.isDisplayable());
		JFrame restarted = showingFrame();
		assertNotSame(main.frame, restarted);
		d = openDialog(restarted, 2024, 4);
		assertTrue(selected(d, "JIS90"));
		assertFalse(selected(d, "JIS2004"));
	}
}
