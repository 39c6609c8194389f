/*
 * Answers page-level permission queries for the logged-in staff. doPageComponentAuth requires a
 * login, then checkArgumentValid splits the comma-separated resKeys and operKeys into arrays of
 * equal length. Each pair at the same index is checked through the securityInterface bean. Every
 * answer is appended to results as a map with one result entry, in input order. Any failure,
 * including a missing login or bad arguments, is caught and returned as error.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.json.annotations.JSON;
import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.security.pojo.Staff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 对业务系统的资源鉴权请求进行鉴权<br>
 * 该接口可用于实现页面的权限控制<br>
 * 该接口不是安全中心资源鉴权接口,安全中心资源鉴权接口在com.aspire.sims.rtplt.component.security.ResourceAuth<br>
 * 里面,在部署在业务服务端供portal调用来进行资源鉴权,该接口直接被业务服务端的页面调用来判断是否鉴权<br>
 */
public class ResAuthAction extends PortalAction {

    private static final Logger logger = Logger.getLogger(ResAuthAction.class);
    
    /** 
     * 待鉴权的资源唯一标识,为多个资源唯一标识的拼接,用,号分隔,如resKeysStr1,resKeysStr2
     */
    private String resKeys;
    
    /** 
     * 待鉴权资源对应的用户对该资源要执行的操作的唯一标识之串,为多个操作的唯一标识的拼接,用,号分隔,如operKey1,operKey2<br>
     * 和resKeys一一对应,该值所在的位置,对应resKeys中值对应位置的资源
     */
    private String operKeys;
    
    // 解析上面两个参数得到的资源标识和操作标识,用于循环鉴权

    private String[] resKeysArray;
    
    private String[] operKeysArray;
    
    // 结果集,结果是返回多个鉴权结果的
    private List results = new ArrayList();
    
    /**
     * 作为portal暴露的为业务系统服务的资源鉴权接口
     * 
     * @return String 返回结果视图映射
     */
    public String doPageComponentAuth() {
        try {
            // 如果用户未登录,直接抛出异常
            Staff staff = this.getLoginStaff();
            if (staff == null){
                // Thrown rather than returned, so the single catch below logs it and sets the
                // error reason like any other failure.
                throw new RuntimeException("用户未登录,无法得到登录用户信息");
            }
            
            // 校验参数,如果不符合要求,则抛出异常
            checkArgumentValid();
            
            // 获得鉴权服务实例
            SecurityInterface securityInterface = (SecurityInterface) this.getBean("securityInterface");

            // 循环鉴权
            for (int i = 0; i < resKeysArray.length; i++) {
                String resKey = resKeysArray[i];
                String operKey = operKeysArray[i];
                // Pair i is resKeysArray[i] with operKeysArray[i]; for resKeys a,b and operKeys
                // view,edit this checks a with view, then b with edit.
                boolean authResult = securityInterface.authorizeOperation(staff.getLoginName(), resKey, operKey);
                
                // 将鉴权结果放入结果集
                Map result = new HashMap();
                result.put("result", authResult);
                // Results already added stay in the list if a later pair throws, but the call then
                // returns error.
                results.add(result);
            }
            
            return "success";
        } catch (Exception e) {
            logger.error("页面组件鉴权失败:" + e.getMessage(), e);
            this.setErrorReason("页面组件鉴权失败", e);
            return "error";
        }
    }

    /**
     * 校验参数是否符合要求
     */
    private void checkArgumentValid() {
        // 参数不能为空,必须成对出现
        if(StringUtils.isBlank(resKeys) || StringUtils.isBlank(operKeys)){
            throw new IllegalArgumentException("参数resKeys,operKeys不能为空");
        }
        // String.split drops trailing empty parts, so a,b, gives two keys, while ,a gives an empty
        // first key; a value made only of commas gives an empty array, which the length check
        // rejects.
        resKeysArray = resKeys.split(",");
        operKeysArray = operKeys.split(",");
        if(resKeysArray.length == 0 || resKeysArray.length != operKeysArray.length){
            throw new IllegalArgumentException("resKey,operKey不能为空并且必须成对出现");
        }
    }

    @JSON(name="data")
    public List getResults() {
        return results;
    }


    public void setResults(List results) {
        this.results = results;
    }


    public String getResKeys() {
        return resKeys;
    }


    public void setResKeys(String resKeys) {
        this.resKeys = resKeys;
    }


    public String getOperKeys() {
        return operKeys;
    }


    public void setOperKeys(String operKeys) {
        this.operKeys = operKeys;
    }
    
}
