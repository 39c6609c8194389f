package com.zentezo.sims.rtplt.component.security.constant;

/**
 * 密码复杂度
 */
public enum PasswordComplex {
    NONE,//无限制
    SIMPLE,//简单,即数字
    COMPLEX,//复杂，数字+字母或者字符
    VERY_COMPLEX;//非常复杂，数字+字母+字符

    /**
     * Returns the constant's name, for example "COMPLEX", so renaming a constant changes this
     * value.
     */
    public String getValue() {
        return this.toString();
    }
}
