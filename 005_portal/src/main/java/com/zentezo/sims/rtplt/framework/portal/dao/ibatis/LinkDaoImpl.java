/*
 * Implements LinkDao by running the Link_listLink mapped query through the Spring iBATIS template,
 * which needs an SqlMapClient configured on this support class.
 */
package com.zentezo.sims.rtplt.framework.portal.dao.ibatis;

import com.zentezo.sims.rtplt.framework.portal.dao.LinkDao;
import com.zentezo.sims.rtplt.framework.portal.pojo.Link;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 链接存储层DAO实现
 */
public class LinkDaoImpl extends SqlMapClientDaoSupport implements LinkDao {

    final private static Logger logger = Logger.getLogger(LinkDaoImpl.class);

    public List<Link> listLink(Link link) {
        logger.debug("进入listLink()");
        // The Link is passed whole as the mapped statement's parameter object.
        List<Link> list = this.getSqlMapClientTemplate().queryForList("Link_listLink",link);
        logger.debug("离开listLink(), 返回["+list+"]");
        return list;
    }

}
