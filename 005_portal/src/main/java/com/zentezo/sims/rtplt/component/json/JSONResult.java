/*
 * Struts2 result that writes the action to the HTTP response as JSON. execute walks the action's
 * class chain up to a framework base class and collects public no-argument getters through
 * putGetters. toJson converts each value recursively and falls back to a bean's own public getters
 * for types it does not know. Exclusions are removed after collection, and the body is written
 * with a UTF-8 JSON content type.
 */
package com.zentezo.sims.rtplt.component.json;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Result;
import com.zentezo.sims.rtplt.component.json.annotations.JSON;
import com.zentezo.sims.rtplt.framework.portal.action.PortalAction;

import java.beans.Introspector;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON结果：成功时输出{"success":true, Action的属性...}，失败时输出{"success":false,"data":错误信息}。
 * Action的属性为PortalAction以下各类中声明的public getter，getter上的@JSON(name)指定输出名称。
 */
public class JSONResult implements Result {

	private static final long serialVersionUID = 2840145893437582372L;

	/** 不输出的Action属性，逗号分隔，如登录Action解密后的password */
	private String excludeProperties = "";

	public void setExcludeProperties(String excludeProperties) {
		this.excludeProperties = excludeProperties;
	}

	public void execute(ActionInvocation invocation) throws Exception {
		Object action = invocation.getAction();
		JSONObject json = new JSONObject();
		if (Action.SUCCESS.equals(invocation.getResultCode())) {
			json.put("success", true);
			// Subclasses are visited first, and putGetters skips keys that are already present, so
			// a subclass getter wins over an inherited one with the same key.
			for (Class<?> c = action.getClass(); c != PortalAction.class && c != ActionSupport.class
					&& c != Object.class; c = c.getSuperclass()) {
				putGetters(json, action, c.getDeclaredMethods());
			}
			for (String name : StringUtils.split(excludeProperties, ", ")) {
				json.remove(name);
			}
		} else {
			json.put("success", false);
			// A non-success code outputs the PortalAction error map, or an empty object for any
			// other action type.
			json.put("data", action instanceof PortalAction ? toJson(((PortalAction) action).getErrorReason())
					: new JSONObject());
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toString());
	}

	private void putGetters(JSONObject json, Object bean, Method[] methods) throws Exception {
		for (Method m : methods) {
			String name = m.getName();
			// For example, getUserName gives prefix 3 and key userName, and isActive gives prefix
			// 2 and key active. A method named just "get" or "is" is skipped by the length check.
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix == 0 || name.length() == prefix || m.getParameterTypes().length > 0
					|| !Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers())
					|| m.isBridge() || m.getDeclaringClass() == Object.class) {
				continue;
			}
			JSON annotation = m.getAnnotation(JSON.class);
			// An empty @JSON name falls back to the decapitalized property name. decapitalize
			// leaves names such as URL unchanged when the first two letters are capitals.
			String key = annotation != null && annotation.name().length() > 0 ? annotation.name()
					: Introspector.decapitalize(name.substring(prefix));
			if (!json.has(key)) {
				json.put(key, toJson(m.invoke(bean)));
			}
		}
	}

	private Object toJson(Object value) throws Exception {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character) {
			return value;
		}
		if (value instanceof Date) {
			// The date is formatted in the JVM default time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return json;
		}
		if (value instanceof Collection || value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			// Collections and arrays become JSON arrays element by element; primitive arrays are
			// boxed through toArray.
			for (Object o : value instanceof Collection ? ((Collection<?>) value).toArray() : toArray(value)) {
				array.put(toJson(o));
			}
			return array;
		}
		// Any other bean uses getMethods, which includes inherited public methods. getClass is
		// still skipped by the Object check in putGetters.
		JSONObject json = new JSONObject();
		putGetters(json, value, value.getClass().getMethods());
		return json;
	}

	private Object[] toArray(Object array) {
		Object[] values = new Object[Array.getLength(array)];
		for (int i = 0; i < values.length; i++) {
			values[i] = Array.get(array, i);
		}
		return values;
	}
}
