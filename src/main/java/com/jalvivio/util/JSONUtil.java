/*
 * Null-tolerant wrappers around org.json: parse returns null for bad input, toMap copies an
 * object's top-level entries into a HashMap, and put and the getters swallow JSONException.
 */
package com.jalvivio.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
	public static JSONObject parse(String string) 
	{
		if (string == null)
		{
			return null;
		}

		// Empty text and the literal "null" are treated like a null argument and never reach the
		// parser.
		if ("".equals(string))
		{
			return null;
		}

		if ("null".equals(string))
		{
			return null;
		}

		try
		{
			return new JSONObject(string);
		}
		catch (JSONException e)
		{
			return null;
		}
	}
	
	public static Map<String,Object> toMap(JSONObject json)
	{
		if (json == null)
		{
			return null;
		}
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		// Nested values stay as org.json returns them, not maps; empty keys are dropped.
		for (Iterator<?> iter = json.keys(); iter.hasNext();)
		{
			String key = iter.next().toString();
			
			if (key == null)
			{
				continue;
			}
			
			if ("".equals(key))
			{
				continue;
			}

			try
			{
				map.put(key, json.get(key));
			}
			catch (JSONException e)
			{
				continue;
			}
		}
		
		return map;
	}
	
	public static void put(JSONObject json, String name, Object value) 	
	{
		try
		{
			json.put(name, value);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public static String getString(JSONObject json,String name)
	{
		try
		{
			return json.getString(name);
		}
		catch (JSONException e)
		{
			// Callers cannot tell a missing key from a stored empty string, nor in getInt from a
			// stored 0.
			return "";
		}
	}
	
	public static int getInt(JSONObject json,String name)
	{
		try
		{
			return json.getInt(name);
		}
		catch (JSONException e)
		{
			return 0;
		}
	}
}
