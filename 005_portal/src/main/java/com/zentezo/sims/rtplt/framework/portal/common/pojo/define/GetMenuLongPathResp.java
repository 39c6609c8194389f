/*
 * Carries a menu long path response made of three string parameters and a list of
 * MenuLongPathEntry items, converted to and from an XMLObject through the prop2XML and xml2Prop
 * overrides. Writing stores each string under its own field name and nests each entry's XMLObject
 * under menuLongPathEntries. Reading mirrors that, rebuilding each entry through a fresh
 * MenuLongPathEntry and its setXMLObject.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

public class GetMenuLongPathResp extends BaseResp {
    private String paramName1;
    private String paramName2;
    private String paramName3;
    private List<MenuLongPathEntry> menuLongPathEntries;

    public String getParamName1() {
        return paramName1;
    }

    public void setParamName1(String paramName1) {
        this.paramName1 = paramName1;
    }

    public String getParamName2() {
        return paramName2;
    }

    public void setParamName2(String paramName2) {
        this.paramName2 = paramName2;
    }

    public String getParamName3() {
        return paramName3;
    }

    public void setParamName3(String paramName3) {
        this.paramName3 = paramName3;
    }

    public List<MenuLongPathEntry> getMenuLongPathEntries() {
        return menuLongPathEntries;
    }

    public void setMenuLongPathEntries(List<MenuLongPathEntry> menuLongPathEntries) {
        this.menuLongPathEntries = menuLongPathEntries;
    }

    @Override
    protected void prop2XML(XMLObject obj) {
        obj.setStringValue("paramName1", paramName1);
        obj.setStringValue("paramName2", paramName2);
        obj.setStringValue("paramName3", paramName3);
        // The three strings are written before this check, so they are present even when the list
        // is null or empty; in that case the menuLongPathEntries key is simply not set.
        if (menuLongPathEntries == null || menuLongPathEntries.size() == 0) {
            return;
        }
        List<XMLObject> temp = new ArrayList<XMLObject>();
        for (MenuLongPathEntry menuLongPathEntry : menuLongPathEntries)
        {
            temp.add(menuLongPathEntry.getXMLObject());
        }
        obj.setXMLObjectValues("menuLongPathEntries", temp);
    }

    @Override
    protected void xml2Prop(XMLObject obj) {
        paramName1 = obj.getStringValue("paramName1");
        paramName2 = obj.getStringValue("paramName2");
        paramName3 = obj.getStringValue("paramName3");
        List<XMLObject> temp = obj.getXMLObjectValues("menuLongPathEntries");
        // Any non-null result, even an empty list, replaces the field with a new list in the same
        // order; a null result sets the field to null, so an earlier value is never kept.
        if (temp != null) {
            menuLongPathEntries = new ArrayList<MenuLongPathEntry>();
            for (XMLObject xmlObject : temp) {
                MenuLongPathEntry menuLongPathEntry = new MenuLongPathEntry();
                menuLongPathEntry.setXMLObject(xmlObject);
                menuLongPathEntries.add(menuLongPathEntry);
            }
        } else {
            menuLongPathEntries = null;
        }
    }
}
