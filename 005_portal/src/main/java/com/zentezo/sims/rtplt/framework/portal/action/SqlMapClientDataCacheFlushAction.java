/*
 * Flushes caches on request. doFlush walks the cacheTypes array in order and, for each code,
 * flushes metadata ("1"), iBATIS data ("2", optionally for one cache model) or all OSCache objects
 * ("3"). Unknown codes are reported to standard error and skipped. The first exception stops the
 * loop and returns "error", but flushes that already ran stay done. Progress goes to standard
 * output instead of the class logger.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.cache.CacheAdmin;
import com.zentezo.sims.rtplt.component.cache.oscache.util.CacheAdminFactory;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class SqlMapClientDataCacheFlushAction extends PortalAction
{
	private static final Logger logger = Logger.getLogger(SqlMapClientDataCacheFlushAction.class);

	// 模型的cacheId
	private String cacheModelId;
	
	// 缓存类型（1：元数据缓存;2:IBATIS缓存；3：对象缓存）
	private String[] cacheTypes;
	
	public String doFlush()
	{
		System.out.println("INFO:刷新缓存开始：cacheTypes=" + Arrays.toString(cacheTypes));
		
		// A missing or empty array fails before any flush runs.
		if(cacheTypes == null || cacheTypes.length == 0)
		{
			System.err.println("ERROR:cacheTypes不能为空");
			
			setErrorReason("刷新缓存失败", "cacheTypes不能为空");

			return "error";
		}
		
		try
		{
			for (String cacheType : cacheTypes)
			{
				// Codes must match exactly, so " 1" or null match nothing, and a code listed twice
				// is flushed twice.
				if("1".equals(cacheType))
				{
					// 刷新元数据缓存
					doFlushMetadataCache();
				}
				else if("2".equals(cacheType))
				{
					// 刷新ibatis缓存
					doFlushIbatisCache(cacheModelId);
				}
				else if("3".equals(cacheType))
				{
					// 刷新对象缓存
					doFlushObjectCache();
				}
				else
				{	
					System.err.println("ERROR:不能识别的缓存类型");
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			setErrorReason("刷新缓存失败", e.getMessage());
			return "error";
		}
		System.out.println("INFO:刷新缓存结束");

		return "success";
	}
	
	// 刷新元数据缓存
	private void doFlushMetadataCache()
	{
		System.out.println("INFO:刷新元数据缓存开始");

		// Rebuilds the user resource operation map, then empties every iBATIS data cache, so type
		// "1" also does what type "2" does with no model id.
		SecurityInterface securityInterface = (SecurityInterface)getBean("securityInterface");

		securityInterface.refreshUserResOperationsMap();

		SqlMapClient sqlMapClient = (SqlMapClient) getBean("sqlMapClient");
		sqlMapClient.flushDataCache();
		
		System.out.println("INFO:刷新元数据缓存结束");
	}
	
	// 刷新ibatis缓存
	private void doFlushIbatisCache(String cacheId)
	{
		System.out.println("INFO:刷新ibatis缓存开始,cacheId=" + cacheId);

		SqlMapClient sqlMapClient = (SqlMapClient)getBean("sqlMapClient");

		// A whitespace-only id counts as absent, the same as null or empty.
		if(cacheId == null || "".equals(cacheId.trim()))
		{
			sqlMapClient.flushDataCache();	// 直接刷新所有的SqlMap缓存
		}
		else
		{
			sqlMapClient.flushDataCache(cacheId);	// 刷新指定模型下面所有的SqlMap缓存
		}
		System.out.println("INFO:刷新ibatis缓存结束");
	}
	
	// 刷新对象缓存
	private void doFlushObjectCache()
	{
		System.out.println("INFO:刷新所有OSCacheAPI对象缓存开始");

		// Looks up the admin by the "OSCACHE" key and clears all of its entries.
		CacheAdmin cacheAdmin = CacheAdminFactory.getCacheAdmin("OSCACHE");
		
		cacheAdmin.flushAll();

		System.out.println("INFO:刷新所有OSCacheAPI对象缓存结束");
	}
	
	public String getCacheModelId()
	{
		return cacheModelId;
	}

	public void setCacheModelId(String cacheModelId)
	{
		this.cacheModelId = cacheModelId;
	}

	public String[] getCacheTypes()
	{
		return cacheTypes;
	}

	public void setCacheTypes(String[] cacheTypes)
	{
		this.cacheTypes = cacheTypes;
	}
}
