/*
 * Checks against a real H2 database that the 差分 checkbox of the オプション dialog follows the rows
 * stored in 実績テーブルV41 and the month being worked on. A second test checks that the dialog still
 * opens when the database cannot be reached.
 */
package brisara;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.sql.PreparedStatement;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class DBTest extends GuiTest {
	static final String SABUN = "日中支援加算の差分を確認する";

	static void insert(Main main, String hiduke, int atai) throws Exception {
		// Goes through Main's own connection, with fixed 受給者証番号 and 市町村番号, so only the date and
		// the value change between rows.
		PreparedStatement ps = main.db.s.getConnection().prepareStatement("INSERT INTO 実績テーブルV41 VALUES (?, ?, ?, ?)");
		ps.setDate(1, Date.valueOf(hiduke));
		ps.setString(2, "1234567890");
		ps.setString(3, "012345");
		ps.setInt(4, atai);
		ps.executeUpdate();
	}

	static boolean sabunShown(Main main, int year, int month) throws Exception {
		JDialog d = openDialog(main.frame, year, month);
		boolean shown = shown(d, SABUN);
		// Cancelling saves nothing, so each check starts from the same settings.
		click(d, "キャンセル");
		return shown;
	}

	@Test
	void sabunBoxFollowsTheRowsBeforeAugust2022() throws Exception {
		Main main = start("syuruis=33\ndbUrl=jdbc:h2:mem:sabun\n");
		assertFalse(sabunShown(main, 2022, 9));
		insert(main, "2022-07-31", 0x1fffffff);
		insert(main, "2022-08-01", 1 << 29);
		insert(main, "2022-08-01", 1 << 30);
		assertFalse(sabunShown(main, 2022, 9));
		insert(main, "2022-07-31", (1 << 29) | 7);
		assertTrue(sabunShown(main, 2022, 9));
		// After clearing the table, one row from April 2021 shows the box for September 2022, but
		// not for October 2022 or January 2023.
		main.db.s.execute("DELETE FROM 実績テーブルV41");
		insert(main, "2021-04-01", 1 << 30);
		assertTrue(sabunShown(main, 2022, 9));
		assertFalse(sabunShown(main, 2022, 10));
		assertFalse(sabunShown(main, 2023, 1));
	}

	@Test
	void unreachableDatabaseStillOpensTheDialog() throws Exception {
		// With IFEXISTS=TRUE, H2 refuses to create a missing database, so connect catches the
		// SQLException and db stays null.
		Main main = start("syuruis=33\ndbUrl=jdbc:h2:./no-such-db;IFEXISTS=TRUE\n");
		JDialog d = openDialog(main.frame, 2022, 9);
		assertTrue(shown(d, "日中支援加算の人数を自動カウントしない"));
		assertFalse(shown(d, SABUN));
	}
}
