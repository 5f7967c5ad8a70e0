package common;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MessageFormatter {

  public static String lenientFormat(
      @NullableDecl String template, @NullableDecl Object... args) {
    template = String.valueOf(template); // null -> "null"

    // start substituting the arguments into the placeholders
    int templateStart = 0;
    int argIndex = 0;

    // A null array stands as one argument that says so.
    if (args == null) {
      args = new Object[] {"(Object[])null"};
    }

    // Convert each argument to a string, logging and describing any that throw.
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      String argString;
      try {
        argString = String.valueOf(arg);
      } catch (Exception e) {
        String identityString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
        Logger.getLogger("com.google.common.base.Strings")
            .log(Level.WARNING, "Exception during lenientFormat for " + identityString, e);
        argString = "<" + identityString + " threw " + e.getClass().getName() + ">";
      }
      args[i] = argString;
    }

    // Append the argument strings until we run out of placeholders (or args).
    int builderInitialSize = template.length() + 16 * args.length;
    StringBuilder builder = new StringBuilder(builderInitialSize);
    while (argIndex < args.length) {
      int placeholderStart = template.indexOf("%s", templateStart);
      if (placeholderStart == -1) {
        break;
      }
      builder.append(template, templateStart, placeholderStart);
      builder.append(args[argIndex++]);
      templateStart = placeholderStart + 2;
    }
    builder.append(template, templateStart, template.length());

    // Handle any extra arguments, and append them in square brackets.
    if (argIndex < args.length) {
      builder.append(" [").append(args[argIndex++]);
      while (argIndex < args.length) {
        builder.append(", ").append(args[argIndex++]);
      }
      builder.append(']');
    }

    return builder.toString();
  }
}
