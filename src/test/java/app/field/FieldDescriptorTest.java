/*
 * Checks that FieldDescriptor equality and hash depend on the name and on the contents of the
 * properties map, not on the map's class, since a HashMap copy of a singleton map must match.
 */
package app.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class FieldDescriptorTest {
  @Test
  public void equalityUsesNameAndPropertiesAndTextPrintsValues() {
    Map<Class<?>, Object> props = Collections.singletonMap(Integer.class, 7);
    FieldDescriptor a = new FieldDescriptor("id", props);
    FieldDescriptor same = new FieldDescriptor("id", new HashMap<>(props));
    assertEquals(a, same);
    assertEquals(a.hashCode(), same.hashCode());
    assertNotEquals(a, FieldDescriptor.ofName("id"));
    assertNotEquals(FieldDescriptor.ofName("id"), FieldDescriptor.ofName("name"));
    // toString prints only the property values in brackets, so the value 7 appears and its Integer
    // key does not.
    assertEquals("FieldDescriptor{name=id, properties=[7]}", a.toString());
  }
}
