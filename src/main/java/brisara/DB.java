package brisara;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** The database named by the settings key dbUrl. */
public class DB {
	Statement s;

	public DB(String url) throws SQLException {
		s = DriverManager.getConnection(url).createStatement();
		s.execute("CREATE TABLE IF NOT EXISTS 実績テーブルV41 (日付 DATE, 受給者証番号 VARCHAR, 市町村番号 VARCHAR, 値 INT)");
	}
}
