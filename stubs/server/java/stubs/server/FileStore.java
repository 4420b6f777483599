/*
 * Stand-in for the app's server (see ApiServer): its file store. It replaces the CDN of template
 * zips, preview pictures and videos and the update APK (GET /files/...), and the Alibaba OSS bucket
 * the upload config names (PUT, GET, HEAD /<bucket>/<key>: path-style, as the OSS SDK addresses an
 * IP endpoint). Built files go to <state>/generated, uploads and AI results to <state>/oss/<bucket>.
 * Preview MP4s are placeholders (a valid MP4 header, no tracks); so is the APK (a zip).
 */
package stubs.server;

import com.sun.net.httpserver.*;
import javax.imageio.*;
import java.awt.Color;
import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.util.*;
import java.util.zip.*;

final class FileStore {
  final File generated, bucketDir;
  final String bucket;

  FileStore(File stateDir, String bucket) {
    this.bucket = bucket;
    generated = new File(stateDir, "generated");
    bucketDir = new File(stateDir, "oss/" + bucket);
    bucketDir.mkdirs();
  }

  /** Zips the files of dir (sorted, fixed times: the same MD5 on every start); returns the MD5. */
  String buildZip(File dir, String name) throws IOException {
    File[] files = dir.listFiles(File::isFile);
    if (files == null || !new File(dir, "config.json").isFile()) throw new IOException("no config.json in " + dir);
    Arrays.sort(files);
    Map<String, byte[]> entries = new LinkedHashMap<>();
    for (File f : files) entries.put(f.getName(), Files.readAllBytes(f.toPath()));
    return md5(zip(name, entries));
  }

  void buildApk(String name, String version) throws IOException {
    zip(name, Map.of("README.txt", ("Placeholder update " + version + " from the app's stand-in server.\n").getBytes(StandardCharsets.UTF_8)));
  }

  private byte[] zip(String name, Map<String, byte[]> entries) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      for (var en : entries.entrySet()) {
        ZipEntry e = new ZipEntry(en.getKey());
        e.setTimeLocal(LocalDateTime.of(1980, 1, 2, 0, 0));
        zip.putNextEntry(e);
        zip.write(en.getValue());
      }
    }
    write(new File(generated, name), bytes.toByteArray());
    return bytes.toByteArray();
  }

  /** ftyp plus moov/mvhd with the duration, and no tracks. */
  void buildMp4(String name, int seconds) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(bytes);
    d.writeInt(20); d.writeBytes("ftypisom"); d.writeInt(512); d.writeBytes("isom");
    d.writeInt(116); d.writeBytes("moov"); d.writeInt(108); d.writeBytes("mvhd");
    d.write(new byte[12]); d.writeInt(1000); d.writeInt(seconds * 1000); // times, timescale, duration
    d.writeInt(0x00010000); d.writeShort(0x0100); d.write(new byte[10]); // rate, volume
    for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) d.writeInt(m);
    d.write(new byte[24]); d.writeInt(1); // next track id
    write(new File(generated, name), bytes.toByteArray());
  }

  /** A colour field with stripes (0), checks (1) or an oval (2). */
  static BufferedImage picture(int w, int h, Color color, int variant) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        double dx = (x - w / 2.0) / (w * 0.3), dy = (y - h * 0.45) / (h * 0.3);
        boolean mark = variant == 0 ? (x + y) / 24 % 2 == 0 : variant == 1 ? (x / 20 + y / 20) % 2 == 0 : dx * dx + dy * dy < 1;
        img.setRGB(x, y, (mark ? color.brighter() : variant == 2 ? color.darker() : color).getRGB());
      }
    }
    return img;
  }

  void writePng(String name, BufferedImage img) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ImageIO.write(img, "png", b);
    write(new File(generated, name), b.toByteArray());
  }

  /** Maps a URL or path this server gave out (/files/... or /<bucket>/...) to its file, or null. */
  File resolve(String url) {
    String path;
    try {
      path = URI.create(url.trim()).getRawPath();
    } catch (RuntimeException e) {
      return null;
    }
    if (path == null) return null;
    path = ("/" + URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8)).replaceAll("/{2,}", "/");
    if (path.contains("/../") || path.endsWith("/..")) return null;
    File f = path.startsWith("/files/") ? new File(generated, path.substring(7))
        : path.startsWith("/" + bucket + "/") ? new File(bucketDir, path.substring(bucket.length() + 2)) : null;
    return f != null && f.isFile() ? f : null;
  }

  /** The object key of a file in the bucket ("../.." for others). */
  String keyOf(File f) {
    return bucketDir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
  }

  void putObject(String key, byte[] body) throws IOException {
    write(new File(bucketDir, key), body);
  }

  static boolean validKey(String key) {
    String k = "/" + key + "/";
    return !key.isEmpty() && !key.endsWith("/") && !k.contains("/../") && !k.contains("/./");
  }

  /** Answers GET or HEAD, with one byte range if asked (okdownload and video caches ask). */
  static void serve(HttpExchange ex, File f, String etag) throws IOException {
    byte[] all = Files.readAllBytes(f.toPath());
    int from = 0, to = all.length - 1, code = 200;
    var h = ex.getResponseHeaders();
    String range = ex.getRequestHeaders().getFirst("Range");
    if (range != null && range.matches("bytes=\\d*-\\d*") && all.length > 0) {
      String[] p = range.substring(6).split("-", -1);
      if (p[0].isEmpty() && !p[1].isEmpty()) from = Math.max(0, all.length - Integer.parseInt(p[1]));
      else if (!p[0].isEmpty()) from = Integer.parseInt(p[0]);
      if (!p[0].isEmpty() && !p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
      if (from > to) {
        h.set("Content-Range", "bytes */" + all.length);
        ex.sendResponseHeaders(416, -1);
        return;
      }
      code = 206;
      h.set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
    }
    String n = f.getName().toLowerCase(), ext = n.substring(n.lastIndexOf('.') + 1);
    h.set("Content-Type", switch (ext) {
      case "png", "gif", "webp" -> "image/" + ext;
      case "jpg", "jpeg" -> "image/jpeg";
      case "mp4" -> "video/mp4";
      case "zip", "json" -> "application/" + ext;
      case "apk" -> "application/vnd.android.package-archive";
      default -> "application/octet-stream";
    });
    h.set("Accept-Ranges", "bytes");
    // Without an etag argument the tag is the lower-case hex MD5 of the served bytes, while OSS
    // quotes a simply uploaded object's MD5 in upper-case hex.
    h.set("ETag", "\"" + (etag != null ? etag : md5(all)) + "\"");
    int len = to - from + 1;
    if (ex.getRequestMethod().equals("HEAD")) {
      h.set("Content-Length", String.valueOf(len));
      ex.sendResponseHeaders(code, -1);
      return;
    }
    ex.sendResponseHeaders(code, len == 0 ? -1 : len);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(all, from, len);
    }
  }

  static void write(File f, byte[] data) throws IOException {
    f.getParentFile().mkdirs();
    File tmp = new File(f.getPath() + ".tmp");
    Files.write(tmp.toPath(), data);
    Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Lower-case hex, as the app's Md5Utils.md5File gives. */
  static String md5(byte[] data) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma (unsigned decimal). */
  static String crc64(byte[] data) {
    long crc = ~0L;
    for (byte x : data) {
      crc ^= x & 0xFF;
      for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
    }
    return Long.toUnsignedString(~crc);
  }
}
