/*
 * Static helpers for the portal's HTTP traffic. The main one posts an XMLObject or raw bytes to a
 * URL and parses the XML reply. The others cover MIME Base64, swapping '&' and '<' for replacement
 * characters and back, conversions between maps, "key=value" arrays and '&'-joined strings, URL
 * splitting, host extraction, and servlet cookie, header and parameter lookups. Every httpSend
 * overload ends in the byte-array version, which turns any IOException into an XMLObject with
 * result false and the message as description. Callers therefore check that result flag instead of
 * catching an exception.
 */
package com.zentezo.sims.rtplt.framework.portal.common.util;

import com.zentezo.sims.rtplt.framework.portal.common.pojo.XMLObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class HttpUtils {
    
    public final static String ENCODING="UTF-8";
    private final static char AND_CHAR='&';
    private final static char LEFT_CHAR='<';
    private final static char AND_CHAR_REPLACEMENT='ù';
    private final static char LEFT_CHAR_REPLACEMENT='ú';
    public final static String ACCEPT_CONTENT_TYPE="acceptContentType";
    
    public static XMLObject httpSend(String destURL,XMLObject obj){
        return httpSend(destURL,obj,null);
    }
    
    /**
     * Returns null when the XML cannot be encoded, whereas failures in the byte-array overload
     * return an error XMLObject.
     */
    public static XMLObject httpSend(String destURL,XMLObject obj,Map properties){
        try{
            return httpSend(destURL,obj.toXMLStream(),properties);
        }catch(UnsupportedEncodingException e){
            return null;
        }
    }
    
    public static XMLObject httpSend(String destURL,byte[] bytes){
        return httpSend(destURL,bytes,null);
    }
    
    public static XMLObject httpSend(String destURL,byte[] bytes,Map properties){
        java.net.HttpURLConnection connection=null;
        try{
            URL url=new URL(destURL);
            // When the weblogic.Name system property is set and non-blank, the connection is
            // opened the same way.
            String weblogicFlag=System.getProperty("weblogic.Name");
            if(weblogicFlag!=null&&weblogicFlag.trim().length()!=0){
                connection=(java.net.HttpURLConnection)url.openConnection();
            }else{
                connection=(java.net.HttpURLConnection)url.openConnection();
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            
            // Each pair whose key and value are both non-null becomes "key=value", and the pairs
            // are joined with ';' into one Cookie header. For example, {jsessionId=abc, aaa=bbb}
            // gives "jsessionId=abc;aaa=bbb", in map iteration order. No header is sent if every
            // pair was skipped.
            if(properties!=null&&properties.size()>0){
                Iterator iter=properties.entrySet().iterator();
                boolean appendComma=false;
                StringBuffer sb=new StringBuffer();
                while(iter.hasNext()){
                    Map.Entry entry=(Map.Entry)iter.next();
                    if(entry.getKey()==null||entry.getValue()==null){
                        continue;
                    }
                    if(appendComma){
                        sb.append(";");
                    }
                    sb.append(entry.getKey().toString()).append("=").append(entry.getValue().toString());
                    appendComma=true;
                }
                String cookieHeader=sb.toString();
                if(cookieHeader.length()>0){
                    connection.addRequestProperty("Cookie",cookieHeader);
                }
            }
            
            // The body has to be fully written before getInputStream, which sends the request and
            // then reads the reply.
            OutputStream os=connection.getOutputStream();
            os.write(bytes);
            os.flush();
            
            InputStream is=connection.getInputStream();
            // A 4xx or 5xx status makes getInputStream throw IOException, which lands in the catch
            // block and becomes the result=false reply.
            return XMLObject.load(is);
        }catch(IOException e){
            XMLObject resp=new XMLObject();
            resp.setBooleanValue("result",false);
            resp.setStringValue("description",e.getMessage());
            return resp;
        }finally{
            // Runs on success and on failure, after load has already read the reply.
            close(connection);
        }
    }
    
    /**
     * Errors from disconnect are printed to stderr and swallowed, so they never replace the value
     * httpSend returns.
     */
    private static void close(java.net.HttpURLConnection con){
        if(con!=null){
            try{
                con.disconnect();
            }catch(Exception e){
                e.printStackTrace(System.err);
            }
        }
    }
    
    public static String encode(byte[] source){
        // The output can contain line breaks, because the MIME encoder splits long output into lines.
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(source);
    }
    
    /**
     * Accepts the line breaks that encode inserts. Malformed Base64 is rethrown as an unchecked
     * RuntimeException that wraps the cause.
     */
    public static byte[] decode(String dest){
        try{
            return Base64.getMimeDecoder().decode(dest);
        }catch(IllegalArgumentException e){
            throw new RuntimeException("对字符串进行BASE64字符串解码时出错",e);
        }
    }
    
    /**
     * Returns the same instance when neither '&' nor '<' occurs. Otherwise it copies the prefix
     * before the first hit unchanged and maps the rest character by character. The length never
     * changes: "a&b<c" stays 5 characters, with positions 1 and 3 replaced.
     */
    public static String replace(String source){
        if(source==null||source.length()==0){
            return source;
        }
        int len=source.length();
        char val[]=new char[len];
        source.getChars(0,len,val,0);
        
        // The loop leaves i at the first '&' or '<', or at len when neither occurs.
        int i=-1;
        while(++i<len){
            if(val[i]==AND_CHAR)
                break;
            if(val[i]==LEFT_CHAR)
                break;
        }
        if(i<len){
            char buf[]=new char[len];
            for(int j=0;j<i;j++){
                buf[j]=val[j];
            }
            for(;i<len;i++){
                char c=val[i];
                if(c==AND_CHAR){
                    buf[i]=AND_CHAR_REPLACEMENT;
                }else if(c==LEFT_CHAR){
                    buf[i]=LEFT_CHAR_REPLACEMENT;
                }else{
                    buf[i]=c;
                }
            }
            return new String(buf);
        }else{
            return source;
        }
    }
    
    /**
     * Inverse of replace. A source that already contained the replacement characters also has them
     * turned into '&' or '<', so only strings without them round-trip exactly.
     */
    public static String restitute(String source){
        if(source==null||source.length()==0){
            return source;
        }
        int len=source.length();
        char val[]=new char[len];
        source.getChars(0,len,val,0);
        
        int i=-1;
        while(++i<len){
            if(val[i]==AND_CHAR_REPLACEMENT)
                break;
            if(val[i]==LEFT_CHAR_REPLACEMENT)
                break;
        }
        if(i<len){
            char buf[]=new char[len];
            for(int j=0;j<i;j++){
                buf[j]=val[j];
            }
            for(;i<len;i++){
                char c=val[i];
                if(c==AND_CHAR_REPLACEMENT){
                    buf[i]=AND_CHAR;
                }else if(c==LEFT_CHAR_REPLACEMENT){
                    buf[i]=LEFT_CHAR;
                }else{
                    buf[i]=c;
                }
            }
            return new String(buf);
        }else{
            return source;
        }
    }
    
    /**
     * Produces one "key=value" string per entry, writing a null value as "key=". Keys and values
     * must be Strings and must not contain '=', or IllegalArgumentException is thrown, because
     * stringArray2Map splits at the first '='.
     */
    public static String[] map2StringArray(Map map){
        if(map==null||map.size()==0){
            return new String[0];
        }
        Iterator iter=map.keySet().iterator();
        List entries=new ArrayList();
        while(iter.hasNext()){
            String key=(String)iter.next();
            String value=(String)map.get(key);
            if(key.indexOf("=")!=-1){
                throw new IllegalArgumentException("参数不能含有等号:"+key);
            }
            if(value!=null&&value.indexOf("=")!=-1){
                throw new IllegalArgumentException("参数不能含有等号:"+value);
            }
            entries.add(key+"="+(value==null?"":value));
        }
        String result[]=new String[entries.size()];
        entries.toArray(result);
        return result;
    }
    
    /**
     * Returns null, not an empty map, for null or empty input. Elements without '=' are dropped,
     * and a later duplicate key overwrites an earlier one, so {"a=1","b","a=2"} yields {a=2}.
     */
    public static Map stringArray2Map(String[] params){
        if(params==null||params.length==0){
            return null;
        }
        Map map=new HashMap();
        for(int i=0;i<params.length;i++){
            int index=params[i].indexOf("=");
            if(index!=-1){
                String key=params[i].substring(0,index);
                String value=params[i].substring(index+1);
                map.put(key,value);
            }
        }
        return map;
    }
    
    /**
     * Splits on '&', and StringTokenizer skips empty tokens. Each token is cut at its first '=',
     * so "x=1&y=a=b&z" gives {x=1, y=a=b} and z is dropped. Nothing is URL-decoded.
     */
    public static Map string2Map(String str){
        Map result=new HashMap();
        if(str==null){
            return result;
        }
        
        StringTokenizer st=new StringTokenizer(str,"&");
        while(st.hasMoreTokens()){
            String temp=st.nextToken();
            int index=temp.indexOf("=");
            if(index==-1){
                continue;
            }
            String key=temp.substring(0,index);
            String value=temp.substring(index+1);
            result.put(key,value);
        }
        
        return result;
    }
    
    /**
     * Returns null for a null or empty map. Keys and values are appended unencoded, and a null
     * value is appended as the text "null".
     */
    public static String map2String(Map map){
        if(map==null||map.size()==0){
            return null;
        }
        
        StringBuffer sb=new StringBuffer();
        boolean first=true;
        
        Iterator iter=map.keySet().iterator();
        while(iter.hasNext()){
            String key=(String)iter.next();
            String value=(String)map.get(key);
            if(!first){
                sb.append("&");
            }else{
                first=false;
            }
            sb.append(key).append("=").append(value);
        }
        
        return sb.toString();
    }
    
    /**
     * Splits at the first '?': "a/b?x=1" gives ["a/b", "x=1"], and a URL without '?' gives a null
     * second element.
     */
    public static String[] splitURL(String url){
        if(url==null){
            return null;
        }
        String result[]=new String[2];
        int index=url.indexOf("?");
        if(index==-1){
            result[0]=url;
            result[1]=null;
        }else{
            result[0]=url.substring(0,index);
            result[1]=url.substring(index+1);
        }
        return result;
    }
    
    /**
     * A null servletPath falls back to "dispatch", and both parameters are URL-encoded as GBK.
     * Returns null only if that charset is unsupported.
     */
    public static String getDispatchURL(String servletPath,String subSystemId,String oppositeAddress){
        try{
            if(servletPath==null){
                servletPath="dispatch";
            }
            return servletPath+
                    "?oppositeAddress="+URLEncoder.encode(oppositeAddress,"GBK")+
                    "&subSystemId="+URLEncoder.encode(subSystemId,"GBK");
        }catch(java.io.UnsupportedEncodingException e){
            return null;
        }
    }
    
    public static String splitIPFromURL(String url){
        if(url==null){
            return null;
        }
        url=url.replace('\\','/');
        
        int begin=url.indexOf("//");
        if(begin==-1){
            throw new IllegalArgumentException("不合法的URL:"+url);
        }
        if(begin+2>=url.length()){
            throw new IllegalArgumentException("不合法的URL:"+url);
        }
        begin+=2;
        
        int end=url.indexOf(':',begin);
        if(end==-1){
            end=url.indexOf('/',begin);
        }
        
        if(end==-1){
            return url.substring(begin);
        }else{
            return url.substring(begin,end);
        }
    }
    
    /**
     * Sends a sample request that carries two cookie pairs and discards the reply.
     */
    public static void main(String argv[]){
        String url="http://portal.example";
        XMLObject obj=new XMLObject();
        obj.setStringValue("name","user01");
        Map map=new HashMap();
        map.put("jsessionId","this_is_jsessionId_value");
        map.put("aaa","bbb");
        httpSend(url,obj,map);
    }
    
    /**
     * 获取请求是否为Ajax请求
     * 
     * @param request
     *            请求对象
     * @return 如果是Ajax请求返回true，否则返回false
     */
    public static boolean isAjaxRequest(HttpServletRequest request) {
        String isAjax=request.getParameter("isAjax");
        if(StringUtils.isBlank(isAjax)){
            return false;
        }
        // Boolean.valueOf yields true only for "true" in any letter case, so any other non-blank
        // value gives false.
        return Boolean.valueOf(isAjax);
    }
    
    /**
     * Multipart requests never count. Otherwise the result is true only when the acceptContentType
     * parameter is missing or empty.
     */
    public static boolean isJsonContextType(HttpServletRequest request) {
        String contentType=request.getContentType();
        if(contentType!=null&&contentType.startsWith("multipart/form-data")){
            return false;
        }
        String acceptContentType=request.getParameter(ACCEPT_CONTENT_TYPE);
        return StringUtils.isEmpty(acceptContentType);
    }
    
    /**
     * Returns the first cookie with this name that passes the domain check. Returns null when the
     * request has no cookies or the name is null or empty.
     */
    public static Cookie getCookie(HttpServletRequest request,String name){
        Cookie[] cookies=request.getCookies();
        if(cookies==null||name==null||name.length()==0){
            return null;
        }
        for(int i=0;i<cookies.length;i++){
            if(name.equals(cookies[i].getName())){
            	// Request cookies carry no domain (null); one that does must equal the request's
            	// server name exactly.
            	if(cookies[i].getDomain() == null || request.getServerName().equals(cookies[i].getDomain())) {
            		return cookies[i];
            	}
            }
        }
        return null;
    }
    
    public static void setCookie(HttpServletRequest request,HttpServletResponse response,
            String name,String value,String path){
        Cookie cookie=getCookie(request,name);
        // A new cookie is created only when none matched; a matched cookie takes the new value.
        if(cookie==null){
            cookie=new Cookie(name,value==null?"":value);
        }else{
            cookie.setValue(value==null?"":value);
        }
        // The path is set on the new or reused cookie before it is added to the response, and a
        // null value is stored as an empty string.
        cookie.setPath(path);
        response.addCookie(cookie);
    }
    
    /**
     * 取得请求的服务器主机名和端口，优先取X-FORWARDED-HOST请求头，否则取HOST请求头
     * @param request
     * @return String 服务器主机名和端口
     */
    public static String getHost(HttpServletRequest request){
    	String host = request.getHeader("X-FORWARDED-HOST");
    	if (StringUtils.isBlank(host)) {
    		host = request.getHeader("HOST");
    	}
    	return host;
    }
}
