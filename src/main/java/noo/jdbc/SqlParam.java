/*
 * SqlParameterValue with a readable toString: a null value prints as an empty string, otherwise as
 * value@sqlType, for example 42@4 for INTEGER.
 */
package noo.jdbc;

import org.springframework.jdbc.core.SqlParameterValue;

public class SqlParam extends SqlParameterValue {
	public SqlParam(int sqlType, Object value) {
		super(sqlType, value);
	}

	public SqlParam(int sqlType, int scale, Object value) {
		super(sqlType, scale, value);
	}

	public SqlParam(int sqlType, String typeName, Object value) {
		super(sqlType, typeName, value);
	}

	public String toString() {
		return this.getValue() == null ? "" : this.getValue().toString() + "@" + this.getSqlType();
	}
}
