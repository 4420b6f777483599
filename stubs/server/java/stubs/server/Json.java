/*
 * Stand-in for the app's server (see ApiServer): a tiny JSON reader and writer, so the stand-in
 * needs no outside library. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long or
 * Double, plus String, Boolean and null.
 */
package stubs.server;

import java.util.*;

final class Json {
  private final String s;
  private int i;

  private Json(String s) { this.s = s; }

  static Object parse(String text) {
    Json p = new Json(text);
    Object v = p.value();
    if (p.ws() != 0) throw p.err("trailing text");
    return v;
  }

  private RuntimeException err(String m) { return new IllegalArgumentException("JSON " + m + " at " + i); }

  /** Skips white space; returns the next character, 0 at the end. */
  private char ws() {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    return i < s.length() ? s.charAt(i) : 0;
  }

  private boolean next(char c) {
    if (ws() != c) return false;
    i++;
    return true;
  }

  private void expect(char c) { if (!next(c)) throw err("expected '" + c + "'"); }

  private Object value() {
    char c = ws();
    if (next('{')) {
      Map<String, Object> m = new LinkedHashMap<>();
      if (next('}')) return m;
      do {
        ws();
        String k = str();
        expect(':');
        m.put(k, value());
      } while (next(','));
      expect('}');
      return m;
    }
    if (next('[')) {
      List<Object> l = new ArrayList<>();
      if (next(']')) return l;
      do l.add(value()); while (next(','));
      expect(']');
      return l;
    }
    if (c == '"') return str();
    for (Object lit : new Object[]{true, false, null})
      if (s.startsWith(String.valueOf(lit), i)) { i += String.valueOf(lit).length(); return lit; }
    // Any run of sign, digit, dot and exponent characters is taken here, so forms that strict JSON
    // rejects, such as +1, 01 or .5, are read too. Only a run matching -?\d+ becomes a Long, so 2
    // reads as Long and 2.0 or 2e0 as Double.
    int st = i;
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    String n = s.substring(st, i);
    if (n.isEmpty()) throw err("unexpected '" + c + "'");
    return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
  }

  private String str() {
    expect('"');
    StringBuilder b = new StringBuilder();
    for (char c; (c = s.charAt(i++)) != '"'; ) {
      if (c != '\\') { b.append(c); continue; }
      char e = s.charAt(i++);
      if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
      else b.append(switch (e) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> e; });
    }
    return b.toString();
  }

  static String write(Object v) {
    StringBuilder b = new StringBuilder();
    write(b, v);
    return b.toString();
  }

  private static void write(StringBuilder b, Object v) {
    if (v instanceof String) {
      b.append('"');
      for (char c : ((String) v).toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c == '\n') b.append("\\n");
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    } else if (v instanceof Map) {
      String sep = "{";
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        b.append(sep);
        write(b, String.valueOf(e.getKey()));
        b.append(':');
        write(b, e.getValue());
        sep = ",";
      }
      b.append(sep.equals("{") ? "{}" : "}");
    } else if (v instanceof List) {
      String sep = "[";
      for (Object o : (List<?>) v) {
        b.append(sep);
        write(b, o);
        sep = ",";
      }
      b.append(sep.equals("[") ? "[]" : "]");
    } else {
      b.append(v); // Number, Boolean or null
    }
  }

  /** An ordered map from key, value pairs. */
  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
    return m;
  }
}
