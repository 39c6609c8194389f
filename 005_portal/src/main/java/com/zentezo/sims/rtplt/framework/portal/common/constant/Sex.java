/*
 * Three-value enum whose getValue returns the constant name, e.g. "MALE".
 */
package com.zentezo.sims.rtplt.framework.portal.common.constant;

public enum Sex {
    /** 男性 **/
    MALE,
    /** 女性 **/
    FEMALE,
    /** 不详 **/
    UNKNOWN;

    public String getValue(){
        return this.toString();
    }



}
