// Stand-in for Firestore's object mapping: turns beans into stored maps and back.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Mapper {

    static Map<String, Object> toMap(Object o) {
        Object v = encode(o);
        if (!(v instanceof Map))
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: " + o.getClass().getName());
        return (Map<String, Object>) v;
    }

    static Object encode(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double) return o;
        // A Float is truncated to a long here, whereas Firestore stores it as a double and rejects
        // other Number types such as Short or BigDecimal.
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Date) return new Date(((Date) o).getTime());
        if (o instanceof Enum) return ((Enum) o).name();
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object x : (Collection<?>) o) list.add(encode(x));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                map.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return map;
        }
        try {
            // Only public get-prefixed methods are read, whereas Firestore also reads is-prefixed
            // boolean getters and public fields and honours @Exclude.
            for (Method m : o.getClass().getMethods()) {
                String n = m.getName();
                if (!n.startsWith("get") || n.length() == 3 || m.getParameterTypes().length != 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                m.setAccessible(true);
                map.put(decap(n.substring(3)), encode(m.invoke(o)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of type " + o.getClass().getName(), e);
        }
        return map;
    }

    static Object decode(Object v, Type type) {
        Class<?> c = raw(type);
        if (v == null || c == Object.class) return encode(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            // A long outside int range wraps silently here, whereas Firestore throws.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            return n;
        }
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (c.isEnum()) return Enum.valueOf((Class) c, (String) v);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object x : (List<?>) v) list.add(decode(x, args == null ? Object.class : args[0]));
            return list;
        }
        if (v instanceof Map && Map.class.isAssignableFrom(c)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                map.put((String) e.getKey(), decode(e.getValue(), args == null ? Object.class : args[1]));
            return map;
        }
        if (v instanceof Map) return toBean((Map<?, ?>) v, c);
        return v;
    }

    private static Object toBean(Map<?, ?> data, Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object o = k.newInstance();
            for (Map.Entry<?, ?> e : data.entrySet()) {
                Method setter = null;
                for (Method m : c.getMethods())
                    if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                            && !Modifier.isStatic(m.getModifiers()) && decap(m.getName().substring(3)).equals(e.getKey()))
                        setter = m;
                // A key with no matching setter is skipped silently, whereas Firestore also fills
                // public fields and logs a warning for unknown properties.
                if (setter != null) {
                    Object v = decode(e.getValue(), setter.getGenericParameterTypes()[0]);
                    setter.setAccessible(true);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(o, v);
                }
            }
            return o;
        } catch (ReflectiveOperationException | IllegalArgumentException | ClassCastException e) {
            throw new RuntimeException("Could not deserialize object to " + c.getName(), e);
        }
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return raw(((ParameterizedType) t).getRawType());
        if (t instanceof WildcardType) return raw(((WildcardType) t).getUpperBounds()[0]);
        return Object.class;
    }

    private static String decap(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra - rb;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (ra == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ra == 1 || ra == 3 || ra == 4 ? ((Comparable) a).compareTo(b) : 0;
    }

    private static int rank(Object o) {
        return o == null ? 0 : o instanceof Boolean ? 1 : o instanceof Number ? 2 : o instanceof Date ? 3 : o instanceof String ? 4 : 5;
    }
}
