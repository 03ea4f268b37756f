/*
 * DAO base that takes its table name from the subclass name. A trailing DAO or _DAO suffix is
 * removed case-insensitively and camel case becomes snake case. The result is computed once, while
 * table_name is null.
 */
package noo.jdbc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TDaoUnderlineTableName extends TDao {
	private Logger log = LoggerFactory.getLogger(getClass());

	public String tableName() {
		if (table_name == null) {
			String s = this.getClass().getSimpleName();
			// For UserOrderDao, the suffix is removed to leave UserOrder, which converts to
			// user_order; names that already contain an underscore are kept unchanged.
			table_name = convertToDBFormat(s.replaceAll("(?i)_?DAO$", ""));
			log.info("DAO " + s + " tableName is " + table_name);
		}
		return this.table_name;
	}

	public String convertToDBFormat(String tableName) {
		if (tableName.length() <= 1 || tableName.indexOf("_") != -1)
			return tableName;
		StringBuilder sb = new StringBuilder();
		sb.append(Character.toLowerCase(tableName.charAt(0)));
		for (int i = 1; i < tableName.length(); i++) {
			char c = tableName.charAt(i);
			if (Character.isUpperCase(c)) {
				char lower = Character.toLowerCase(c);
				sb.append("_").append(lower);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
