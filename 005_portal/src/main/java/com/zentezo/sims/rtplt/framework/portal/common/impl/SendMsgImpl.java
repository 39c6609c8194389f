/*
 * Posts an XMLObject as an XML request body to the given URL with Apache Commons HttpClient and
 * parses the reply body into a new XMLObject. A "Connection: close" header and the library's
 * default retry handler are set first, then any caller-supplied headers are added. Any exception
 * while building, sending or parsing is logged and turned into an XMLObject with result=false and
 * the exception message as description, so callers always get an object back instead of an
 * exception. The connection is released in the finally block whether the call succeeds or fails.
 */
package com.zentezo.sims.rtplt.framework.portal.common.impl;

import com.zentezo.sims.rtplt.framework.portal.common.SendMsgInterface;
import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.log4j.Logger;

/**
 * 负责发送消息
 */
public class SendMsgImpl implements SendMsgInterface
{
    private static final Logger logger = Logger.getLogger(SendMsgImpl.class);
    
    // 门户发送消息实现方法
    public XMLObject sendMsg(XMLObject xmlObject, String desUrl, Map requestHeaders)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("进入sendMsg()");
        }

        // Declared outside the try so the finally block can release it; it stays null if the
        // PostMethod constructor throws, for example on a malformed URL.
        PostMethod postMethod = null;
        // Starts as an empty object so the catch block has something to fill in when the failure
        // happens before or during XMLObject.load.
        XMLObject resp = new XMLObject();
        try
        {
            HttpClient httpClient = new HttpClient();
            postMethod = new PostMethod(desUrl);
            // A fresh HttpClient is made per call, so the connection is closed after the response
            // instead of being kept alive for reuse.
            postMethod.setRequestHeader("Connection", "close");
            // Installs the library's default retry handler for this method, so executeMethod may
            // retry after some I/O failures before an exception reaches the catch block.
            postMethod.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
            // Keys and values must be Strings, or the casts below throw ClassCastException, which
            // becomes a failure response. addRequestHeader appends, so a "Connection" entry in the
            // map adds a second header rather than replacing the first one. A null or empty map
            // adds nothing.
            if ((requestHeaders != null) && (requestHeaders.size() > 0))
            {
                Iterator iter = requestHeaders.entrySet().iterator();
                Map.Entry entry = null;
                while (iter.hasNext())
                {
                    entry = (Map.Entry) iter.next();
                    Header header = new Header((String) entry.getKey(), (String) entry.getValue());
                    postMethod.addRequestHeader(header);
                }
            }

            // The body is toXML(true) encoded as UTF-8. The debug log below writes the same object
            // again, so it shows exactly these bytes.
            RequestEntity entity = new ByteArrayRequestEntity(xmlObject.toXMLStream());
            postMethod.setRequestEntity(entity);

            if (logger.isDebugEnabled())
            {
                logger.debug("开始向门户发送消息，发送的消息内容为:\n" + xmlObject.toXML(true));
            }

            // The returned status code is not checked, so the body of any status is parsed. A
            // non-XML error page then fails in XMLObject.load and becomes a failure response.
            httpClient.executeMethod(postMethod);
            if (logger.isDebugEnabled())
            {
                // getResponseBody reads and caches the body in the PostMethod, so the stream
                // requested below still yields the whole body after this debug read.
                logger.debug("向门户发送消息结束，接受到的响应为:\n" + new String(postMethod.getResponseBody(), "UTF-8"));
            }

            InputStream is = postMethod.getResponseBodyAsStream();
            resp = XMLObject.load(is);
        }
        catch (Exception e)
        {
            logger.error("向portalservice发送消息时出错：", e);

            // These field names are the ones BaseResp.setXMLObject reads, so the failure object
            // can be loaded into a response with result false. description is null when the
            // exception has no message.
            resp.setBooleanValue("result", false);
            resp.setStringValue("description", e.getMessage());

            // The finally block still runs after this return and releases the connection.
            return resp;
        }
        finally
        {
            if (postMethod != null)
            {
                postMethod.releaseConnection();
            }
        }
        return resp;
    }
}
