/*
 * Converts between the Sex constant and a VARCHAR column for iBATIS: setParameter writes the
 * constant's getValue() string, and getResult rebuilds a constant from the column text through
 * Sex.valueOf.
 */
package com.zentezo.sims.rtplt.component.security.dao.ibatis;

import com.zentezo.sims.rtplt.component.security.constant.Sex;
import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

/**
 * 将性别字符串映射成Enum
 */
public class StaffSexHandler implements TypeHandlerCallback {

	public void setParameter(ParameterSetter setter, Object parameter)
			throws SQLException {
		// A null Sex is written as SQL NULL of type VARCHAR.
		if(parameter == null) {
			setter.setNull( java.sql.Types.VARCHAR);
		}else {
			Sex sex = (Sex) parameter;
			setter.setString(sex.getValue());
		}
	}

	public Object getResult(ResultGetter getter) throws SQLException {
		String value = getter.getString();
		// wasNull refers to the getString just read, so a NULL column becomes Sex.UNKNOWN instead
		// of a null result.
		if (getter.wasNull()){
			 return Sex.UNKNOWN;
		}
		return Sex.valueOf(value);
	}

	public Object valueOf(String s) {

		return s;
	}
}
