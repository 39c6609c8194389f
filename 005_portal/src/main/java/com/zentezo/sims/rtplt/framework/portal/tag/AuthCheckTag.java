/*
 * A JSP body tag that decides whether its buffered body is written to the page for the user whose
 * login name is held in session scope. doStartTag checks and parses the attributes through init,
 * the container buffers the body, and doEndTag then asks haveAuth. haveAuth calls checkAuth once
 * per operation key against the "securityInterface" bean. On denial the body is dropped in
 * "hidden" mode or rewritten as disabled markup in "disable" mode. init must run before haveAuth,
 * because it fills operationKeyArray and isOr.
 */
package com.zentezo.sims.rtplt.framework.portal.tag;

import com.zentezo.sims.rtplt.component.security.SecurityInterface;
import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;

/**
 * <p>
 * 鉴权标签：先看看用户是否有权限；如果有，显示标签体重的内容；没有权限，根据“显示方式”看看是不是需要显示标签体中内容
 * </p>
 * <p>
 * 鉴权的用户名取系统PageContext中的属性，KEY="LOGIN_NAME"，域（SCOPE）为Session -
 * PageContext.SESSION_SCOPE
 * </p>
 * <p>
 * &lt;%request.setAttribute("LOGIN_NAME",userName);%&gt;
 * </p>
 * <p>
 * &lt;%session.setAttribute("LOGIN_NAME",userName);%&gt;
 * </p>
 * <p>
 * &lt;%pageContext.setAttribute("LOGIN_NAME",userName,PageContext.SESSION_SCOPE);%&gt;
 * </p>
 * <p>
 * 
 * 标签属性 <li>resourceKey:资源Key，必填（#）</li> <li>operationKey:操作Key，必填（#）</li>
 * <li>display:显示方式，可选，有两种取值：hidden(完全不显示),disable(使用disable=true属性不能使用);
 * 如果没有指定，表示“hidden”</li>
 * </p>
 * 多个操作之间使用"|"隔开时鉴权逻辑为或，使用"&"隔开时鉴权逻辑为与
 */
public class AuthCheckTag extends BodyTagSupport
{
	private transient static final Logger logger = Logger.getLogger(AuthCheckTag.class);

	private static final String HIDDEN = "hidden";

	private static final String DISABLE = "disable";
	
	/**
	 * Matches one or more segments free of '&' and '|' joined by '&'. A single key such as "view"
	 * also matches, so it is treated as AND.
	 */
	private static final String REG_AND = "^[^&\\|]+(&[^&\\|]+)*$";
	
	/**
	 * Same shape joined by '|'. "add|edit" fails REG_AND and matches here, while a mix such as
	 * "add&edit|del" matches neither.
	 */
	private static final String REG_OR = "^[^&\\|]+(\\|[^&\\|]+)*$";
	
	private String resourceKey;

	private String operationKey;

	private String display;

	/**
	 * Filled by init from operationKey and read by haveAuth.
	 */
	private String[] operationKeyArray;
	
	/**
	 * Set by init from which pattern matched: false for '&', true for '|'.
	 */
	private boolean isOr = true;

	/**
	 * @return Returns the resourceKey.
	 */
	public String getResourceKey()
	{
		return resourceKey;
	}

	/**
	 * @param resourceKey
	 *            The resourceKey to set.
	 */
	public void setResourceKey(String resourceKey)
	{
		this.resourceKey = resourceKey;
	}

	/**
	 * @return Returns the operationKey.
	 */
	public String getOperationKey()
	{
		return operationKey;
	}

	/**
	 * @param operationKey
	 *            The operationKey to set.
	 */
	public void setOperationKey(String operationKey)
	{
		this.operationKey = operationKey;
	}

	/**
	 * @return Returns the display.
	 */
	public String getDisplay()
	{
		return display;
	}

