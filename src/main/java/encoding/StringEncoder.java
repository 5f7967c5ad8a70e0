/*
 * Writes a String as a plain value through Firebase's encoder context; the single stateless
 * INSTANCE is shared.
 */
package encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import java.io.IOException;

public final class StringEncoder implements ValueEncoder<String> {
  public static final StringEncoder INSTANCE = new StringEncoder();

  @Override
  public void encode(String value, ValueEncoderContext ctx) throws IOException {
    // A null value goes to the context's add(String) as is.
    ctx.add(value);
  }
}
