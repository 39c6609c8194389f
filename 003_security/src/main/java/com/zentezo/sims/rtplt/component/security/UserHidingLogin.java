package com.zentezo.sims.rtplt.component.security;

/**
 * Declares plain Exception, so every caller must catch or rethrow it.
 */
public interface UserHidingLogin {

    /**
     * 校验用户请求是否合法
     * @param requestId 请求id
     * @return true 校验通过 false 校验未通过
     */
    boolean checkRequestValidity(String requestId) throws Exception;

}
