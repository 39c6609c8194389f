package com.zentezo.sims.rtplt.component.security.constant;

/**
 * 性别
 */
public enum Sex {
    MALE,//男
    FEMALE,//女
    UNKNOWN;//未知
    /**
     * Returns the constant's name, for example "MALE", so renaming a constant changes this value.
     */
    public String getValue() {
        return this.toString();
    }
}
