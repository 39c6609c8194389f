/*
 * Runs one mapped insert statement for every element of a list inside a single Spring iBATIS
 * callback, sending the JDBC batch every batchSize items and once more after the last item. The
 * counts returned by each executeBatch call are summed inside the callback and handed back as the
 * method's result.
 */
package com.zentezo.sims.rtplt.component.springhelper;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.List;

import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * batch批量操作数据库帮助类
 * 
 */
public class BatchSqlMapClientDaoSupport
    extends SqlMapClientDaoSupport
{
    /**
     * 批量executeBatch
     * 
     * @param statementName 操作数据库的sql按id
     * @param batchSize 批次大小
     * @param parameterList 传入参数list
     * @return 返回数量
     */
    public int executeBatch(final String statementName, final int batchSize,
            final List parameterList)
    {
        int count = 0;// executeBatch number
        // A null or empty list returns 0 without opening a session through the template.
        if (null != parameterList && parameterList.size() > 0)
        {
            // The size is copied into a final local because the anonymous callback can only read
            // final variables.
            final int size = parameterList.size();
            Object result = getSqlMapClientTemplate().execute(new SqlMapClientCallback()
            {
                public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException
                {
                    executor.startBatch();
                    int count = 0;// executeBatch number
                    for (int i = 0; i < size; i++)
                    {
                        executor.insert(statementName, parameterList.get(i));
                        // batchSize must be positive, since it is used as a divisor. Example with
                        // size 5 and batchSize 2: the batch is sent at i=1, i=3 and i=4, so the
                        // last partial group of one item is still flushed.
                        if ((i + 1) % batchSize == 0 || (i == size-1))
                        {
                            count += executor.executeBatch();
                            // A new batch is opened only when items remain, so no empty batch is
                            // left open after the final flush.
                            if (i != size-1)
                            {
                                executor.startBatch();
                            }
                        }
                    }
                    return Integer.valueOf(count);
                }
            });
            // 取回回调中统计的数量
            if (result instanceof Integer)
            {
                count = ((Integer) result).intValue();
            }
        }
        return count;
    }
}
