package encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Always throws an error saying that we couldn't find an encoder for data type `X`.
 */
public final class FallbackEncoder implements ObjectEncoder<Object> {

  public final static FallbackEncoder INSTANCE = new FallbackEncoder();

  @Override
  public final void encode(Object o, ObjectEncoderContext ctx) {
    StringBuilder builder = new StringBuilder("Couldn't find encoder for type ");
    builder.append(o.getClass().getCanonicalName());
    throw new EncodingException(builder.toString());
  }

}
