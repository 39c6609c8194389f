/*
 * Implements the temporary-id table operations on iBATIS through Spring's SqlMapClientTemplate,
 * each action running a named mapped statement. Each refill method first runs its table's delete
 * statement, then inserts rows inside one callback as JDBC batches of 3000. The two-list
 * insertTmp2 only builds id1/id2 maps and hands them to the map variant. Database work sits in try
 * blocks that rethrow any exception as IllegalArgumentException, so callers never see
 * DataAccessException from them.
 */
package com.zentezo.sims.rtplt.component.basic.dao.ibatis;

import com.zentezo.sims.rtplt.component.basic.dao.TmpIdDao;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class TmpIdDaoImpl extends SqlMapClientDaoSupport implements TmpIdDao {

	private static final Logger logger = Logger.getLogger(TmpIdDaoImpl.class);

	/**
	 * The delete runs even for null or empty input, so such a call just clears the table.
	 */
	public void insertTmp(final List<String> tmpIds) throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 insertTmp(tmpIds), 输入参数[" + tmpIds + "]");
		}

		try {

			// Inside the try, so an IllegalArgumentException from deleteTmp is wrapped a second
			// time.
			deleteTmp();

			if (tmpIds != null && tmpIds.size() > 0) {
				// Copied into a final local so the anonymous callback can read it.
				final int size = tmpIds.size();
				getSqlMapClientTemplate().execute(
						new SqlMapClientCallback() {
							public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
								final int batchSize = 3000;
								int count = 0;
								executor.startBatch();
								for (int i = 0; i < size; i++) {
									executor.insert("BasicTmp_insertTmpId", tmpIds.get(i));
									count++;
									// For 7000 ids the batch is sent at 3000 and 6000, each time
									// followed by a fresh startBatch, leaving 1000 queued for the
									// call after the loop.
									if (count == batchSize) {
										executor.executeBatch();
										executor.startBatch();
										count = 0;
									}
								}
								// Sends the remainder; when size is an exact multiple of 3000 this
								// runs on the batch just restarted, which holds nothing.
								executor.executeBatch();
								return null;
							}
						});
			}
		} catch (Exception e) {
			logger.error("事物提交报错了！", e);
			// The original exception is kept as the cause.
			throw new IllegalArgumentException("临时表事物提交报错了！", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("离开 insertTmp(tmpIds)");
		}
	}

	public void deleteTmp() throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 deleteTmp()");
		}

		try {
			getSqlMapClientTemplate().delete("BasicTmp_deleteTmpId");
		} catch (Exception e) {
			logger.error("事物提交报错了！", e);
			throw new IllegalArgumentException("临时表事物提交报错了！", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("离开 deleteTmp()");
		}
	}

	public Integer listTmpCount() throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 listTmpCount()");
		}
		
		int count = 0;
		
		try {
			// The result is unboxed into an int, so a null result throws NullPointerException
			// here, which the catch turns into IllegalArgumentException.
			count = (Integer) getSqlMapClientTemplate().queryForObject("BasicTmp_listTmpIdCount");
		} catch (Exception e) {
			logger.error("事物提交报错了！", e);
			throw new IllegalArgumentException("临时表事物提交报错了！", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("离开 listTmpCount()");
		}
		
		return count;
	}
	
	
	/**
	 * Pairs entries by index: id2s needs at least as many entries as id1s, extra id2s are ignored,
	 * and an IndexOutOfBoundsException from this loop escapes unwrapped because it lies outside
	 * any try.
	 */
	public void insertTmp2(List<String> id1s, List<String> id2s) throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 insertTmp2(tmpIds)");
		}

		List<Map<String, String>> tmpIdMap = new ArrayList<Map<String, String>>();
		final int size = id1s.size();
		for (int i = 0; i < size; i++) {
			Map<String, String> idMap = new HashMap<String, String>();
			idMap.put("id1", id1s.get(i));
			idMap.put("id2", id2s.get(i));
			tmpIdMap.add(idMap);
		}
		
		// The map variant clears the second table before inserting these pairs.
		insertTmp2(tmpIdMap);

		if (logger.isDebugEnabled()) {
			logger.debug("离开 insertTmp(tmpIds)");
		}
	}
	
	public void insertTmp2(final List<Map<String, String>> tmpIdMap) throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 insertTmp2(tmpIds), 输入参数[" + tmpIdMap + "]");
		}

		try {

			deleteTmp2();

			getSqlMapClientTemplate().execute(
					new SqlMapClientCallback() {
						public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
							final int batchSize = 3000;
							int count = 0;
							executor.startBatch();
							// A null list throws NullPointerException here, rethrown as
							// IllegalArgumentException; an empty list inserts nothing after the
							// delete.
							for (Map<String, String> dataMap : tmpIdMap) {
								executor.insert("BasicTmp_insertTmpId2", dataMap);
								count++;
								// Each 3000th insert calls executeBatch and resets the counter;
								// the call after the loop sends whatever follows the last flush.
								if (count == batchSize) {
									executor.executeBatch();
									count = 0;
								}
							}
							executor.executeBatch();
							return null;
						}
					});
		} catch (Exception e) {
			logger.error("事物提交报错了！", e);
			throw new IllegalArgumentException("临时表事物提交报错了！", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("离开 insertTmp(tmpIds)");
		}
	}
	
	public Integer listTmp2Count() throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 listTmp2Count()");
		}
		
		int count = 0;
		
		try {
			Integer result = (Integer) getSqlMapClientTemplate().execute(
					new SqlMapClientCallback() {
						public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
							return executor.queryForObject("BasicTmp_listTmpId2Count");
						}
					});
			// A null count becomes 0 here, unlike listTmpCount, which fails on null.
			if (result != null) {
				count = result;
			}
		} catch (Exception e) {
			logger.error("事物提交报错了！", e);
			throw new IllegalArgumentException("临时表事物提交报错了！", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("离开 listTmpCount()");
		}
		
		return count;
	}
	
	public void deleteTmp2() throws DataAccessException {

		if (logger.isDebugEnabled()) {
			logger.debug("进入 deleteTmp2()");
		}

		try {
			getSqlMapClientTemplate().delete("BasicTmp_deleteTmpId2");
		} catch (Exception e) {
			logger.error("事物提交报错了！", e);
			throw new IllegalArgumentException("临时表事物提交报错了！", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("离开 deleteTmp()");
		}
	}
	
}
