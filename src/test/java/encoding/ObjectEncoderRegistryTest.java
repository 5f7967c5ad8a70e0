/*
 * Checks the encoders that ObjectEncoderRegistry registers for strings, booleans and dates, and
 * the message its fallback encoder throws.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;

public class ObjectEncoderRegistryTest {
  private final ObjectEncoderRegistry registry = new ObjectEncoderRegistry();

  @SuppressWarnings("unchecked")
  private Object encode(Class<?> type, Object value) throws Exception {
    Object[] added = new Object[1];
    ValueEncoderContext ctx = (ValueEncoderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ValueEncoderContext.class}, (proxy, method, args) -> {
          added[0] = args[0];
          return proxy;
        });
    ((ValueEncoder<Object>) registry.valueEncoders.get(type)).encode(value, ctx);
    return added[0];
  }

  @Test
  public void defaultEncodersWriteStringsBooleansAndIsoUtcDates() throws Exception {
    assertEquals("s", encode(String.class, "s"));
    assertEquals(true, encode(Boolean.class, true));
    // Dates are written in ISO 8601 form in UTC, with milliseconds and a trailing Z.
    assertEquals("2021-03-04T05:06:07.089Z", encode(Date.class, new Date(1614834367089L)));
  }

  @Test
  public void fallbackEncoderNamesTheType() {
    // The fallback throws before it would use its context, so null is enough here, and the message
    // names the value's class.
    EncodingException e = assertThrows(EncodingException.class,
        () -> registry.fallbackEncoder.encode(new ArrayList<>(), null));
    assertEquals("Couldn't find encoder for type java.util.ArrayList", e.getMessage());
  }
}
