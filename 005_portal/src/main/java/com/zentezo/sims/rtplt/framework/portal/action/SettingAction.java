/*
 * Saves and reads per-staff portal settings through MenuInterface, keyed by the logged-in staff's
 * id. Every action first requires a logged-in staff, and any failure is reported through
 * setErrorReason with "error". Theme changes go to the database and then the session. The portlet
 * layout is taken from the "ys-pcLayout" cookie. doSet deletes a setting whose value is blank. The
 * two read actions append a name/value map to data for the view.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.component.security.pojo.Staff;
import com.zentezo.sims.rtplt.framework.portal.MenuInterface;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.commons.collections.map.HashedMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 个人设置 
 * 
 */
public class SettingAction extends PortalAction {

  private static final long serialVersionUID = -3663181700611428471L;

  private static final Logger logger = Logger.getLogger(SettingAction.class);

  //主题
  private String css;

  //布局
  private String layout;

  //返回的设置数据
  private List data = new LinkedList();
  
  //设置名称
  private String name;
  
  //设置内容
  private String value;

  //===================================================================================
  //设置个人主题
  //===================================================================================
  public String doSetTheme() {
    Staff loginStaff = this.getLoginStaff();
    if (loginStaff == null) {
      logger.debug("登录用户不存在");
      this.setErrorReason("登录用户不存在");
      return "error";
    }

    try {
      MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
      //保存到数据库（根据账号id）
      menuInterface.updatePersonSetting(loginStaff.getStaffId(), "css", css);
      menuInterface.updatePersonSetting(loginStaff.getStaffId(), "layout", layout);
      
      //保存到session
      this.getSession().setAttribute("css", css);
      // The session is updated only after both database writes succeed.
      this.getSession().setAttribute("layout", layout);

      return "success";
    }
    catch (Exception e) {
      logger.error("设置主题出错", e);
      this.setErrorReason("设置主题出错:", e);
      return "error";
    }

  }

  //===================================================================================
  //设置个人布局:pcLayout
  //从cookie中取出数据
  //===================================================================================
  public String doSetPortletContainerLayout() {
    Staff loginStaff = this.getLoginStaff();
    if (loginStaff == null) {
      logger.debug("登录用户不存在");
      this.setErrorReason("登录用户不存在");
      return "error";
    }
    
    String pcLayout = null;

    try {
      MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
      // The loop keeps the last cookie named "ys-pcLayout"; if there is none, null is saved as the
      // value. A request with no cookies makes getCookies return null, which ends in the catch
      // block with an error.
      Cookie[] cookies = this.getHttpServletRequest().getCookies();
      for (Cookie cookie : cookies) {
        if (cookie.getName().equals("ys-pcLayout")) {
          pcLayout = cookie.getValue();
        }
      }
      
      //保存到数据库（根据账号id）
      menuInterface.updatePersonSetting(loginStaff.getStaffId(), "pcLayout", pcLayout);
      return "success";
    }
    catch (Exception e) {
      logger.error("设置待办布局出错", e);
      this.setErrorReason("设置待办布局出错:", e);
      return "error";
    }

  }

  //===================================================================================
  //修改个人设置:value为空时删除该设置
  //===================================================================================
  public String doSet() {
    Staff loginStaff = this.getLoginStaff();
    if (loginStaff == null) {
      logger.debug("登录用户不存在");
      this.setErrorReason("登录用户不存在");
      return "error";
    }
    
    // Only a null name is rejected; an empty name is passed on as it is.
    if (name == null) {
      logger.debug("请求参数有误,name不能为空");
      this.setErrorReason("请求参数有误");
      return "error";
    }
       
    try {
      MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
      
      //保存到数据库（根据账号id）
      if (StringUtils.isBlank(value)) {
        menuInterface.deletePersonSetting(loginStaff.getStaffId(), name);
      }else { 
        menuInterface.updatePersonSetting(loginStaff.getStaffId(), name, value);
      }
      
      return "success";
    }
    catch (Exception e) {
      logger.error("修改个人设置出错", e);
      this.setErrorReason("修改个人设置出错:", e);
      return "error";
    }
  }
  
  //===================================================================================
  //读取个人设置
  //===================================================================================
  public String doGet() {
    Staff loginStaff = this.getLoginStaff();
    if (loginStaff == null) {
      logger.debug("登录用户不存在");
      this.setErrorReason("登录用户不存在");
      return "error";
    }
       
    try {
      MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
      
      // name is not checked in doGet, so a null name is put into the map and passed to the lookup
      // as it is.
      Map setting = new HashedMap();
      setting.put("name", name);
      // The value is whatever getPersonSetting returns for this staff and name, called with null
      // as its third argument.
      setting.put("value", menuInterface.getPersonSetting(loginStaff.getStaffId(), name, null));
      this.data.add(setting);
      
      return "success";
    }
    catch (Exception e) {
      logger.error("设置待办布局出错", e);
      this.setErrorReason("设置待办布局出错:", e);
      return "error";
    }
  }
  
  //===================================================================================
  //读取个人布局:pcLayout
  //===================================================================================
  public String doLoadStates() {
    Staff loginStaff = this.getLoginStaff();
    if (loginStaff == null) {
      logger.debug("登录用户不存在");
      this.setErrorReason("登录用户不存在");
      return "error";
    }
    
    try {
      MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
      
      // Same shape as doGet, with the name fixed to "pcLayout", so it reads back what
      // doSetPortletContainerLayout saved.
      Map setting = new HashedMap();
      setting.put("name", "pcLayout");
      setting.put("value", menuInterface.getPersonSetting(loginStaff.getStaffId(), "pcLayout", null));
      this.data.add(setting);
      
      return "success";
    }
    catch (Exception e) {
      logger.error("设置待办布局出错", e);
      this.setErrorReason("设置待办布局出错:", e);
      return "error";
    }
  }

  public String getCss() {
    return css;
  }

  public void setCss(String css) {
    this.css = css;
  }

  public String getLayout() {
    return layout;
  }

  public void setLayout(String layout) {
    this.layout = layout;
  }

  public List getData() {
    return data;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

}
