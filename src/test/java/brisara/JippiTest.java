/*
 * Drives the 実費 rows of the オプション dialog as a user would. The tests cover adding and deleting
 * rows, showing the tax controls, OK keeping the filled rows in order across a restart, and the
 * two 備考 texts being kept and then restored. Each test writes its own settings with start, and its
 * syuruis value decides which sections the dialog shows.
 */
package brisara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class JippiTest extends GuiTest {
	static final String JIPPI = "利用料請求書に実費負担分を自由記述する";
	static final String TAX = "実費負担分の消費税を計算する";

	/**
	 * all walks the tree depth first in component order, so list index matches the rows' order in
	 * the dialog.
	 */
	static List<JippiPanel> rows(JDialog d) {
		return all(d, JippiPanel.class);
	}

	/** The text field that follows the label, in its row. */
	static JTextField field(Container c, String label) {
		Component l = find(c, label);
		List<Component> row = Arrays.asList(l.getParent().getComponents());
		return (JTextField) row.get(row.indexOf(l) + 1);
	}

	static void fill(JippiPanel row, String naiyou, String kingaku) throws Exception {
		edt(() -> {
			field(row, "内容").setText(naiyou);
			field(row, "金額").setText(kingaku);
		});
	}

	@Test
	void addInsertsBelowAndDeleteRemovesTheRow() throws Exception {
		JDialog d = openDialog(start("syuruis=63\n").frame, 2024, 4);
		// The dialog already holds one row while the 実費 option is off, and that row is hidden.
		assertFalse(rows(d).get(0).isShowing());
		click(d, JIPPI);
		JippiPanel first = rows(d).get(0);
		assertTrue(first.isShowing());
		click(first, OptionDialog.ADD);
		JippiPanel last = rows(d).get(1);
		// The second 追加 on the first row puts the new row right below it, so the row added first
		// moves to index 2.
		click(first, OptionDialog.ADD);
		List<JippiPanel> rows = rows(d);
		assertEquals(3, rows.size());
		assertSame(first, rows.get(0));
		assertSame(last, rows.get(2));

		click(first, OptionDialog.DEL);
		assertEquals(List.of(rows.get(1), last), rows(d));
		// Deleting the last remaining row does not remove it: the 実費 checkbox is cleared and the
		// row is hidden, so one row is left.
		click(last, OptionDialog.DEL);
		click(rows.get(1), OptionDialog.DEL);
		assertFalse(((AbstractButton) find(d, JIPPI)).isSelected());
		assertFalse(rows.get(1).isShowing());
		assertEquals(1, rows(d).size());
	}

	@Test
	void taxShowsRoundingAndEachRowsTaxBox() throws Exception {
		JDialog d = openDialog(start("syuruis=63\n").frame, 2024, 4);
		click(d, JIPPI);
		// Without the tax option, neither the rounding buttons nor any row's 課税 box is showing.
		assertFalse(shown(d, "四捨五入") || shown(d, "課税"));
		click(d, TAX);
		assertTrue(shown(d, "切捨て") && shown(d, "切上げ") && shown(d, "四捨五入"));
		click(d, OptionDialog.ADD);
		for (JippiPanel row : rows(d)) {
			assertTrue(row.taxCheck.isShowing());
		}
		click(d, TAX);
		assertFalse(shown(d, "四捨五入") || shown(d, "課税"));
	}

	@Test
	void okKeepsTheFilledRowsInOrder() throws Exception {
		Main main = start("syuruis=63\n");
		JDialog d = openDialog(main.frame, 2024, 4);
		click(d, JIPPI);
		click(d, TAX);
		click(d, OptionDialog.ADD);
		click(rows(d).get(1), OptionDialog.ADD);
		fill(rows(d).get(0), "教材費", "500");
		// The blank amount reads as 0 through JippiPanel.getJippi. Row 1 stays fully blank and, by
		// the size check below, is not kept.
		fill(rows(d).get(2), "おやつ代", "");
		click(rows(d).get(0), "課税");
		click(d, "OK");
		assertEquals(2, main.jippiList.size());
		assertEquals("おやつ代", main.jippiList.get(1).naiyou);
		assertEquals(0, main.jippiList.get(1).kingaku);

		// The restarted Main knows the rows only through the saved keys, so these checks test what
		// was written to the file.
		d = openDialog(restart(main), 2024, 4);
		List<JippiPanel> rows = rows(d);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).isShowing());
		assertEquals("教材費", field(rows.get(0), "内容").getText());
		assertEquals("500", field(rows.get(0), "金額").getText());
		assertTrue(rows.get(0).taxCheck.isSelected() && rows.get(0).taxCheck.isShowing());
		assertEquals("おやつ代", field(rows.get(1), "内容").getText());
		assertFalse(rows.get(1).taxCheck.isSelected());
	}

	@Test
	void bikouTextsAreKeptAndRestored() throws Exception {
		Main main = start("syuruis=46\n");
		JDialog d = openDialog(main.frame, 2024, 4);
		// The label text starts with a space and find compares with equals, so the space must
		// stay.
		assertFalse(shown(d, " 施設外支援："));
		click(d, "備考の文字列を変更する");
		assertTrue(shown(d, " 施設外支援：") && shown(d, " 施設外就労："));
		edt(() -> {
			field(d, " 施設外支援：").setText("施設外での支援");
			field(d, " 施設外就労：").setText("企業内就労");
		});
		click(d, "OK");
		assertEquals("企業内就労", JissekiUtil.gaiSyuurouBikou);

		JDialog again = openDialog(restart(main), 2024, 4);
		assertEquals("施設外での支援", field(again, " 施設外支援：").getText());
		assertEquals("企業内就労", field(again, " 施設外就労：").getText());
		// Clicking the checkbox again, now that it was saved as on, is expected to put the default
		// texts back in the fields.
		click(again, "備考の文字列を変更する");
		assertEquals("施設外支援", field(again, " 施設外支援：").getText());
		assertEquals("施設外就労", field(again, " 施設外就労：").getText());
	}
}
