/*
 * Declares one lookup that builds a full Staff record from a raw map of login details.
 */
package com.zentezo.sims.rtplt.component.security;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.Map;

public interface StaffInfoQuery {

    /**
     * 根据登录授权得到的用户ID和部门ID，去得到其他所需的员工信息
     * @param loginStaff 登录用户信息（UserLogin拦截器设置到UserContext中的对象）
     * @return 员工信息
     */
    public Staff findStaff(Map loginStaff);
}