	/**
	 * @param display
	 *            The display to set.
	 */
	public void setDisplay(String display)
	{
		this.display = display;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException
	{
		// The body is available here because doStartTag returns EVAL_BODY_BUFFERED; nothing
		// reaches the page unless one of the branches below prints it.
		String content = getBodyContent().getString();
		if (haveAuth())
		{
			try
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("有权限[" + resourceKey + "]["
							+ operationKey + "],显示标签体中的内容");
				}
				// A write failure is logged and swallowed, so the rest of the page still renders.
				pageContext.getOut().println(content);
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
		else if (display.equals(DISABLE))
		{
			// In disable mode, if "input" is found at an index above 0 in the lowercased body,
			// every '>' gets " disabled" before it, so <input type="button"> becomes <input
			// type="button" disabled>. Otherwise each "<select" gets a disabled attribute. In
			// hidden mode no branch runs and the body is discarded.
			if (content.toLowerCase().indexOf("input") > 0)
			{
				content = content.replaceAll(">", " disabled>");
			}
			else if (content.toLowerCase().indexOf("select") > 0)
			{
				content = content.replaceAll("<select", "<select disabled ");
			}
			// Whichever rewrite ran, the result is wrapped in a span marked disabled whose onclick
			// returns false.
			content = "<span disabled onclick=\"return false\">" + content + "</span>";
			try
			{
				pageContext.getOut().println(content);
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
		// Page evaluation continues in every case; a denial only affects this tag's body.
		return (EVAL_PAGE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.BodyTagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException
	{
		// 初始化
		init();
		// Buffering lets doEndTag inspect and rewrite the body before deciding whether to print
		// it.
		return (EVAL_BODY_BUFFERED);
	}

	/**
	 * 输入参数检查
	 * 
	 * @throws JspException
	 */
	private void init() throws JspException
	{
		// Both keys are required; a null, empty or whitespace-only value stops the page with a
		// JspException.
		if (StringUtils.isBlank(resourceKey))
		{
			logger.error("\"resourceKey\"为必填项");
			throw new JspException("\"resourceKey\"为必填项");
		}

		if (StringUtils.isBlank(operationKey))
		{
			logger.error("\"operationKey\"为必填项");
			throw new JspException("\"operationKey\"为必填项");
		}
		
		// AND is tested first, so a one-key value lands here; with one key, AND and OR give the
		// same result.
		if (GenericValidator.matchRegexp(operationKey, REG_AND))
		{
			operationKeyArray = operationKey.split("&");
			isOr = false;
		}
		else if (GenericValidator.matchRegexp(operationKey, REG_OR))            // 需要鉴权的操作码，多个之间使用“|”隔开，鉴权逻辑为或
		{
			operationKeyArray = operationKey.split("\\|");
			isOr = true;
		}
		else
		{
			logger.error("\"operationKey\"格式不正确");
			throw new JspException("\"operationKey\"格式不正确");
		}

		// A blank display defaults to hidden. Other values are lowercased, so "Disable" is
		// accepted, and anything except the two modes is rejected.
		if (StringUtils.isBlank(display))
		{
			display = HIDDEN;
		}
		else
		{
			display = display.toLowerCase();
			if (!(display.equals(HIDDEN) || display.equals(DISABLE)))
			{
				logger.error("\"display\"只能为\"hidden\"或者\"disable\"");
				throw new JspException("\"display\"只能为\"hidden\"或者\"disable\"");
			}
		}

	}

	/**
	 * 鉴权
	 * 
	 * @return
	 * @throws JspException
	 */
	private boolean haveAuth() throws JspException
	{
		// A missing or blank login name raises a JspException instead of counting as a denial.
		String loginName = (String) pageContext.getAttribute("LOGIN_NAME", PageContext.SESSION_SCOPE);
		if (StringUtils.isBlank(loginName))
		{
			logger.error("取不到当前登录用户名");
			throw new JspException("取不到当前登录用户名");
		}
		// OR returns true at the first granted key, and AND returns false at the first refused
		// one, so later keys are not checked. For example, "add|edit" with only edit granted
		// checks add, then edit, and returns true.
		if(isOr)
		{
			for (int i = 0; i < operationKeyArray.length; i++)
			{
				if (checkAuth(loginName, resourceKey, operationKeyArray[i]))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			for (int i = 0; i < operationKeyArray.length; i++)
			{
				if (!checkAuth(loginName, resourceKey, operationKeyArray[i]))
				{
					return false;
				}
			}
			return true;
		}
	}	

	private boolean checkAuth(String loginName, String resKey, String operKey) throws JspException
	{
		try
		{
			// The bean is looked up on every call. Any failure in the lookup or the authorization
			// is logged and rethrown as a JspException, so errors fail the page rather than deny
			// access.
			SecurityInterface securityInterface = (SecurityInterface) BeanLocator.getInstance().getBean("securityInterface");
			return securityInterface.authorizeOperation(loginName, resKey, operKey);
		}
		catch (Exception e)
		{
			logger.error(e);
			throw new JspException(e);
		}
	}



}
