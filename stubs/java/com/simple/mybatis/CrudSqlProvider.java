// Stand-in for the maker's data layer: builds the generic CRUD SQL of CrudMapper from the entity annotations.
package com.simple.mybatis;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.LockVersion;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.builder.annotation.ProviderContext;

/**
 * SQL providers of the CrudMapper statements. Mapper parameters are always named: "e" (entity),
 * "list", "c" (JpaCriteria), "id", "now". The table of criteria/id statements comes from the
 * mapper's type argument (CrudMapper&lt;T&gt;); entity statements use the argument's runtime class.
 */
public class CrudSqlProvider {

	private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Class<?>> MAPPER_TYPES = new ConcurrentHashMap<>();
	private static final Pattern TOKEN = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|`[^`]*`|[A-Za-z_][A-Za-z0-9_]*");
	private static final Pattern CAMEL = Pattern.compile("(?<=[a-z0-9])(?=[A-Z])");
	private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("rank", "index"));

	/**
	 * Insert of the non-null fields, so omitted columns take their defaults.
	 */
	public static String insert(Map<String, Object> param, ProviderContext context) {
		Object e = param.get("e");
		Entity entity = entity(e.getClass());
		StringJoiner cols = new StringJoiner(", ");
		StringJoiner vals = new StringJoiner(", ");
		for (Field f : entity.fields) {
			if (value(f, e) != null) {
				cols.add(column(f.getName()));
				vals.add(ref("e", f));
			}
		}
		return "INSERT INTO " + entity.table + " (" + cols + ") VALUES (" + vals + ")";
	}

	/**
	 * Multi-row insert of the columns set in any row; a null cell takes the column default.
	 */
	public static String insertBatch(Map<String, Object> param, ProviderContext context) {
		List<?> list = (List<?>) param.get("list");
		Entity entity = entity(list.get(0).getClass());
		List<Field> used = new ArrayList<>();
		for (Field f : entity.fields) {
			if (list.stream().anyMatch(row -> value(f, row) != null)) {
				used.add(f);
			}
		}
		StringJoiner cols = new StringJoiner(", ");
		used.forEach(f -> cols.add(column(f.getName())));
		StringJoiner rows = new StringJoiner(", ");
		for (int i = 0; i < list.size(); i++) {
			StringJoiner vals = new StringJoiner(", ", "(", ")");
			for (Field f : used) {
				vals.add(value(f, list.get(i)) == null ? "DEFAULT" : ref("list[" + i + "]", f));
			}
			rows.add(vals.toString());
		}
		return "INSERT INTO " + entity.table + " (" + cols + ") VALUES " + rows;
	}

	public static String select(Map<String, Object> param, ProviderContext context) {
		JpaCriteria c = (JpaCriteria) param.get("c");
		StringBuilder sql = new StringBuilder("SELECT ")
				.append(c.select == null || c.select.trim().isEmpty() ? "*" : sqlText(c.select))
				.append(" FROM ").append(entity(mapperEntity(context)).table).append(where(c));
		if (c.groupBy != null && !c.groupBy.trim().isEmpty()) {
			sql.append(" GROUP BY ").append(sqlText(c.groupBy));
		}
		String orderBy = c.orderBy == null ? "" : c.orderBy.trim();
		if (!orderBy.isEmpty()) {
			sql.append(orderBy.toLowerCase().startsWith("limit") ? " " : " ORDER BY ").append(sqlText(orderBy));
		}
		return sql.toString();
	}

	public static String count(Map<String, Object> param, ProviderContext context) {
		JpaCriteria c = (JpaCriteria) param.get("c");
		return "SELECT COUNT(*) FROM " + entity(mapperEntity(context)).table + where(c);
	}

	public static String selectById(Map<String, Object> param, ProviderContext context) {
		Entity entity = entity(mapperEntity(context));
		return "SELECT * FROM " + entity.table + " WHERE " + column(entity.id().getName()) + " = #{id}";
	}

	public static String deleteById(Map<String, Object> param, ProviderContext context) {
		Entity entity = entity(mapperEntity(context));
		return "DELETE FROM " + entity.table + " WHERE " + column(entity.id().getName()) + " = #{id}";
	}

	public static String delete(Map<String, Object> param, ProviderContext context) {
		return "DELETE FROM " + entity(mapperEntity(context)).table + where((JpaCriteria) param.get("c"));
	}

	/**
	 * Soft delete: is_deleted = true (and update_time = now when the entity has that column).
	 */
	public static String softDelete(Map<String, Object> param, ProviderContext context) {
		Entity entity = entity(mapperEntity(context));
		String set = column("isDeleted") + " = TRUE";
		if (entity.fields.stream().anyMatch(f -> f.getName().equals("updateTime"))) {
			set += ", " + column("updateTime") + " = #{now}";
		}
		return "UPDATE " + entity.table + " SET " + set + " WHERE " + column(entity.id().getName()) + " = #{id}";
	}

	public static String update(Map<String, Object> param, ProviderContext context) {
		return update(param.get("e"), false, false);
	}

	public static String updateSelective(Map<String, Object> param, ProviderContext context) {
		return update(param.get("e"), true, false);
	}

	public static String updateByLockVersion(Map<String, Object> param, ProviderContext context) {
		return update(param.get("e"), false, true);
	}

	public static String updateSelectiveByLockVersion(Map<String, Object> param, ProviderContext context) {
		return update(param.get("e"), true, true);
	}

	/**
	 * UPDATE SET (the criteria entity's non-null fields + set pairs) WHERE criteria.
	 */
	public static String updateByCriteria(Map<String, Object> param, ProviderContext context) {
		JpaCriteria c = (JpaCriteria) param.get("c");
		StringJoiner set = new StringJoiner(", ");
		if (c.entity != null) {
			Entity source = entity(c.entity.getClass());
			for (Field f : source.fields) {
				if (f != source.idOrNull && value(f, c.entity) != null) {
					set.add(column(f.getName()) + " = " + ref("c.entity", f));
				}
			}
		}
		c.sets.forEach(set::add);
		if (set.length() == 0) {
			throw new IllegalArgumentException("nothing to update");
		}
		return "UPDATE " + entity(mapperEntity(context)).table + " SET " + set + where(c);
	}

	private static String update(Object e, boolean selective, boolean locked) {
		Entity entity = entity(e.getClass());
		Field id = entity.id();
		Field lock = entity.lock;
		if (locked && lock == null) {
			throw new IllegalStateException(e.getClass().getName() + " has no @LockVersion field");
		}
		StringJoiner set = new StringJoiner(", ");
		for (Field f : entity.fields) {
			boolean skipNull = selective || f == lock;
			if (f == id || (locked && f == lock) || (skipNull && value(f, e) == null)) {
				continue;
			}
			set.add(column(f.getName()) + " = " + ref("e", f));
		}
		String where = " WHERE " + column(id.getName()) + " = " + ref("e", id);
		if (locked) {
			String col = column(lock.getName());
			set.add(col + " = " + col + " + 1");
			where += " AND " + col + " = " + ref("e", lock);
		}
		if (set.length() == 0) {
			set.add(column(id.getName()) + " = " + column(id.getName()));
		}
		return "UPDATE " + entity.table + " SET " + set + where;
	}

	private static String where(JpaCriteria c) {
		return c.conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", c.conditions);
	}

	private static String ref(String base, Field f) {
		String type = jdbcType(f.getType());
		return "#{" + base + "." + f.getName() + (type == null ? "" : ",jdbcType=" + type) + "}";
	}

	private static String jdbcType(Class<?> type) {
		if (type == String.class) {
			return "VARCHAR";
		} else if (type == Integer.class || type == int.class) {
			return "INTEGER";
		} else if (type == Long.class || type == long.class) {
			return "BIGINT";
		} else if (type == Boolean.class || type == boolean.class) {
			return "BOOLEAN";
		} else if (Date.class.isAssignableFrom(type)) {
			return "TIMESTAMP";
		} else if (type == BigDecimal.class) {
			return "DECIMAL";
		} else if (type == Double.class || type == double.class) {
			return "DOUBLE";
		}
		return null;
	}

	private static Object value(Field f, Object target) {
		try {
			return f.get(target);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * A property name as a quoted column: camelCase to `snake_case`.
	 */
	static String column(String prop) {
		if (!prop.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return sqlText(prop);
		}
		return "`" + snake(prop) + "`";
	}

	static String snake(String word) {
		return CAMEL.matcher(word).replaceAll("_").toLowerCase();
	}

	/**
	 * Raw select/groupBy/orderBy text: camelCase words become snake_case (snake_case, keywords,
	 * functions and quoted parts stay as they are); reserved column words are quoted.
	 */
	static String sqlText(String text) {
		if (text.contains("${") || text.contains("#{")) {
			throw new IllegalArgumentException("illegal SQL text: " + text);
		}
		Matcher m = TOKEN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String token = m.group();
			char first = token.charAt(0);
			if (first != '\'' && first != '`') {
				boolean function = text.substring(m.end()).trim().startsWith("(");
				boolean camel = token.matches(".*[a-z0-9][A-Z].*");
				if (camel) {
					token = snake(token);
				}
				if (!function && RESERVED.contains(token)) {
					token = "`" + token + "`";
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(token));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static Class<?> mapperEntity(ProviderContext context) {
		return MAPPER_TYPES.computeIfAbsent(context.getMapperType(), type -> {
			Class<?> found = typeArgument(type);
			if (found == null) {
				throw new IllegalStateException(type.getName() + " declares no entity type argument");
			}
			return found;
		});
	}

	private static Class<?> typeArgument(Class<?> type) {
		for (Type t : type.getGenericInterfaces()) {
			if (t instanceof ParameterizedType && ((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class) {
				return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
			}
			Class<?> raw = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t);
			Class<?> found = typeArgument(raw);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Entity entity(Class<?> type) {
		return ENTITIES.computeIfAbsent(type, Entity::new);
	}

	/**
	 * Table and persisted fields of an entity class: non-static fields of the class and its
	 * superclasses, the most-derived declaration winning by name, minus @Transient.
	 */
	static final class Entity {
		final String table;
		final List<Field> fields = new ArrayList<>();
		final Field idOrNull;
		final Field lock;

		Entity(Class<?> type) {
			Table t = type.getAnnotation(Table.class);
			if (t == null) {
				throw new IllegalStateException(type.getName() + " has no @Table");
			}
			table = "`" + t.name() + "`";
			Map<String, Field> byName = new LinkedHashMap<>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
						byName.putIfAbsent(f.getName(), f);
					}
				}
			}
			Field id = null;
			Field named = null;
			Field lockField = null;
			for (Field f : byName.values()) {
				if (f.isAnnotationPresent(Transient.class)) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
				if (f.isAnnotationPresent(Id.class) && id == null) {
					id = f;
				}
				if (f.getName().equals("id")) {
					named = f;
				}
				if (f.isAnnotationPresent(LockVersion.class)) {
					lockField = f;
				}
			}
			idOrNull = id != null ? id : named;
			lock = lockField;
		}

		Field id() {
			if (idOrNull == null) {
				throw new IllegalStateException("no id field for table " + table);
			}
			return idOrNull;
		}
	}
}
