/*
 * Response holding a list of OperationAddressEntry items. Writing nests each entry's XMLObject
 * under operationAddressEntrys, and reading rebuilds one OperationAddressEntry per nested object.
 * Both directions treat an empty list like a missing one.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo.define;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.BaseResp;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.util.ArrayList;
import java.util.List;

public class ListAddressByAuthTypeResp extends BaseResp {

    private List<OperationAddressEntry> operationAddressEntrys;

    @Override
    protected void prop2XML(XMLObject obj) {
        List<XMLObject> list = new ArrayList<XMLObject>();
        if (operationAddressEntrys != null) {
            for (OperationAddressEntry operationAddressEntry : operationAddressEntrys) {
                list.add(operationAddressEntry.getXMLObject());
            }
        }
        // The key is set only when at least one entry exists, so null and empty lists both produce
        // no operationAddressEntrys element.
        if (list.size() > 0)
            obj.setXMLObjectValues("operationAddressEntrys", list);
    }

    @Override
    protected void xml2Prop(XMLObject obj) {
        List<XMLObject> tmp = obj.getXMLObjectValues("operationAddressEntrys");
        List<OperationAddressEntry> tmpOperationAddressEntrys = new ArrayList<OperationAddressEntry>();
        if (tmp != null) {
            for (XMLObject xmlObject : tmp) {
                OperationAddressEntry tmpOperationAddressEntry = new OperationAddressEntry();
                tmpOperationAddressEntry.setXMLObject(xmlObject);
                tmpOperationAddressEntrys.add(tmpOperationAddressEntry);
            }
        }
        // The field is assigned only when at least one entry was read; with no entries it keeps
        // whatever it held before, which is null on a new instance and never an empty list.
        if (tmpOperationAddressEntrys.size() > 0) {
            operationAddressEntrys = tmpOperationAddressEntrys;
        }
    }

    public List<OperationAddressEntry> getOperationAddressEntrys() {
        return operationAddressEntrys;
    }

    public void setOperationAddressEntrys(List<OperationAddressEntry> operationAddressEntrys) {
        this.operationAddressEntrys = operationAddressEntrys;
    }

}
