/*
 * Value type pairing a field name with properties keyed by class; equality and hashing both use
 * the name and the whole map, so equal descriptors hash alike.
 */
package app.field;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {

	public final String name;
	public final Map<Class<?>, Object> properties;

	public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
		this.name = name;
		this.properties = properties;
	}

	public static FieldDescriptor ofName(String name) {
		return new FieldDescriptor(name, Collections.emptyMap());
	}

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FieldDescriptor)) return false;

		FieldDescriptor that = (FieldDescriptor) o;
		return name.equals(that.name)
			&& properties.equals(that.properties);
	}

	/**
	 * A null name fails here and in equals.
	 */
	@Override public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + properties.hashCode();
		return result;
	}

	@Override public String toString() {
		// Only the property values are printed, not their class keys.
		return "FieldDescriptor{"
			+ "name=" + name
			+ ", properties=" + properties.values()
			+ '}';
	}
}
