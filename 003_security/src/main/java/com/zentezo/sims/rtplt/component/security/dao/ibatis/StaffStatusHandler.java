/*
 * Converts between the Status constant and a VARCHAR column for iBATIS: a null Status is written
 * as SQL NULL, otherwise its getValue() string, and column text is read back through
 * Status.valueOf.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.constant.Status;
import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

/**
 * 将状态字符串映射成Enum
 */
public class StaffStatusHandler implements TypeHandlerCallback {

	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		if(parameter == null) {
			setter.setNull( java.sql.Types.VARCHAR);
		}else {
			Status status = (Status) parameter;
			setter.setString(status.getValue());
		}
	}

	public Object getResult(ResultGetter getter) throws SQLException {
		String value = getter.getString();
		// Unlike the sex handler, a NULL column gives null rather than a default constant.
		if (getter.wasNull()){
			 return null;
		}
		return Status.valueOf(value);
	}

	public Object valueOf(String s) {

		return s;
	}
}
