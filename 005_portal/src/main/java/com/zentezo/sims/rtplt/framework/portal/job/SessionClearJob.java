/*
 * Quartz job, run through Spring's QuartzJobBean, that on each firing calls
 * portalSessionInterface.clear() to purge stale rows from the portal session table. The
 * collaborator must be injected through the setter before executeInternal runs; progress is logged
 * only at debug level, and any exception from clear() is logged as an error and swallowed, so the
 * scheduler never receives a JobExecutionException from this job.
 */
package com.zentezo.sims.rtplt.framework.portal.job;

import com.zentezo.sims.rtplt.framework.portal.PortalSessionInterface;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * portal session任务类，清除portal_session表中的垃圾数据
 */
public class SessionClearJob extends QuartzJobBean {

	/**
	 * session表操作接口，用于清除session表数据操作 
	 */
	private PortalSessionInterface portalSessionInterface;
	private final static Logger logger = Logger
			.getLogger(SessionClearJob.class);

	public void setPortalSessionInterface(
			PortalSessionInterface portalSessionInterface) {
		this.portalSessionInterface = portalSessionInterface;
	}

	@Override
	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {

		if (logger.isDebugEnabled()) {
			logger.debug("开始清理portal_sesssion中过期的垃圾数据");
		}
		
		try {
			portalSessionInterface.clear();
			if (logger.isDebugEnabled()) {
				logger.debug("结束清理portal_sesssion中过期的垃圾数据");
			}
		} catch (Exception e) {
			logger.error("清理portal_sesssion中过期的垃圾数据失败："+e.getMessage(),e);
		}
		
	}
}
