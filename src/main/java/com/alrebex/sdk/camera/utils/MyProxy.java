/*
 * Builds dynamic proxies that act as property bags for any given set of interfaces. A setXxx call
 * stores its first argument under "Xxx", and a later getXxx call returns that value. Each
 * newInstance call gets its own handler and HashMap, so separate proxies never share values.
 */
package com.alrebex.sdk.camera.utils;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class MyProxy implements Serializable, InvocationHandler
{
	private Map<Object, Object> map = null;
	
	private MyProxy()
	{
		map = new HashMap<Object, Object>();
	}
	
	public static Object newInstance(Class[] interfaces)
	{
		return Proxy.newProxyInstance(MyProxy.class
				.getClassLoader(), interfaces, new MyProxy());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable
	{
		
		Object result = null;
		String methodName = method.getName();
		
		// equals, hashCode and toString use proxy identity, because the map lookup would return
		// null and hashCode's int result would then throw when unboxed.
		if (method.getDeclaringClass() == Object.class)
		{
			if (methodName.equals("equals"))
				return proxy == args[0];
			if (methodName.equals("hashCode"))
				return System.identityHashCode(proxy);
			if (methodName.equals("toString"))
				return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
		}
		
		// getters read and setters store the property named after the "get"/"set" prefix
		if (methodName.startsWith("get"))
		{
			// startsWith makes indexOf return 0, so getAge reads the key "Age".
			String key = methodName.substring(methodName.indexOf("get")+3);
			result = map.get(key);
			Class<?> type = method.getReturnType();
			// An unset primitive getter gets that type's default from a one-slot array, so int
			// gives 0 rather than a null that fails on unboxing.
			if (result == null && type.isPrimitive() && type != void.class)
				result = Array.get(Array.newInstance(type, 1), 0);
		}
		else if (methodName.startsWith("set"))
		{
			String key = methodName.substring(methodName.indexOf("set")+3);
			map.put(key, args[0]);
		}
		
		// Setters and any method starting with neither prefix return null.
		return result;
	}
}
