/*
 * Holds a tree of named values that converts to and from a simple XML form. Values live in
 * container, while names records each key once in order of first insertion and fixes the output
 * order. Each key holds a String, a nested XMLObject, or an ArrayList of these once values are
 * appended. Typed setters turn values into strings (strings via HttpUtils.replace, bytes via
 * HttpUtils.encode, dates via fixed patterns) and typed getters parse them back. toXML writes
 * strings as CDATA elements and children as nested XMLObject elements with an id attribute. load
 * rebuilds the tree from that form, keying children by their id.
 */
package com.zentezo.sims.rtplt.framework.portal.common.pojo;

import com.zentezo.sims.rtplt.framework.portal.common.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLObject
{
    /*
     * 自定义生成XML文件的方式。
     */
    private Map container = new HashMap();
    /**
     * container is a HashMap with no order, so toXML walks this list instead; a key missing from
     * it is never written out.
     */
    private List names = new ArrayList();// 保存插入container中的所有key的名字，用来定序输出
    /**
     * The id attribute of this object's element; for a nested object it is also the key its parent
     * stores it under.
     */
    private String id;
    /**
     * The last toXML result. Each call writes the object anew.
     */
    private String xmlString;

    public XMLObject()
    {
    }

    /**
     * Uses the given map itself as storage, and output order follows that map's iteration order.
     * Its values must already be in the form the getters expect (String, XMLObject or ArrayList).
     */
    public XMLObject(Map container, String id)
    {
        this(id);
        this.container = container;

        // 保存插入container中的所有key的名字，用来定序输出
        Iterator iter = container.entrySet().iterator();
        Map.Entry entry = null;
        while (iter.hasNext())
        {
            entry = (Map.Entry) iter.next();
            names.add(entry.getKey());
        }
    }

    public XMLObject(String id)
    {
        // A blank id stays null, so toXML writes no id attribute.
        if (id != null && id.trim().length() > 0)
        {
            this.id = id;
        }
    }

    /**
     * 获得包含的所有mapping：key, value
     * 
     * @return
     */
    public Map getContainer()
    {
        return this.container;
    }

    /**
     * 获得当前node对应的ID
     * 
     * @return
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * return binary value where given name returns null, if no such name
     * 
     * @param name
     * @return
     */
    public byte[] getByteValue(String name)
    {
        String value = (String) container.get(name);
        if (value == null)
        {
            return null;
        }
        else
        {
            return HttpUtils.decode(value);
        }
    }

    /**
     * return string value where given name returns null, if no such name
     * 
     * @param name
     * @return
     */
    public String getStringValue(String name)
    {
        Object value = container.get(name);
        if (value == null)
        {
            return null;
        }
        // A key that was appended several times (through setStringValues or load) yields only its
        // first value here; an empty list yields null.
        if (value instanceof List)
        {
            List list = (List) value;
            if (list.size() == 0)
            {
                return null;
            }
            String realValue = (String) list.get(0);
            return HttpUtils.restitute(realValue);
        }
        else
        {

            return HttpUtils.restitute((String) value);
        }
    }

    /**
     * return string value where given name returns null, if no such name
     * 
     * @param name
     * @return
     */
    public String[] getStringValues(String name)
    {
        Object value = container.get(name);
        if (value == null)
        {
            return null;
        }

        if (value instanceof List)
        {
            List list = (List) value;
            String[] values = new String[list.size()];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = HttpUtils.restitute((String) list.get(i));
            }
            return values;
        }
        else
        {
            // A single stored value is wrapped in a one-element array.
            String strValue = (String) value;
            String[] values = new String[1];
            values[0] = HttpUtils.restitute(strValue);

            return values;
        }
    }

    /**
     * return boolean value where given name returns defValue, if no such name
     * 
     * @param name
     * @param defValue
     * @return
     */
    public boolean getBooleanValue(String name, boolean defValue)
    {
        // new Boolean(String) is true only for "true" ignoring case, so "yes" gives false rather
        // than defValue; defValue applies only when the key is absent.
        String value = (String) container.get(name);
        if (value == null)
        {
            return defValue;
        }
        try
        {
            return new Boolean(value).booleanValue();
        }
        catch (Exception e)
        {
            return defValue;
        }
    }

    /**
     * return int value where given name returns defValue, if no such name
     * 
     * @param name
     * @param defValue
     * @return
     */
    public int getIntValue(String name, int defValue)
    {
        String value = (String) container.get(name);
        if (value == null)
        {
            return defValue;
        }
        try
        {
            // Text that does not parse, such as "12a", or that overflows, such as "3000000000",
            // makes parseInt throw and returns defValue.
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            return defValue;
        }
    }

    /**
     * return long value where given name returns defValue, if no such name
     * 
     * @param name
     * @param defValue
     * @return
     */
    public long getLongValue(String name, long defValue)
    {
        String value = (String) container.get(name);
        if (value == null)
        {
            return defValue;
        }
        try
        {
            return Long.parseLong(value);
        }
        catch (Exception e)
        {
            return defValue;
        }
    }

    /**
     * return double value where given name returns defValue, if no such name
     * 
     * @param name
     * @param defValue
     * @return
     */
    public double getDoubleValue(String name, double defValue)
    {
        String value = (String) container.get(name);
        if (value == null)
        {
            return defValue;
        }
        try
        {
            // Accepts any text Double.parseDouble accepts, so "1e3" gives 1000.0.
            return Double.parseDouble(value);
        }
        catch (Exception e)
        {
            return defValue;
        }
    }

    /**
     * return Date value where given name returns null, if no such name
     * 
     * @param name
     * @return
     */
    public Date getDateValue(String name) throws ParseException
    {
        String value = (String) container.get(name);
        if (value == null)
        {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A value that does not parse throws ParseException to the caller instead of falling back
        // to null. A value with a time part after the date still parses, because only its leading
        // date is read.
        return (sdf.parse(value));
    }

    /**
     * return Date value where given the value is time, the formate is
     * yyyy-MM-dd HH:mm:ss
     * 
     * @param name
     * @return
     */
    public Date getDateTimeValue(String name) throws ParseException
    {
        String value = (String) container.get(name);
        if (value == null)
        {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The value must include the time part; a date-only value throws ParseException.
        return (sdf.parse(value));
    }

    /**
     * add/refresh a mapping
     * 
     * @param name
     * @param value
     * @param append
     */
    private void addValue(String name, String value, boolean append)
    {
        // A name is recorded only the first time, so setting it again keeps its original output
        // position.
        if (!names.contains(name))
        {
            names.add(name);
        }

        // Without append, any earlier value, including a list, is replaced.
        if (!append)
        {
            container.put(name, value);

            return;
        }

        Object values = container.get(name);
        if (!names.contains(name))
        {
            names.add(name);
        }

        // Appending "a", "b" and "c" in turn stores "a", then [a, b], then [a, b, c]. The
        // ArrayList type matters because toXML only expands ArrayList values into repeated
        // elements.
        if (values == null)
        {
            container.put(name, value);
        }
        else if (values instanceof List)
        {
            List list = (List) values;
            list.add(value);
        }
        else
        {
            List list = new ArrayList();
            list.add(values);
            list.add(value);
            container.put(name, list);
        }
    }

    /**
     * add/refresh a mapping
     * 
     * @param name
     * @param value
     * @param append
     */
    private void addValue(String name, XMLObject value, boolean append)
    {
        // Same rules as the String variant, applied to nested objects.
        if (!names.contains(name))
        {
            names.add(name);
        }

        if (!append)
        {
            container.put(name, value);

            return;
        }

        Object values = container.get(name);
        if (!names.contains(name))
        {
            names.add(name);
        }

        if (values == null)
        {
            container.put(name, value);
        }
        else if (values instanceof List)
        {
            List list = (List) values;
            list.add(value);
        }
        else
        {
            List list = new ArrayList();
            list.add(values);
            list.add(value);
            container.put(name, list);
        }
    }

    /**
     * 将字节数组编码为文本后保存，为null时保存空串
     * 
     * @param name
     * @param value
     */
    public void setByteValue(String name, byte[] value)
    {
        String temp = null;

        // A null array is stored as an empty string, so the key exists afterwards.
        if (value == null)
        {
            temp = "";
        }
        else
        {
            temp = HttpUtils.encode(value);
        }

        addValue(name, temp, false);
    }

    /**
     * 将纯文本中的特殊字符用令牌替换。这里不会改变纯文本。
     * 
     * @param name
     * @param value
     */
    public void setStringValue(String name, String value)
    {
        // A null value is still stored: the key is recorded, toXML writes nothing for it, and
        // getStringValue returns null.
        if (value != null)
        {
            value = HttpUtils.replace(value);
        }

        addValue(name, value, false);
    }

    /**
     * 将纯文本中的特殊字符用令牌替换。这里不会改变纯文本。
     * 
     * @param name
     * @param values
     */
    public void setStringValues(String name, String[] values)
    {
        if (values == null)
        {
            return;
        }

        for (int i = 0; i < values.length; i++)
        {
            // Appends rather than replaces, so two calls with the same name collect the values of
            // both.
            addValue(name, HttpUtils.replace(values[i]), true);
        }
    }

    /**
     * 将bool值转化成String，再调用addValue方法
     * 
     * @param name
     * @param value
     */
    public void setBooleanValue(String name, boolean value)
    {
        addValue(name, String.valueOf(value), false);
    }

    /**
     * 将int值转化成String，再调用addValue方法
     * 
     * @param name
     * @param value
     */
    public void setIntValue(String name, int value)
    {
        addValue(name, String.valueOf(value), false);
    }

    /**
     * 将long值转化成String，再调用addValue方法
     * 
     * @param name
     * @param value
     */
    public void setLongValue(String name, long value)
    {
        addValue(name, String.valueOf(value), false);
    }

    /**
     * 将double值转化成String，再调用addValue方法
     * 
     * @param name
     * @param value
     */
    public void setDoubleValue(String name, double value)
    {
        // String.valueOf gives forms such as "1.0E10", which getDoubleValue parses back.
        addValue(name, String.valueOf(value), false);
    }

    /**
     * 将Date值转化成String，再调用addValue方法
     * 
     * @param name
     * @param value
     *            要设置成时间的值，如果传入的值为null，则不进行处理
     */
    public void setDateValue(String name, Date value)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // A null date leaves any existing value untouched, unlike setStringValue, which stores
        // null.
        if (value == null)
        {
            return;
        }
        String temp = sdf.format(value);
        addValue(name, temp, false);
    }

    /**
     * 将Date值转化成String，再调用addValue方法,Date包括小时:分钟 :秒
     * 此种方法保存字符的格式为：yyyy-MM-dd HH:mm:ss
     * 
     * @param name
     * @param value
     *            要设置成时间的值，如果传入的值为null，则不进行处理
     */
    public void setDateTimeValue(String name, Date value)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (value == null)
        {
            return;
        }

        String temp = sdf.format(value);
        addValue(name, temp, false);
    }

    /**
     * add a new XMLObject
     * 
     * @param name
     * @param value
     */
    public void setXMLObjectValue(String name, XMLObject value)
    {
        if (value == null || name == null)
        {
            return;
        }
        // Overwrites the child's own id with the key, so toXML writes <XMLObject id="user"> for
        // the key "user", and load files it back under "user".
        value.id = name;
        addValue(name, value, false);
    }

    /**
     * return XMLObject value where given id returns null if the XMLObject do
     * not exist
     */
    public XMLObject getXMLObjectValue(String name)
    {
        Object value = container.get(name);
        if (value == null)
        {
            return null;
        }

        if (value instanceof List)
        {
            List list = (List) value;
            if (list.size() == 0)
            {
                return null;
            }
            return (XMLObject) list.get(0);
        }
        else
        {
            return (XMLObject) value;
        }
    }

    /**
     * add new XMLObjects
     * 
     * @param name
     * @param values
     */
    public void setXMLObjectValues(String name, List<XMLObject> values)
    {
        if (values == null || name == null)
        {
            return;
        }

        if (values.size() == 0)
        {
            return;
        }

        for (int i = 0; i < values.size(); i++)
        {
            // Each child's id is set to the shared name, so all of them serialize as sibling
            // XMLObject elements with the same id and load back as one list.
            values.get(i).id = name;
            addValue(name, values.get(i), true);
        }
    }

    /**
     * return XMLObjects whose id are given as name, returns null if no such
     * names
     * 
     * @param name
     * @return List
     */
    public List<XMLObject> getXMLObjectValues(String name)
    {
        Object value = container.get(name);
        if (value == null)
        {
            return null;
        }

        List list = null;
        if (value instanceof List)
        {
            // The stored list itself is returned, so changes to it change this object; a single
            // object is wrapped in a new list instead.
            list = (List) value;
        }
        else
        {
            XMLObject temp = (XMLObject) value;
            list = new ArrayList();
            list.add(temp);
        }

        return list;
    }

    /**
     * 将xml对象转化成为string 使用StringBuffer进行字符连接
     * 
     * @param includeHeader
     * @return
     */
    public String toXML(boolean includeHeader)
    {
        StringBuffer sb = new StringBuffer();

        if (includeHeader)
        {
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        }

        // Nested objects write their own element through toXML(false), with no header and their id
        // as the attribute, rather than an element named by the key.
        sb.append("<XMLObject").append((id == null) ? "" : (" id=\"" + id + "\"")).append(">");

        for (int i = 0; i < names.size(); i++)
        {
            String name = (String) names.get(i);

            Object value = container.get(name);

            // Each list entry becomes a sibling element with the same name, e.g. [a, b] under
            // "tag" gives <tag><![CDATA[a]]></tag><tag><![CDATA[b]]></tag>.
            if (value instanceof ArrayList)
            {
                ArrayList values = (ArrayList) value;

                for (int j = 0; j < values.size(); j++)
                {
                    Object temp = values.get(j);

                    if (temp != null)
                    {
                        if (temp instanceof XMLObject)
                        {
                            sb.append(((XMLObject) temp).toXML(false));
                        }
                        else
                        {
                            sb.append("<").append(name).append(">");
                            sb.append("<![CDATA[");
                            // Strings are written in the form they were stored in, i.e. after
                            // HttpUtils.replace or encode, not as the original text.
                            sb.append(temp);
                            sb.append("]]>");
                            sb.append("</").append(name).append(">");
                        }
                    }
                }
            }
            else
            {
                // Null values produce no element at all.
                if (value != null)
                {
                    if (value instanceof XMLObject)
                    {
                        sb.append(((XMLObject) value).toXML(false));
                    }
                    else
                    {
                        sb.append("<").append(name).append(">");
                        sb.append("<![CDATA[");
                        sb.append(value);
                        sb.append("]]>");
                        sb.append("</").append(name).append(">");
                    }
                }
            }
        }

        sb.append("</XMLObject>");

        xmlString = sb.toString();

        return xmlString;
    }

    /**
     * return the stream of XMLObject
     * 
     * @return
     * @throws UnsupportedEncodingException
     */
    public byte[] toXMLStream() throws UnsupportedEncodingException
    {
        // The UTF-8 bytes match the encoding that the included header declares.
        return (this.toXML(true).getBytes("UTF-8"));
    }

    public List getAllPropNames()
    {
        // The live order list is returned, not a copy.
        return names;
    }

    /**
     * 将xml文档转化成为XMLObject对象
     * 
     * @param e
     * @return
     */
    static XMLObject load(Element e)
    {
        String id = e.getAttributeValue("id");
        // A missing id attribute gives null, so the rebuilt object has no id.
        XMLObject obj = new XMLObject(id);
        List children = e.getChildren();// 取子元素
        for (int i = 0; i < children.size(); i++)
        {
            Element child = (Element) children.get(i);
            String name = child.getName();
            // getText returns only the element's own text, including CDATA content and without
            // trimming; deeper child elements of a plain value element are not read.
            String value = child.getText();
            if (name.equals("XMLObject"))
            {
                XMLObject sub = load(child);
                // Every value is added with append, so one occurrence stays a plain value and
                // repeated elements become a list, which matches what toXML writes for lists.
                obj.addValue(sub.getId(), sub, true);
            }
            else
            {
                // The text is stored as toXML wrote it, i.e. in its HttpUtils.replace form, so
                // getStringValue's restitute call applies just as it does to values set locally.
                obj.addValue(name, value, true);
            }
        }
        return obj;
    }

    /**
     * 解析xml字节流成xml对象
     * 
     * @param is
     *            xml字节流
     * @return XMLObject形式
     */
    public static XMLObject load(InputStream is) throws IOException
    {
        SAXBuilder sb = new SAXBuilder();
        // 不加载外部实体和外部DTD
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc;
        try
        {
            doc = sb.build(is);// 将得到的xml流转化成为doc
        }
        catch (JDOMException e)
        {
            // Only the parser's message is kept; callers see a plain IOException, which
            // SendMsgImpl turns into a failure response.
            throw new IOException("XML解析出错:" + e.getMessage());
        }
        Element root = doc.getRootElement();// 得到根元素元素
        // The root element's name is not checked; the children of any root are read.
        return load(root);
    }
}
