/*
 * Declares the single query that lists Link records matching a Link filter.
 */
package com.zentezo.sims.rtplt.framework.portal.dao;

import com.zentezo.sims.rtplt.framework.portal.pojo.Link;

import java.util.List;

/**
 * Link访问接口
 */
public interface LinkDao {
    public List<Link> listLink(Link link);
}
