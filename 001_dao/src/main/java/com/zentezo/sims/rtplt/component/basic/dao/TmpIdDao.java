/*
 * Declares operations on two temporary id tables: refill each from a list, empty it, and count its
 * rows, with the second table taking pairs of ids.
 */
package com.zentezo.sims.rtplt.component.basic.dao;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface TmpIdDao {

	/**
	 * 先清空临时表，再将id批量保存到库中
	 * @param ids
	 * @throws DataAccessException
	 */
	public void insertTmp(List<String> ids) throws DataAccessException;
	/**
	 * Empties the first temporary table without inserting anything.
	 */
	public void deleteTmp() throws DataAccessException;
	/**
	 * Returns how many rows the first temporary table currently holds.
	 */
	public Integer listTmpCount() throws DataAccessException;
	
	/**
	 * 先清空临时表2，再将id批量保存到库中
	 * @param ids
	 * @throws DataAccessException
	 */
	public void insertTmp2(List<Map<String, String>> ids) throws DataAccessException;
	/**
	 * Takes two parallel lists whose entries at the same index form one pair for the second table.
	 */
	public void insertTmp2(List<String> ids1, List<String> ids2) throws DataAccessException;
	public void deleteTmp2() throws DataAccessException;
	public Integer listTmp2Count() throws DataAccessException;
	
}
