/*
 * Copies JSON values into plain objects by reflection. parseJSONObject walks the instance fields
 * from getFields, converts each matching value with toFieldValue, and builds nested objects
 * through newInstance, recursing through arrays and lists. A target class therefore needs only
 * fields named after its JSON keys and a no-argument constructor, and values that cannot be
 * converted leave the field as it was instead of failing.
 */
package com.elrimex.reader.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按字段名在请求/返回对象和JSON之间取值：字段名即参数名和JSON键名
 */
public class DataParser {

	/**
	 * clazz及其父类声明的字段，到stop为止（不含stop），跳过静态字段和编译器生成的字段
	 */
	public static List<Field> getFields(Class<?> clazz, Class<?> stop) {
		List<Field> fields = new ArrayList<Field>();
		// Subclass fields come first, then each superclass up to stop. Synthetic fields, such as
		// the hidden outer-instance field of an inner class, are skipped so they are never looked
		// up in the JSON.
		for (Class<?> c = clazz; c != null && c != stop && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * 把json中与target字段同名的值填入target，没有的键保留原值
	 */
	public static void parseJSONObject(JSONObject json, Object target) throws Exception {
		for (Field field : getFields(target.getClass(), Object.class)) {
			String name = field.getName();
			// Missing keys and JSON null both keep the field's current value, so defaults set by
			// the constructor survive.
			if (!json.has(name) || json.isNull(name)) {
				continue;
			}
			field.setAccessible(true);
			Object value = toFieldValue(json.get(name), field.getType(), field.getGenericType(), target);
			// A null result is skipped because Field.set with null on a primitive field throws
			// IllegalArgumentException.
			if (value != null) {
				field.set(target, value);
			}
		}
	}

	/**
	 * 把一个JSON值转成type类型，转不了时返回null（保留原值）
	 */
	private static Object toFieldValue(Object value, Class<?> type, Type genericType, Object owner)
			throws Exception {
		if (type == String.class) {
			// Any value becomes its text: the number 12 gives "12", and a nested object gives its
			// JSON text.
			return String.valueOf(value);
		}
		if (type == int.class || type == Integer.class) {
			// Numbers may also arrive as strings or booleans. "3.7" parses to a Double that
			// intValue truncates to 3, true becomes 1, and non-numeric text leaves the field
			// unchanged.
			Number number = toNumber(value);
			return number == null ? null : Integer.valueOf(number.intValue());
		}
		if (type == long.class || type == Long.class) {
			Number number = toNumber(value);
			return number == null ? null : Long.valueOf(number.longValue());
		}
		if (type == double.class || type == Double.class) {
			Number number = toNumber(value);
			return number == null ? null : Double.valueOf(number.doubleValue());
		}
		if (type == float.class || type == Float.class) {
			Number number = toNumber(value);
			return number == null ? null : Float.valueOf(number.floatValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Example: "TRUE" gives true, "1" gives true, "0.0" gives false, and "yes" gives null,
			// so the field keeps its value.
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				return Boolean.valueOf(((Number) value).doubleValue() != 0);
			}
			String text = String.valueOf(value).trim();
			if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
				return Boolean.valueOf(text);
			}
			Number number = toNumber(text);
			return number == null ? null : Boolean.valueOf(number.doubleValue() != 0);
		}
		if (type.isArray()) {
			if (!(value instanceof JSONArray)) {
				return null;
			}
			JSONArray array = (JSONArray) value;
			Class<?> itemType = type.getComponentType();
			Object result = java.lang.reflect.Array.newInstance(itemType, array.length());
			for (int i = 0; i < array.length(); i++) {
				Object item = array.isNull(i) ? null
						: toFieldValue(array.get(i), itemType, itemType, owner);
				// Null items are stored only in object arrays. In a primitive array, Array.set
				// with null would throw, so those slots keep their default 0 or false.
				if (item != null || !itemType.isPrimitive()) {
					java.lang.reflect.Array.set(result, i, item);
				}
			}
			return result;
		}
		if (List.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray)) {
				return null;
			}
			JSONArray array = (JSONArray) value;
			// A raw List has no type argument, so its items are converted to String, while a type
			// variable or wildcard maps to Object and keeps the raw JSON values. For
			// List<List<Integer>> the inner ParameterizedType is passed on, so the inner items
			// become Integer.
			Type itemGeneric = String.class;
			if (genericType instanceof ParameterizedType) {
				itemGeneric = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			}
			Class<?> itemType = itemGeneric instanceof Class ? (Class<?>) itemGeneric
					: itemGeneric instanceof ParameterizedType
							? (Class<?>) ((ParameterizedType) itemGeneric).getRawType() : Object.class;
			List<Object> result = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				if (array.isNull(i)) {
					result.add(null);
					continue;
				}
				Object item = array.get(i);
				result.add(itemType == Object.class ? item
						: toFieldValue(item, itemType, itemGeneric, owner));
			}
			return result;
		}
		// Only non-java.* classes are built from JSON objects. Interfaces and java.* types give
		// null, so a Map field keeps its value.
		if (value instanceof JSONObject && !type.isPrimitive() && !type.isInterface()
				&& !type.getName().startsWith("java.")) {
			Object child = newInstance(type, owner);
			parseJSONObject((JSONObject) value, child);
			return child;
		}
		return null;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		String text = String.valueOf(value).trim();
		try {
			// Long is tried first so integer text keeps its exact value. "1e3" or "2.5" falls back
			// to Double, and blank or other text gives null.
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(text);
			} catch (NumberFormatException e1) {
				return null;
			}
		}
	}

	/**
	 * 新建type的对象。非静态内部类需要外部类对象：owner是外部类时用owner，否则新建一个
	 */
	private static Object newInstance(Class<?> type, Object owner) throws Exception {
		Class<?> outer = type.getDeclaringClass();
		// Example: an inner class B of A, parsed as a field of an A instance, reuses that A as its
		// outer object; parsed anywhere else, a new A is built first by the same rule. A missing
		// constructor throws NoSuchMethodException out of parseJSONObject.
		if (outer != null && !Modifier.isStatic(type.getModifiers())) {
			Object outerObject = outer.isInstance(owner) ? owner : newInstance(outer, owner);
			Constructor<?> constructor = type.getDeclaredConstructor(outer);
			constructor.setAccessible(true);
			return constructor.newInstance(outerObject);
		}
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
