/*
 * Stand-in for the app's own HTTP API server and file store, which can't be had here. It answers
 * every endpoint the app's Retrofit interfaces name, in the missing CommonResponse envelope
 * {code, message, data}: code 200 is success, any other code an error that the app's
 * RxSchedulers/ApiObserver turn into ApiException(message, code). Each answer is computed from the
 * request and the server's own state (<state>/state.json); the shipped data set is stubs/server/data.
 * Plain JDK 17 (com.sun.net.httpserver), bound to 127.0.0.1 only. One user: no sign-in or device id.
 * Bodies are plain JSON; if the app turns CryptoHelper.ENCRYPT_ENABLED on, nothing here decodes them.
 *
 * Start: java -cp <classes> stubs.server.ApiServer [port=18080] [stateDir] [dataDir]
 * In-process: ApiServer s = ApiServer.start(18080, stateDir); ... s.stop();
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
import java.util.concurrent.*;

public final class ApiServer {
  public static final int DEFAULT_PORT = 18080;
  public static final String BUCKET = "clipapp";
  static final int PAGE_SIZE = 10;

  private final HttpServer http;
  private final ExecutorService pool = Executors.newFixedThreadPool(4);
  private final File stateFile;
  private final FileStore store;
  private final Map<String, Object> state;
  private final Map<Integer, Map<String, Object>> templates = new LinkedHashMap<>();
  private final Map<Integer, String> zipMd5 = new LinkedHashMap<>();
  private final Map<String, Object> config, outAd, update, channels, effects, sign;
  private volatile Clock clock = Clock.systemDefaultZone();

  /** An answer with an error code; the HTTP status stays 200 so the app reads the envelope. */
  @SuppressWarnings("serial")
  static final class ApiError extends RuntimeException {
    final int code;
    ApiError(int code, String message) { super(message); this.code = code; }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    File state = new File(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/clipapp-server-state");
    ApiServer s = start(port, state, args.length > 2 ? new File(args[2]) : defaultDataDir());
    System.out.println("ApiServer on " + s.baseUrl() + " state " + state.getAbsolutePath());
  }

  public static ApiServer start(int port, File stateDir) throws IOException {
    return start(port, stateDir, defaultDataDir());
  }

  /** Starts on 127.0.0.1:port (0 = any free port; see port()). */
  public static ApiServer start(int port, File stateDir, File dataDir) throws IOException {
    System.setProperty("java.awt.headless", "true");
    return new ApiServer(port, stateDir, dataDir);
  }

  /** -Dstubs.server.data, else stubs/server/data or data under the working directory. */
  static File defaultDataDir() {
    for (String c : new String[]{System.getProperty("stubs.server.data"), "stubs/server/data", "data"})
      if (c != null && new File(c, "templates.json").isFile()) return new File(c);
    throw new IllegalStateException("data folder not found; set -Dstubs.server.data");
  }

  private ApiServer(int port, File stateDir, File dataDir) throws IOException {
    stateDir.mkdirs();
    stateFile = new File(stateDir, "state.json");
    state = stateFile.isFile() ? map(Json.parse(read(stateFile))) : new LinkedHashMap<>();
    store = new FileStore(stateDir, BUCKET);
    config = data(dataDir, "config.json");
    outAd = data(dataDir, "out_ad_config.json");
    update = data(dataDir, "update.json");
    channels = data(dataDir, "channels.json");
    effects = data(dataDir, "effects.json");
    sign = data(dataDir, "sign.json");
    var ts = list(data(dataDir, "templates.json").get("list"));
    ts.sort(Comparator.comparingInt(t -> -num(map(t).get("sort")))); // lists show the highest sort first
    for (Object o : ts) templates.put(num(map(o).get("id")), map(o));
    buildFiles(dataDir);
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.setExecutor(pool);
    http.createContext("/", this::handle);
    http.start();
  }

  public int port() { return http.getAddress().getPort(); }

  public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

  /** Lets a test move the day on: sign-in counts once per day of this clock. */
  public void setClock(Clock clock) { this.clock = clock; }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** The file store's shipped files: zips, pictures, placeholder videos and APK. */
  private void buildFiles(File dataDir) throws IOException {
    for (var t : templates.values()) {
      int id = num(t.get("id"));
      zipMd5.put(id, store.buildZip(new File(dataDir, "templates/" + id), "template/" + id + ".zip"));
      Color c = Color.decode(str(t.get("color")));
      store.writePng("pic/t" + id + ".png", FileStore.picture(180, 320, c, 0));
      store.writePng("pic/t" + id + "-cover.png", FileStore.picture(180, 320, c, 1));
      store.buildMp4("preview/" + id + ".mp4", num(t.get("duration")));
    }
    for (Object o : list(channels.get("list"))) {
      int id = num(map(o).get("channelId"));
      store.writePng("pic/c" + id + ".png", FileStore.picture(48, 48, new Color(0x3C78D8 + id * 0x151515), 1));
    }
    for (Object o : list(effects.get("list"))) {
      int id = num(map(o).get("id")), type = num(map(o).get("effect_type"));
      BufferedImage cover = FileStore.picture(240, 320, Color.decode(str(map(o).get("color"))), 2);
      store.writePng("pic/e" + id + ".png", cover);
      for (int n : stepNums()) store.writePng("pic/e" + id + "-" + n + ".png", ImageAi.effect(cover, type, n));
    }
    store.writePng("pic/sign-banner.png", FileStore.picture(600, 200, new Color(0xFF7A45), 0));
    String apk = str(update.get("download_url"));
    store.buildApk(apk.substring(apk.indexOf("files/") + 6), str(update.get("new_version")));
  }

  // HTTP

  private void handle(HttpExchange ex) {
    try {
      String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/"), method = ex.getRequestMethod();
      boolean get = method.equals("GET") || method.equals("HEAD");
      if (path.startsWith("/a/")) {
        api(ex, method, path);
      } else if (path.startsWith("/files/") && get) {
        File f = store.resolve(path);
        if (f == null) send(ex, 404, "text/plain", "no such file".getBytes());
        else FileStore.serve(ex, f, null);
      } else if (path.startsWith("/" + BUCKET + "/")) {
        object(ex, method, URLDecoder.decode(path.substring(BUCKET.length() + 2).replace("+", "%2B"), StandardCharsets.UTF_8));
      } else {
        send(ex, 404, "text/plain", "not found".getBytes());
      }
    } catch (Exception e) {
      e.printStackTrace();
      try {
        json(ex, 500, envelope(500, "server error: " + e, null));
      } catch (Exception ignored) { // headers already sent
      }
    } finally {
      ex.close();
    }
  }

  private void api(HttpExchange ex, String method, String path) throws IOException {
    if (!method.equals("POST")) {
      json(ex, 405, envelope(405, "use POST", null));
      return;
    }
    Req r = new Req(ex);
    try {
      Object data;
      synchronized (this) {
        data = route(path, r);
      }
      json(ex, 200, envelope(200, "success", data));
    } catch (ApiError e) {
      json(ex, e.getMessage().startsWith("no api") ? 404 : 200, envelope(e.code, e.getMessage(), null));
    }
  }

  private Object route(String path, Req r) throws IOException {
    switch (path) {
      case "/a/base/config": {
        var c = copy(config);
        String csj = r.opt("csjAppId", "");
        map(c.get("adsConfig")).put("sdkConfig", Json.obj("requestId", csj, "csj", csj));
        return c;
      }
      case "/a/base/outAdConfig": {
        var c = copy(outAd);
        c.put("requestId", r.opt("csjAppId", ""));
        return c;
      }
      case "/a/base/update": return update(r);
      case "/a/template/guide": return guide(r);
      case "/a/template/recommendList": return recommendList(r);
      case "/a/sign/info": return signInfo(r);
      case "/a/sign/signIn": return signIn();
      case "/a/sign/lotteryInfo": return lotteryEntity();
      case "/a/sign/lottery": return drawLottery();
      case "/a/sign/lotteryPhone": return lotteryPhone(r);
      case "/a/channel/list": return channelList(r);
      case "/a/template/list": return templateList(r);
      case "/a/template/likeList": {
        List<Map<String, Object>> liked = new ArrayList<>();
        for (Object id : likes()) liked.add(templateById(num(id)));
        return page(liked, r);
      }
      case "/a/template/detail": return templateEntity(templateById(r.integer("templateId")), r.base);
      case "/a/template/like": return like(r);
      case "/a/template/use": {
        int id = num(templateById(r.integer("templateId")).get("id"));
        stateMap("uses").put(String.valueOf(id), (long) uses(id) + 1);
        save();
        return Json.obj("templateId", id, "useCount", templateEntity(templates.get(id), r.base).get("useCount"));
      }
      case "/a/video/detail": return videoDetail(r);
      case "/a/video/bind": return bindVideo(r);
      case "/a/video/share": return videoShare(r);
      case "/a/url/sign": return signUrls(r);
      case "/a/segment": {
        File src = image(r.str("imageUrl"));
        int id = num(templateById(r.integer("templateId")).get("id"));
        String key = "app/result/segment-" + id + "-" + base(src) + ".png";
        return Json.obj("segmentImageUrl", storeImage(key, ImageAi.segment(readImage(src)), r), "templateId", id);
      }
      case "/a/effect/list": return effectList(r);
      case "/a/effect/effectConfig": return effectConfig(r);
      case "/a/effect/image": return effectImage(r);
      case "/a/upload/sts": return stsToken();
      case "/a/upload/config":
        return Json.obj("endpoint", r.base.substring(0, r.base.length() - 1), "bucket", BUCKET, "uploadDirPre", "local/");
      default: throw new ApiError(404, "no api " + path);
    }
  }

  /** The OSS side: PUT stores an object (needs an issued STS token), GET/HEAD serve it back. */
  private void object(HttpExchange ex, String method, String key) throws IOException {
    var h = ex.getResponseHeaders();
    h.set("x-oss-request-id", hex(24));
    if (!FileStore.validKey(key)) {
      ossError(ex, 400, "InvalidObjectName", "bad object key");
    } else if (method.equals("PUT")) {
      if (!authorized(ex)) {
        ossError(ex, 403, "InvalidAccessKeyId", "no valid STS token; ask /a/upload/sts");
        return;
      }
      // The body is stored as sent. A Content-MD5 request header is ignored here, whereas OSS
      // compares it with the body and refuses a mismatch with InvalidDigest.
      byte[] body = ex.getRequestBody().readAllBytes();
      synchronized (this) {
        store.putObject(key, body);
      }
      setExactCase(h, "ETag", "\"" + FileStore.md5(body).toUpperCase() + "\"");
      setExactCase(h, "x-oss-hash-crc64ecma", FileStore.crc64(body));
      ex.sendResponseHeaders(200, -1);
    } else if (method.equals("GET") || method.equals("HEAD")) {
      File f = store.resolve("/" + BUCKET + "/" + key);
      if (f == null) {
        ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        return;
      }
      byte[] all = Files.readAllBytes(f.toPath());
      h.set("x-oss-hash-crc64ecma", FileStore.crc64(all));
      FileStore.serve(ex, f, FileStore.md5(all).toUpperCase());
    } else {
      ossError(ex, 405, "MethodNotAllowed", method);
    }
  }

  /**
   * Sets a response header under its exact name. The JDK server files every name as "Etag"-style
   * (first letter upper, the rest lower), but the OSS Android SDK looks a PUT's headers up as
   * sent ("ETag") or in lower case only, so the name goes straight into the header map.
   */
  @SuppressWarnings("unchecked")
  private static void setExactCase(Headers h, String name, String value) {
    try {
      java.lang.reflect.Field map = Headers.class.getDeclaredField("map");
      java.lang.reflect.Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
      theUnsafe.setAccessible(true);
      sun.misc.Unsafe u = (sun.misc.Unsafe) theUnsafe.get(null);
      var names = (Map<String, List<String>>) u.getObject(h, u.objectFieldOffset(map));
      names.remove(name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase());
      names.put(name, new ArrayList<>(List.of(value)));
    } catch (ReflectiveOperationException | RuntimeException e) {
      h.set(name, value); // another JDK: the normalised name at least
    }
  }

  private synchronized boolean authorized(HttpExchange ex) {
    String token = ex.getRequestHeaders().getFirst("x-oss-security-token"), auth = ex.getRequestHeaders().getFirst("Authorization");
    for (Object o : list(state.get("tokens"))) {
      var t = map(o);
      if (((Number) t.get("expires")).longValue() < clock.millis()) continue;
      if (str(t.get("token")).equals(token)) return true;
      // Any Authorization header that merely contains an issued, unexpired accessKeyId is
      // accepted, so the V1 or V4 signature is never recomputed or compared. Real OSS checks the
      // signature against the secret and rejects a mismatch with SignatureDoesNotMatch.
      if (auth != null && auth.contains(str(t.get("accessKeyId")))) return true; // V1 or V4 signature
    }
    return false;
  }

  private static void ossError(HttpExchange ex, int status, String code, String msg) throws IOException {
    // The RequestId in the error body is always the fixed word local. OSS puts the same id there
    // as in its x-oss-request-id header, but here that header holds a fresh random value (set in
    // object()) that never appears in the body.
    send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
        + msg + "</Message><RequestId>local</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
  }

  // update

  /** Offers the update only when the request names an older version (field or header versionName). */
  private Object update(Req r) {
    String have = r.opt("versionName", r.opt("version", r.opt("appVersion", "")));
    String latest = str(update.get("new_version"));
    boolean newer = !have.isEmpty() && compareVersions(latest, have) > 0;
    return Json.obj("update", newer, "new_version", latest, "download_url", r.base + update.get("download_url"),
        "update_log", update.get("update_log"), "constraint", newer && Boolean.TRUE.equals(update.get("constraint")));
  }

  static int compareVersions(String a, String b) {
    String[] x = (a + ".0.0.0").split("\\D+"), y = (b + ".0.0.0").split("\\D+");
    for (int i = 0; i < 4; i++) if (!x[i].equals(y[i])) return Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
    return 0;
  }

  // templates

  /** An XsTemplateEntity: the data fields plus URLs, the zip's MD5, likes and uses. */
  private Map<String, Object> templateEntity(Map<String, Object> t, String base) {
    var e = copy(t);
    int id = num(t.get("id"));
    boolean liked = likes().contains((long) id);
    String pic = base + "files/pic/t" + id + ".png", mp4 = base + "files/preview/" + id + ".mp4";
    e.remove("color");
    e.remove("channels");
    e.putAll(Json.obj("contentType", 2, "previewName", t.get("name"), "previewPic", pic, "icon", pic, "coverLinkType", 2,
        "dynamicCoverLink", base + "files/pic/t" + id + "-cover.png", "previewMp4", mp4, "md5", zipMd5.get(id),
        "download", base + "files/template/" + id + ".zip", "useCount", String.valueOf(num(t.get("useCount")) + uses(id)),
        "isLike", liked, "likeCount", num(t.get("likeCount")) + (liked ? 1 : 0),
        "shareInfo", Json.obj("type", 1, "url", mp4, "title", t.get("name"), "desc", t.get("instructions"), "pic", pic)));
    return e;
  }

  private Map<String, Object> templateById(int id) {
    var t = templates.get(id);
    if (t == null) throw new ApiError(404, "no template " + id);
    return t;
  }


  /** A HomeListEntity page: field page (or pageNo) from 1, optional pageSize. */
  private Object page(List<Map<String, Object>> all, Req r) {
    int page = r.integer(r.has("pageNo") ? "pageNo" : "page"), size = r.has("pageSize") ? r.integer("pageSize") : PAGE_SIZE;
    if (page < 1 || size < 1) throw new ApiError(400, "page and pageSize start at 1");
    List<Object> items = new ArrayList<>();
    for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
      items.add(Json.obj("contentId", all.get(i).get("id"), "contentType", 2, "contentStr", Json.write(templateEntity(all.get(i), r.base))));
    return Json.obj("pageNo", page, "pageSize", size, "totalCount", all.size(), "totalPages", (all.size() + size - 1) / size, "list", items);
  }

  private List<Map<String, Object>> inChannel(int id) {
    List<Map<String, Object>> in = new ArrayList<>();
    for (var t : templates.values()) if (list(t.get("channels")).contains((long) id)) in.add(t);
    return in;
  }

  private Object channelList(Req r) {
    List<Object> out = new ArrayList<>();
    for (Object o : list(channels.get("list"))) {
      var c = copy(map(o));
      int id = num(c.get("channelId"));
      List<String> ids = new ArrayList<>();
      for (var t : inChannel(id)) ids.add(str(t.get("id")));
      c.put("icon", r.base + "files/pic/c" + id + ".png");
      c.put("templateIds", String.join(",", ids));
      out.add(c);
    }
    return Json.obj("list", out);
  }

  private Object templateList(Req r) {
    int channelId = r.integer("channelId");
    boolean known = false;
    for (Object o : list(channels.get("list"))) known |= num(map(o).get("channelId")) == channelId;
    if (!known) throw new ApiError(404, "no channel " + channelId);
    return page(inChannel(channelId), r);
  }

  /** type 1 likes, 2 unlikes; the liked list keeps the newest like first. */
  private Object like(Req r) {
    int type = r.integer("type"), id = num(templateById(r.integer("templateId")).get("id"));
    if (type != 1 && type != 2) throw new ApiError(400, "type must be 1 (like) or 2 (unlike)");
    likes().remove((Long) (long) id);
    if (type == 1) likes().add(0, (long) id);
    save();
    var t = templateEntity(templates.get(id), r.base);
    return Json.obj("templateId", id, "isLike", t.get("isLike"), "likeCount", t.get("likeCount"));
  }

  /** The guide is the highest-sorted template not used yet; once every one is used, the effect of the day. */
  private Object guide(Req r) {
    for (var t : templates.values()) {
      if (uses(num(t.get("id"))) == 0) return Json.obj("template", templateEntity(t, r.base));
    }
    List<Object> es = list(effectList(r).get("list"));
    return es.isEmpty() ? Json.obj() : Json.obj("effect", es.get((int) (today().toEpochDay() % es.size())));
  }

  /** The out-of-app recommendations: every template, highest sort first, their hours spread over the day from 0. */
  private Object recommendList(Req r) {
    List<Object> out = new ArrayList<>();
    for (var t : templates.values()) {
      var e = templateEntity(t, r.base);
      e.put("time", out.size() * 24 / templates.size());
      out.add(e);
    }
    return Json.obj("list", out);
  }

  @SuppressWarnings("unchecked")
  private List<Object> likes() { return (List<Object>) state.computeIfAbsent("likes", k -> new ArrayList<>()); }

  private int uses(int id) { return num(stateMap("uses").getOrDefault(String.valueOf(id), 0L)); }

  // sign-in and lottery

  private LocalDate today() { return LocalDate.now(clock); }

  private int signDays() { return num(stateMap("sign").getOrDefault("days", 0L)); }

  private Object signInfo(Req r) {
    int days = signDays();
    boolean today = today().toString().equals(stateMap("sign").get("last"));
    List<Map<String, Object>> all = new ArrayList<>(templates.values());
    var info = Json.obj("days", days, "first", days == 0 || (days == 1 && today) ? 1 : 0, "today", today ? 1 : 0,
        "tabTitle", today ? "今日已打卡" : "打卡", "dialogTitle", "已打卡" + days + "天");
    return Json.obj("openTitle", sign.get("openTitle"), "sign", info, "calendarTitle", sign.get("calendarTitle"),
        "banner", r.base + "files/pic/sign-banner.png", "notice", sign.get("notice"), "calendarDesc", sign.get("calendarDesc"),
        "template", templateEntity(all.get((int) (today().toEpochDay() % all.size())), r.base));
  }

  /** Counts once per day. */
  private Object signIn() {
    var s = stateMap("sign");
    if (today().toString().equals(s.get("last"))) throw new ApiError(409, "今天已经打卡了");
    s.put("days", (long) signDays() + 1);
    s.put("last", today().toString());
    save();
    return Json.obj("days", s.get("days"), "today", 1);
  }

  private Map<String, Object> lotteryEntity() {
    int days = signDays(), need = num(sign.get("lotteryDays"));
    var l = stateMap("lottery");
    boolean drawn = l.containsKey("position"), phone = l.containsKey("phone");
    int process = drawn ? 2 : days >= need ? 1 : 0;
    String tip = process == 0 ? "再打卡" + (need - days) + "天即可抽奖" : process == 1 ? "可以抽奖了" : phone ? "奖金已到账" : "请提交手机号领取奖金";
    return Json.obj("position", l.getOrDefault("position", 0L), "lotteryProcess", process, "moneyStatus", phone ? 1 : 0,
        "rule", sign.get("rule"), "wechat", sign.get("wechat"), "money", l.getOrDefault("money", ""), "tip", tip,
        "notice", sign.get("notice"), "needPhone", drawn && !phone ? 1 : 0);
  }

  /** The draw is made once and remembered; asking again gives the same result. */
  private Object drawLottery() {
    var l = stateMap("lottery");
    if (!l.containsKey("position")) {
      if (signDays() < num(sign.get("lotteryDays"))) throw new ApiError(409, "打卡满" + sign.get("lotteryDays") + "天才能抽奖");
      List<Object> prizes = list(sign.get("prizes"));
      int pos = new Random().nextInt(prizes.size());
      l.put("position", (long) pos);
      l.put("money", prizes.get(pos));
      l.put("drawnAt", Instant.now(clock).toString());
      save();
    }
    return lotteryEntity();
  }

  private Object lotteryPhone(Req r) {
    String phone = r.str("phone");
    if (!phone.matches("1[3-9]\\d{9}")) throw new ApiError(400, "手机号格式不正确");
    var l = stateMap("lottery");
    if (!l.containsKey("position")) throw new ApiError(409, "还没有抽奖");
    l.put("phone", phone);
    save();
    return Json.obj("phone", phone.substring(0, 3) + "****" + phone.substring(7), "moneyStatus", 1);
  }

  // effects and image "AI" (see ImageAi)

  private List<Integer> stepNums() {
    List<Integer> n = new ArrayList<>();
    for (Object s : list(effects.get("steps"))) if (num(map(s).get("num")) > 0) n.add(num(map(s).get("num")));
    return n;
  }

  private Map<String, Object> effectList(Req r) {
    List<Object> out = new ArrayList<>();
    for (Object o : list(effects.get("list"))) {
      var e = copy(map(o));
      e.remove("color");
      e.put("cover_img", r.base + "files/pic/e" + e.get("id") + ".png");
      out.add(e);
    }
    return Json.obj("list", out);
  }

  private Object effectConfig(Req r) {
    List<Object> out = new ArrayList<>();
    for (Object o : list(effects.get("list"))) {
      List<Object> steps = new ArrayList<>();
      for (Object s : list(effects.get("steps"))) {
        int n = num(map(s).get("num"));
        steps.add(Json.obj("title", map(s).get("title"), "num", n, "isSelected", false,
            "img", r.base + "files/pic/e" + map(o).get("id") + (n > 0 ? "-" + n : "") + ".png"));
      }
      out.add(Json.obj("name", map(o).get("title"), "tag", map(o).get("tag"), "effectType", map(o).get("effect_type"), "step", steps));
    }
    return out;
  }

  private Object effectImage(Req r) throws IOException {
    File src = image(r.str("imageUrl"));
    int type = r.integer("effectType"), n = r.integer("num");
    boolean known = false;
    for (Object o : list(effects.get("list"))) known |= num(map(o).get("effect_type")) == type;
    if (!known) throw new ApiError(404, "no effect type " + type);
    // -1 (the scan's first request) asks for the default strength: the first step, which the
    // result page shows the answer under
    if (n == -1) n = stepNums().get(0);
    if (!stepNums().contains(n)) throw new ApiError(400, "no effect step num " + n);
    String key = "app/result/effect-" + type + "-" + n + "-" + base(src) + ".png";
    return Json.obj("effectUrl", storeImage(key, ImageAi.effect(readImage(src), type, n), r));
  }

  private File image(String url) {
    File f = store.resolve(url);
    if (f == null) throw new ApiError(404, "no stored picture at " + url);
    return f;
  }

  private static BufferedImage readImage(File f) throws IOException {
    BufferedImage img = ImageIO.read(f);
    if (img == null) throw new ApiError(400, "not a picture: " + f.getName());
    return img;
  }

  private String storeImage(String key, BufferedImage img, Req r) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    ImageIO.write(img, "png", b);
    store.putObject(key, b.toByteArray());
    return r.base + BUCKET + "/" + key;
  }

  private static String base(File f) {
    return f.getName().replaceFirst("\\.[^.]*$", "").replaceAll("[^A-Za-z0-9_-]", "_");
  }

  // uploads and works

  private Object stsToken() {
    String id = "STS.local" + hex(12), token = hex(32);
    Instant exp = Instant.ofEpochSecond(clock.millis() / 1000 + 3600);
    @SuppressWarnings("unchecked")
    var tokens = (List<Object>) state.computeIfAbsent("tokens", k -> new ArrayList<>());
    tokens.add(Json.obj("accessKeyId", id, "token", token, "expires", exp.toEpochMilli()));
    while (tokens.size() > 20) tokens.remove(0);
    save();
    // The accessKeySecret is random and is not kept in the saved token list. Only the accessKeyId
    // and the securityToken are ever matched, and nothing could verify a signature made with the
    // secret. Real STS credentials are checked with that secret.
    return Json.obj("accessKeyId", id, "accessKeySecret", hex(32), "securityToken", token, "expiration", exp.toString());
  }

  /** urls: keys or URLs of stored objects, comma separated. */
  private Object signUrls(Req r) {
    List<Object> out = new ArrayList<>();
    for (String k : r.str("urls").split(",")) {
      String key = k.trim();
      File f = store.resolve(key.contains("://") ? key : "/" + BUCKET + "/" + key.replaceFirst("^/", ""));
      if (f == null) throw new ApiError(404, "no stored object " + key);
      out.add(Json.obj("key", store.keyOf(f), "url", r.base + BUCKET + "/" + store.keyOf(f)));
    }
    return Json.obj("list", out);
  }

  /** Binds a work to its uploaded video and cover; binding the same video again gives the same id. */
  /** Share data of a bound work: the work's own video file (type 1), its cover and its template's words. */
  private Object videoShare(Req r) {
    String id = r.str("videoId");
    var works = stateMap("works");
    if (!works.containsKey(id)) throw new ApiError(404, "no such video");
    var w = map(works.get(id));
    var t = templateById(num(w.get("templateId")));
    return Json.obj("type", 1, "url", r.base + BUCKET + "/" + w.get("videoKey"), "title", t.get("name"),
        "desc", t.get("instructions"), "pic", r.base + BUCKET + "/" + w.get("coverKey"));
  }
  private Object bindVideo(Req r) {
    File video = store.resolve(r.str("videoUrl")), cover = store.resolve(r.str("coverUrl"));
    int templateId = num(templateById(r.integer("templateId")).get("id"));
    if (video == null || store.keyOf(video).startsWith("..")) throw new ApiError(404, "video is not uploaded");
    if (cover == null) throw new ApiError(404, "cover is not uploaded");
    var works = stateMap("works");
    String videoKey = store.keyOf(video), id = null;
    for (var w : works.entrySet()) if (videoKey.equals(map(w.getValue()).get("videoKey"))) id = w.getKey();
    if (id == null) {
      id = String.valueOf(5001 + works.size());
      works.put(id, Json.obj("videoKey", videoKey, "coverKey", store.keyOf(cover), "templateId", (long) templateId,
          "uid", r.opt("uid", ""), "boundAt", Instant.now(clock).toString()));
      save();
    }
    return Json.obj("videoId", id, "videoUrl", r.base + BUCKET + "/" + videoKey,
        "coverUrl", r.base + BUCKET + "/" + map(works.get(id)).get("coverKey"));
  }

  /** videoIds: ids joined by commas; unknown ids are left out, none known is an error. */
  private Object videoDetail(Req r) {
    List<Object> out = new ArrayList<>();
    var works = stateMap("works");
    for (String id : r.str("videoIds").split("[,.\\s]+")) {
      if (!works.containsKey(id)) continue;
      var w = map(works.get(id));
      var t = templateEntity(templateById(num(w.get("templateId"))), r.base);
      out.add(Json.obj("videoId", id, "videoUrl", r.base + BUCKET + "/" + w.get("videoKey"),
          "coverUrl", r.base + BUCKET + "/" + w.get("coverKey"), "templateId", w.get("templateId"),
          "templateInfo", t, "shareInfo", t.get("shareInfo")));
    }
    if (out.isEmpty()) throw new ApiError(404, "no such video");
    return Json.obj("detailList", out);
  }

  // requests and helpers

  /** Form fields (body or query) and the base URL built from the Host header. */
  static final class Req {
    final Map<String, String> p = new LinkedHashMap<>();
    final String base;

    Req(HttpExchange ex) throws IOException {
      var h = ex.getRequestHeaders();
      base = "http://" + (h.containsKey("Host") ? h.getFirst("Host") : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
      form(ex.getRequestURI().getRawQuery());
      form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      for (String k : new String[]{"versionName", "appVersion"}) if (h.containsKey(k)) p.putIfAbsent(k, h.getFirst(k));
    }

    private void form(String s) {
      if (s == null || s.isEmpty()) return;
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
      }
    }

    boolean has(String k) { return p.containsKey(k); }

    String opt(String k, String def) { return p.getOrDefault(k, def); }

    String str(String k) {
      String v = p.get(k);
      if (v == null || v.isBlank()) throw new ApiError(400, "missing field " + k);
      return v;
    }

    int integer(String k) {
      try {
        return Integer.parseInt(str(k).trim());
      } catch (NumberFormatException e) {
        throw new ApiError(400, "field " + k + " is not a number");
      }
    }
  }

  static Map<String, Object> envelope(int code, String message, Object data) {
    return Json.obj("code", code, "message", message, "data", data);
  }

  private static void json(HttpExchange ex, int status, Object body) throws IOException {
    send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(b);
    }
  }

  private synchronized void save() {
    try {
      FileStore.write(stateFile, Json.write(state).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalStateException("cannot save " + stateFile, e);
    }
  }

  private Map<String, Object> stateMap(String k) { return map(state.computeIfAbsent(k, x -> new LinkedHashMap<String, Object>())); }

  /** A data file without its "_about" note. */
  private static Map<String, Object> data(File dir, String name) throws IOException {
    var m = map(Json.parse(read(new File(dir, name))));
    m.remove("_about");
    return m;
  }

  private static String read(File f) throws IOException { return Files.readString(f.toPath()); }

  private static Map<String, Object> copy(Map<String, Object> m) { return map(Json.parse(Json.write(m))); }

  @SuppressWarnings("unchecked")
  static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

  @SuppressWarnings("unchecked")
  static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

  static int num(Object o) { return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o)); }

  static String str(Object o) { return o == null ? "" : String.valueOf(o); }

  private static String hex(int chars) { return UUID.randomUUID().toString().replace("-", "").substring(0, chars); }
}
