/*
 * Lists account states, each with a stored name and a Chinese display label.
 */
package com.zentezo.sims.rtplt.component.security.constant;

/**
 * 账号状态
 */
public enum Status {
    INITIAL,//初创
    NORMAL,//正常
    AUTO_LOCKED,//自动锁定
    LOCKED,//锁定
    PASSWORD_EXPIRED,//密码过期
    EXPIRED,//帐号过期
    DELETED;//删除
    /**
     * Returns the constant's own name, e.g. AUTO_LOCKED gives "AUTO_LOCKED", so renaming a
     * constant changes this value.
     */
    public String getValue() {
        return this.toString();
    }

    /**
     * The default branch is reached only by a constant added later without its own case.
     */
    public String toCnString() {

        switch (this) {
            case INITIAL: {
                return "初创";
            }
            case NORMAL: {
                return "正常";
            }
            case AUTO_LOCKED: {
                return "自动锁定";
            }
            case LOCKED: {
                return "锁定";
            }
            case PASSWORD_EXPIRED: {
                return "密码过期";
            }
            case EXPIRED: {
                return "帐号过期";
            }
            case DELETED: {
                return "删除";
            }
            default: {
                return "未知";
            }
        }
    }
}
