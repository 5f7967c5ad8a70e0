/*
 * Collects Firebase encoders per type as an EncoderConfig, in two maps: object encoders and value
 * encoders. Registering a type in one map removes it from the other, so registration keeps each
 * type in at most one map, and a later registration replaces an earlier one. The constructor
 * preloads value encoders for String, Boolean and Date. A fallback encoder and an ignoreUnknown
 * flag are also held for types with no entry.
 */
package encoding;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import com.google.firebase.encoders.config.EncoderConfig;

public final class ObjectEncoderRegistry implements EncoderConfig<ObjectEncoderRegistry> {
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

  public ObjectEncoder<Object> fallbackEncoder = FallbackEncoder.INSTANCE;

  public boolean ignoreUnknown = false;

  public static final DateEncoder DATE_ENCODER = new DateEncoder();

  public ObjectEncoderRegistry() {
    // Default encoders
    valueEncoders.put(String.class, StringEncoder.INSTANCE);
    // These removals mirror registerEncoder, so the defaults follow the same one-map-per-type
    // rule.
    objectEncoders.remove(String.class);
    valueEncoders.put(Boolean.class, BooleanEncoder.INSTANCE);
    objectEncoders.remove(Boolean.class);
    valueEncoders.put(Date.class, DATE_ENCODER);
    objectEncoders.remove(Date.class);
  }

  @Override
  public <U> ObjectEncoderRegistry registerEncoder(Class<U> type, ObjectEncoder<? super U> encoder) {
    objectEncoders.put(type, encoder);
    valueEncoders.remove(type);
    return this;
  }

  @Override
  public <U> ObjectEncoderRegistry registerEncoder(Class<U> type, ValueEncoder<? super U> encoder) {
    valueEncoders.put(type, encoder);
    objectEncoders.remove(type);
    return this;
  }

  public static final class DateEncoder implements ValueEncoder<Date> {
    public final static DateFormat DATE_FORMAT;

    static {
      // The Z is a quoted literal, so the output is only correct UTC because the time zone is set
      // to UTC on the next line.
      DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date value, ValueEncoderContext ctx) throws IOException {
      ctx.add(DATE_FORMAT.format(value));
    }
  }

}
