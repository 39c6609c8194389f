package com.zentezo.sims.rtplt.component.security;

/**
 * Declares plain Exception, so every caller must catch or rethrow it.
 */
public interface UserHidingLogin {

    /**
     * 校验用户请求是否合法
     * @param params 请求参数串（loginName、subSystemId、requestUrl、ts、sign）
     * @return true 校验通过 false 校验未通过
     */
    boolean checkRequestValidity(String params) throws Exception;

}
