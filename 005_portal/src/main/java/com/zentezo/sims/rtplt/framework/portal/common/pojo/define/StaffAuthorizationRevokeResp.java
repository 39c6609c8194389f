package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;

/**
 * 授权撤销响应类
 * 
 *
 */
public class StaffAuthorizationRevokeResp extends BaseResp {
}
