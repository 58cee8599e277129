/*
 * Reads values from JSON reply strings and fills model objects from them by reflection, optionally
 * decoding through Base64Utils. The code and result getters pull one value out by key and fall
 * back to -1 or an empty string when parsing fails. getModelList, getModelValue and
 * getModelListValue find a nested object or array and pass it to the two setModelValues overloads.
 * Those overloads call each other to fill each declared field and recurse into ArrayList fields.
 * Enstry goes the other way and packs a map into encoded JSON text.
 */
package com.obsanix.shopnc.util;

import android.text.TextUtils;
import android.util.Log;

import com.albetia.utils.tools.Base64Utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class JsonParse {

	/**
	 * 获取code码 默认取名为code
	 * 
	 * @param data
	 *            需要解析的数据
	 * @return 获取的code码
	 * */
	public static int getResponceCode(String data) {

		return getResponceCode(data, "code");
	}

	/**
	 * 获取code码
	 * 
	 * @param data
	 *            需要解析的数据
	 * @param codeName
	 *            需要获取的code码名称
	 * @return 获取的code码
	 * */
	public static int getResponceCode(String data, String codeName) {
		// -1 means no code: empty data, text that is not JSON, or a missing key. getString also
		// accepts a number, so {"code":200} and {"code":"200"} both give 200.
		int code = -1;

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);

				code = Integer.valueOf(jsonObject.getString(codeName));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * 获取result值
	 * 
	 * @param data
	 *            需要解析的数据
	 * @param resultName
	 *            需要获取的result名称
	 * @param name
	 *            名称
	 * @param isEnstry
	 *            是否解码 (1代表解码)
	 * @return 获取的result值
	 * */
	public static String getResult(String data, String resultName,
			String name, int isEnstry) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(data);

			content = jsonObject.getString(resultName);

			// With no name, the whole value under resultName is decoded. Otherwise that value must
			// itself be a JSON object, and only its name member is decoded. isEnstry is passed to
			// Base64Utils as given.
			if (TextUtils.isEmpty(name)) {
				content = Base64Utils.decode(content, isEnstry);
			} else {
				content = new JSONObject(content).getString(name);
				content = Base64Utils.decode(content, isEnstry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, including a missing key, yields an empty string.
			content = "";
		}

		return content;
	}

	/**
	 * 获取result值
	 * 
	 * @param data
	 *            需要解析的数据
	 * @param resultName
	 *            需要获取的result名称
	 * @param name
	 *            名称
	 * @return 获取的result值(无解码)
	 * */
	public static String getResult(String data, String resultName, String name) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(data);

			content = jsonObject.getString(resultName);

			// Same lookup as the decoding overload, but the text is returned as stored.
			if (!TextUtils.isEmpty(name)) {
				content = new JSONObject(content).getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			content = "";
		}

		return content;
	}

	/**
	 * 获取result值
	 * 
	 * @param data
	 *            需要解析的数据
	 * @param paramName
	 *            需要获取的参数名称
	 * @param decode
	 *            是否解码 (1代表解码)
	 * @return 获取的result值
	 * */
	public static String getParamInfo(String data, String paramName, int decode) {
		if (!TextUtils.isEmpty(data)) {

			try {

				JSONObject jsonObject = new JSONObject(data);
				// optString gives "" for a missing key, and that is returned without decoding.
				String result = jsonObject.optString(paramName);
				return TextUtils.isEmpty(result) ? "" : Base64Utils.decode(
						result, decode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取 实例的集合
	 * 
	 * @param codeName
	 *            code名称
	 * @param dataName
	 *            data名称(也可以是result等)
	 * @param listName
	 *            数组名称
	 * @param index
	 *            数组对应的数据
	 * @param clazz
	 *            实体类对象
	 * @param data
	 *            需要解析的数据
	 * @param encryption
	 *            是否为加密 true为加密
	 * */

	public static <T> List<T> getModelList(String codeName, String dataName,
			String listName, int index, Class<T> clazz, String data,
			boolean encryption) {
		// Stays null only when data is null.
		List<T> list = null;

		try {
			if (data != null) {
				// The list is created before parsing. A code other than "100", a missing key or
				// any exception therefore leaves an empty list rather than null.
				list = new ArrayList<T>();
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString(codeName);
				if (code.equals("100")) {
					JSONArray array = jsonObject.getJSONArray(dataName);

					if (array != null) {
						// The reply must look like {codeName:"100", dataName:[...,
						// {listName:[...]}]}; index picks the array element that holds the list.
						// An index past the end throws and ends in an empty list.
						JSONObject object = array.getJSONObject(index);
						if (object != null
								&& !TextUtils.isEmpty(object.toString())) {
							JSONArray jsonArray = object
									.getJSONArray(listName);
							list = setModelValues(clazz, jsonArray, encryption);
						}
					}
				}
			}

		} catch (Exception e) {
			Log.i("ModelUtils", "获取 实例集合错误== " + e.getClass() + "=="
					+ e.getMessage());
		}

		return list;
	}

	/**
	 * 反射设置实体类 集合的值
	 * 
	 * @param clazz
	 *            类对象
	 * @param jsonArray
	 *            对应类 实例的json
	 * @param encryption
	 *            是否为加密 true为加密
	 * */
	public static <T> ArrayList<T> setModelValues(Class<T> clazz,
			JSONArray jsonArray, boolean encryption) throws Exception {

		ArrayList<T> list = new ArrayList<T>();
		if (jsonArray != null) {
			// A null array gives an empty list; each element must be a JSON object.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsob = jsonArray.getJSONObject(i);
				Log.i("chen", "object is===" + jsob.toString());
				list.add(setModelValues(clazz, jsob, encryption));
			}

		}
		return list;
	}

	/**
	 * 反射设置实体类 的值
	 * 
	 * @param clazz
	 *            类对象
	 * @param jsonObject
	 *            对应类 实例的json
	 * @param encryption
	 *            是否为加密 true为加密
	 * */
	public static <T> T setModelValues(Class<T> clazz, JSONObject jsonObject,
			boolean encryption) throws Exception {
		T t = null;
		if (jsonObject != null) {
			// clazz needs an accessible no-argument constructor. Only fields declared on clazz
			// itself are filled, not inherited ones.
			t = clazz.newInstance();

			Field[] fields = clazz.getDeclaredFields();

			for (Field field : fields) {
				field.setAccessible(true);

				String fieldName = field.getName();
				// Fields whose names end in Ignore keep their default value.
				if (fieldName.endsWith("Ignore")) {
					continue;
				}
				// Only the exact type ArrayList counts as a list, and its element type comes from
				// the generic declaration, so a raw ArrayList field fails the cast. The JSON must
				// hold an array under the field name, or getJSONArray throws.
				if (field.getType().equals(ArrayList.class)) {
					ParameterizedType pType = (ParameterizedType) field
							.getGenericType();
					Class<?> typeClass = (Class<?>) pType
							.getActualTypeArguments()[0];
					ArrayList<?> list = setModelValues(typeClass,
							jsonObject.getJSONArray(fieldName), encryption);
					field.set(t, list);

				} else {
					// Every other field receives a String ("" when the key is absent), so those
					// fields must be declared as String, or field.set throws.
					String value = jsonObject.optString(fieldName);
					Log.i("ModelUtils", "测试==" + fieldName + "===" + value + "==="
							+ encryption);
					// The flag is passed into nested lists as well, so decoding applies at every
					// level.
					if (encryption) {
						value = Base64Utils.decode(value, 1);
					}
					field.set(t, value);
				}
			}
		}
		return t;
	}

	/**
	 * 获取 单个实例
	 * 
	 * @param name
	 *            名称
	 * @param data
	 *            需要解析的数据
	 * @param clazz
	 *            实体类对象
	 * */
	public static <T> T getModelValue(Class<T> clazz, String data, String name)
			throws Exception {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// result must be a JSON object, or a string holding one, and its name member must again be
		// an object. The fields are always decoded.
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		JSONObject object = new JSONObject(result);
		String content = object.getString(name);
		JSONObject jo = new JSONObject(content);
		return setModelValues(clazz, jo, true);
	}

	/**
	 * 获取 单个实例集合
	 * 
	 * @param name
	 *            名称
	 * @param data
	 *            需要解析的数据
	 * @param clazz
	 *            实体类对象
	 * */
	public static <T> List<T> getModelListValue(Class<T> clazz, String data,
			String name) throws Exception {

		if (TextUtils.isEmpty(data)) {
			return null;
		}

		// Same path as getModelValue, but name must lead to an array; each element becomes one
		// decoded instance.
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		JSONObject object = new JSONObject(result);
		String content = object.getString(name);
		JSONArray jsonArray = new JSONArray(content);

		return setModelValues(clazz, jsonArray, true);

	}
	/**
	 * Packs the map into {"k":"v",...} text, encoding each value with flag 1, then encodes the
	 * whole text with type. For {a=x}, the inner text is {"a":"E"}, where E is x encoded. Pairs
	 * follow the map's key order.
	 */
	public static String Enstry(Map<String, String> param,int type) {
		// Stays empty if any step throws.
		String string = "";
		try {
			Set<String> keySet = param.keySet();
			Iterator<String> iterator = keySet.iterator();
			new ArrayList<String>();
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			while (iterator.hasNext()) {
				builder.append("\"");
				String key = iterator.next();
				String value = param.get(key);
				builder.append(key + "\":\"");
				builder.append(Base64Utils.encode(value, 1) + "\"");
				builder.append(",");
			}
			String en = builder.toString();
			// Cuts the trailing comma before the closing brace is added.
			en=en.substring(0,en.length()-1);
			en = en + "}";
			Log.i("mifen", "en==" + en);

			string = Base64Utils.encode(en, type);

		} catch (Exception e) {

		}
		Log.i("mifen", "string==" + string);
		return string;
	}

}
