/*
 * Writes a Boolean as a plain value through Firebase's encoder context. It holds no state, so the
 * one INSTANCE is shared.
 */
package encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder<Boolean> {
  public static final BooleanEncoder INSTANCE = new BooleanEncoder();

  @Override
  public void encode(Boolean value, ValueEncoderContext ctx) throws IOException {
    // Resolves to add(boolean) by unboxing, so a null value throws NullPointerException.
    ctx.add(value);
  }
}
