/*
 * Searches the menus available to the logged-in staff for a keyword, optionally within a domain,
 * keeps the matching menus for the view, and sums each menu's hit count into totalCount.
 */
package com.zentezo.sims.rtplt.framework.portal.action;

import com.zentezo.sims.rtplt.framework.portal.MenuInterface;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SearchAction extends PortalAction {

  private static final long serialVersionUID = 4485790831367851484L;

  private static final Logger logger = Logger.getLogger(SearchAction.class);

  private String keyword;// 搜索关键字
  private String domain;// 搜索的域
  private List menus;// 搜索到的菜单
  /**
   * Sum of the per-menu hit counts from the last search; 0 when nothing matched.
   */
  private int totalCount;

  public String doSearch() {

    // A null, empty or whitespace-only keyword is rejected before any lookup.
    if ((keyword == null) || ("".equals(keyword.trim()))) {
      logger.error("搜索关键字不能为空");
      this.setErrorReason("搜索关键字不能为空");
      return "error";
    }

    try {
      MenuInterface menuInterface = (MenuInterface) this.getBean("menuInterface");
      // The search uses the current staff's login name; any failure, including having no logged-in
      // staff, is reported as a search error.
      menus = menuInterface.listStaffMenuByKeyword(keyword, getLoginStaff().getLoginName(), domain);
      totalCount = this.countTotalCount(menus);
      return "success";
    }
    catch (Exception e) {
      logger.error("功能搜索出错", e);
      this.setErrorReason("功能搜索出错");
      return "error";
    }
  }

  // 计算命中总数量
  private int countTotalCount(List menus) {
    // Each element must be a Map holding an Integer under "count"; counts of 3 and 5 give 8. A
    // null count throws on unboxing, which doSearch reports as a search error.
    if (menus == null || menus.size() == 0) {
      return 0;
    }
    int totalCount = 0;
    for (int i = 0; i < menus.size(); i++) {
      Map<String, Object> menu = (Map<String, Object>) menus.get(i);
      totalCount += (Integer) menu.get("count");
    }

    return totalCount;
  }

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public List getMenus() {
    return menus;
  }

  public void setMenus(List menus) {
    this.menus = menus;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

}
