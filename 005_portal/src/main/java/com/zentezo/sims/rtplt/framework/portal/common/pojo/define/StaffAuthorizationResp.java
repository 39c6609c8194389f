package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;

/**
 * 授权响应类
 * 
 *
 */
public class StaffAuthorizationResp extends BaseResp {
}
