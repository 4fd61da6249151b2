/*
 * Implements with plain Java bodies every method that the proxies of this package call, where a
 * SWIG module class of this kind declares each as a native method working on C++ objects. Each
 * pointer is a key of the HANDLES table, issued by put() from a counter that starts at 1, so 0
 * stays the null pointer. at() returns null for a handle that was freed or never issued, and the
 * caller then fails with a NullPointerException on first use. Events are built and delivered on
 * the calling thread.
 */
package com.dornefen.ptt;

import app.observer.Observer;
import app.ptt.core.PttpEventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native library libpttp (the PoC client behind the SWIG proxies) and for the
 * PoC (SIP), XDM and OTA servers it talks to. Plain Java: every native pointer is a key of a
 * handle table whose value is the Java object playing the native one (0 is null). Wrappers that
 * own what they get receive a handle of their own, so freeing it never touches shared state.
 *
 * What it does: settings by number, read from and written (sync) to the ini file named by
 * pttp_init_settings_path as key=value lines, with change listeners (key 119 = every key); the
 * SIP service states 0 idle, 1 unregistered, 2 waiting for network, 3 registering, 4 registered,
 * 13 invalid credentials (account 22 or password 6 empty); calls on groups and user lists, the
 * active call and the floor (0 idle, 2 taken by another user, 3 granted to this client), relayed
 * between the registered clients of this process with a call on the same group; IM messages; the
 * users and groups known from calls and messages; the presence of each client's user, told to the
 * clients that know the user; a voice recording (silence: there is no audio here) written under
 * the storage path when the own talkburst ends with recording on; OTA requests recorded. Events go
 * synchronously to the client's dispatcher and observer.
 */
public class PttpModuleJNI {
  static final int KEYS = 119;
  static final int USER = 0, GROUP = 1, CONTACT = -1;
  static final int TEXT = 0, AUDIO = 1;
  static final int FLOOR_IDLE = 0, FLOOR_TAKEN = 2, FLOOR_GRANTED = 3;
  static final int SIP_UNREGISTERED = 1, SIP_WAITING = 2, SIP_REGISTERING = 3, SIP_REGISTERED = 4;
  static final int SIP_INVALID_CREDENTIALS = 13;
  static final int OFFLINE = 0, ONLINE = 1, DO_NOT_DISTURB = 2, EMERGENCY = 3;
  static final int LICENSE_MISSING = 1, LICENSE_UNVERIFIABLE = 2;

  private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
  private static final AtomicLong NEXT = new AtomicLong();
  // The presence server: one presence (its value is the URI) and one location per user URI.
  private static final Map<String, Long> PRESENCES = new ConcurrentHashMap<>();
  private static final Map<String, Long> LOCATIONS = new ConcurrentHashMap<>();
  private static volatile String settingsPath;
  private static volatile int threadCount = 1;

  static long put(Object o) {
    if (o == null) {
      return 0;
    }
    long h = NEXT.incrementAndGet();
    HANDLES.put(h, o);
    return h;
  }

  static <T> T at(long h, Class<T> type) {
    return type.cast(HANDLES.get(h));
  }

  /**
   * A SWIG delete_ function runs the C++ destructor of the object behind the pointer. Freeing here
   * only drops the table entry, so the Java object lives on while anything else refers to it, such
   * as a Call still in its client's calls list or a Contact held by a UserList.
   */
  static void free(long h) {
    HANDLES.remove(h);
  }

  static List<Client> clients() {
    List<Client> clients = new ArrayList<>();
    for (Object o : HANDLES.values()) {
      if (o instanceof Client) {
        clients.add((Client) o);
      }
    }
    return clients;
  }

  static boolean asBool(String v) {
    return "true".equalsIgnoreCase(v.trim()) || asInt(v) != 0;
  }

  static int asInt(String v) {
    try {
      return "true".equalsIgnoreCase(v.trim()) ? 1 : Integer.parseInt(v.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** key=value lines with a numeric key; other lines (comments, sections) are skipped. */
  static final class Ini extends TreeMap<Integer, String> {
    static Ini read(String path) {
      if (path == null || !new File(path).isFile()) {
        return null;
      }
      Ini ini = new Ini();
      try {
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
          int eq = line.indexOf('=');
          try {
            ini.put(Integer.parseInt(line.substring(0, Math.max(eq, 0)).trim()), line.substring(eq + 1).trim());
          } catch (NumberFormatException e) {
            // not a setting line
          }
        }
      } catch (IOException e) {
        return null;
      }
      return ini;
    }
  }

  static final class Director {
    PttpSettingsListener self;
  }

  static final class Settings {
    final String path;
    final Map<Integer, String> values = new TreeMap<>();
    final List<Map.Entry<Integer, Director>> listeners = new ArrayList<>();
    Ini license;
    // The client these settings belong to: its user's emergency level (26) is published
    Client client;

    Settings(String path) {
      this.path = path;
      Ini ini = Ini.read(path);
      if (ini != null) {
        values.putAll(ini);
      }
    }

    Settings(Settings other) {
      path = other.path;
      values.putAll(other.values);
      license = other.license;
    }

    synchronized String get(int key) {
      String v = values.get(key);
      return v == null ? "" : v;
    }

    /** Stores the value and, outside the lock, calls the listeners of that key and of 119. */
    void set(int key, String value) {
      String v = value == null ? "" : value;
      String old;
      List<PttpSettingsListener> targets = new ArrayList<>();
      synchronized (this) {
        old = get(key);
        if (key < 0 || key >= KEYS || old.equals(v)) {
          return;
        }
        values.put(key, v);
        for (Map.Entry<Integer, Director> l : listeners) {
          if ((l.getKey() == key || l.getKey() == KEYS) && l.getValue().self != null) {
            targets.add(l.getValue().self);
          }
        }
      }
      for (PttpSettingsListener l : targets) {
        l.call(key, new PttpVariant(put(old), true), new PttpVariant(put(v), true));
      }
      if (key == 26 && client != null && client.sip.state == SIP_REGISTERED) {
        client.publish();
      }
    }

    synchronized void sync() {
      if (path == null) {
        return;
      }
      StringBuilder text = new StringBuilder();
      for (Map.Entry<Integer, String> e : values.entrySet()) {
        text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
      }
      try {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        // A failed write leaves the file as it was.
      }
    }
  }

  /** A user (nickname, URI), a group, or a contact whose kind the clients' knowledge decides. */
  static final class Contact {
    final String uri, nickname;
    final int type;

    Contact(String uri, String nickname, int type) {
      this.uri = uri == null ? "" : uri;
      this.nickname = nickname == null ? "" : nickname;
      this.type = type;
    }

    int type() {
      if (type != CONTACT) {
        return type;
      }
      for (Client c : clients()) {
        if (c.hasGroup(uri)) {
          return GROUP;
        }
      }
      return USER;
    }
  }

  static final class UserList extends ArrayList<Contact> {
  }

  static final class ByteArrayList extends ArrayList<String> {
  }

  static final class Loc {
    int latitude, longitude;
    boolean latitudeSet, longitudeSet;
  }

  /** A message; its call is the group (context) it was sent in, else the contact's one-to-one call. */
  static final class Msg {
    final int type;
    final Contact contact;
    final String context, content, mime;
    boolean outgoing;

    Msg(int type, Contact contact, String context, String content, String mime) {
      this.type = type;
      this.contact = contact;
      this.context = context == null ? "" : context;
      this.content = content == null ? "" : content;
      this.mime = mime;
    }

    String callId() {
      return context.isEmpty() ? contact.uri : context;
    }

    @Override
    public String toString() {
      return (outgoing ? "out " : "in ") + (type == TEXT ? "text" : "audio " + mime) + " call=" + callId() + " contact="
          + contact.uri + ": " + content;
    }
  }

  static final class Rec {
    int direction;
    String filename = "", groupUri = "", remoteNickname = "", remoteUri = "", senderNickname = "", senderUri = "";
  }

  static final class Ev {
    final Object payload;

    Ev(Object payload) {
      this.payload = payload;
    }
  }

  interface Make {
    PttpEvent make(long cPtr, boolean cMemoryOwn);
  }

  /**
   * A call: a group's (id = group URI), one user's (id = the user's URI) or several users' (id =
   * their URIs, also its group URI). Tag 4: made while the emergency level (26) was 4.
   */
  static final class Call {
    final Client client;
    final String id, groupUri;
    final List<Contact> users;
    final int tag;
    int floor = FLOOR_IDLE;
    String talker = "";
    long talkStart;

    Call(Client client, String id, String groupUri, List<Contact> users, int tag) {
      this.client = client;
      this.id = id;
      this.groupUri = groupUri;
      this.users = users;
      this.tag = tag;
    }
  }

  static final class Xdm {
    volatile int state;
  }

  static final class Sip {
    final Client client;
    volatile int state;

    Sip(Client client) {
      this.client = client;
    }

    void emit(Make make) {
      if (client != null) {
        client.emit(null, make);
      }
    }

    synchronized void connect(int mode) {
      if (state == SIP_REGISTERING || state == SIP_REGISTERED) {
        return;
      }
      if (mode == 0) {
        state = SIP_WAITING;
        return;
      }
      state = SIP_REGISTERING;
      emit(PttpSipRegisteringEvent::new);
      if (client != null && !client.settings.get(22).isEmpty() && !client.settings.get(6).isEmpty()) {
        state = SIP_REGISTERED;
        emit(PttpSipRegisteredEvent::new);
        client.publish();
        // The XDM server hands over the lists at once.
        client.xdm.state = 1;
        emit(PttpXdmcSynchronizeEvent::new);
      } else {
        state = SIP_INVALID_CREDENTIALS;
        emit(PttpSipRegistrationFailedEvent::new);
      }
    }

    synchronized void disconnect() {
      if (state < SIP_WAITING || state > SIP_REGISTERED) {
        return;
      }
      if (client != null) {
        client.endTalk();
        client.xdm.state = 0;
      }
      state = SIP_UNREGISTERED;
      emit(PttpSipUnregisteredEvent::new);
      if (client != null) {
        client.publish();
      }
    }
  }

  static final class Client {
    final Settings settings = new Settings(settingsPath);
    final Sip sip = new Sip(this);
    final Xdm xdm = new Xdm();
    final long h = put(this), settingsH = put(settings), sipH = put(sip), xdmH = put(xdm);
    final Map<String, Contact> users = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
    final List<Call> calls = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    // What the service applied to the client: tuning, paths, BSSID, OTA requests.
    final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    final Set<String> mediaPaths = Collections.synchronizedSet(new LinkedHashSet<String>());
    final List<String> otaRequests = Collections.synchronizedList(new ArrayList<String>());
    Call active;
    int recordings;
    volatile boolean doNotDisturb;
    volatile PttpEventDispatcher dispatcher;
    volatile Observer<? super PttpEvent> observer;

    Client() {
      settings.client = this;
      config.put("threads", threadCount);
      config.put("mediaPaths", mediaPaths);
      config.put("otaRequests", otaRequests);
    }

    String uri() {
      String domain = settings.get(23);
      return "sip:" + settings.get(22) + (domain.isEmpty() ? "" : "@" + domain);
    }

    void emit(Object payload, Make make) {
      PttpEventDispatcher d = dispatcher;
      Observer<? super PttpEvent> o = observer;
      if (d != null) {
        d.dispatch(make.make(put(new Ev(payload)), true));
      }
      if (o != null) {
        o.onNext(make.make(put(new Ev(payload)), true));
      }
    }

    synchronized boolean hasGroup(String uri) {
      return groups.containsKey(uri);
    }

    synchronized void know(Contact contact) {
      if (contact.type() == GROUP) {
        groups.putIfAbsent(contact.uri, new Contact(contact.uri, contact.nickname, GROUP));
      } else {
        users.putIfAbsent(contact.uri, new Contact(contact.uri, contact.nickname, USER));
      }
    }

    synchronized Call find(String id) {
      for (Call call : calls) {
        if (call.id.equals(id)) {
          return call;
        }
      }
      return null;
    }

    synchronized void call(String id, String groupUri, List<Contact> with) {
      Call call = find(id);
      if (call == null) {
        call = new Call(this, id, groupUri, with, asInt(settings.get(26)) == 4 ? 4 : 0);
        calls.add(call);
      }
      select(call);
    }

    synchronized void callGroup(Contact group) {
      groups.putIfAbsent(group.uri, group);
      call(group.uri, group.uri, new ArrayList<Contact>());
    }

    synchronized void callUsers(List<Contact> with) {
      if (with.isEmpty()) {
        return;
      }
      List<String> uris = new ArrayList<>();
      for (Contact user : with) {
        users.putIfAbsent(user.uri, user);
        uris.add(user.uri);
      }
      String id = String.join(",", uris);
      call(id, with.size() == 1 ? "" : id, new ArrayList<>(with));
    }

    synchronized void select(Call call) {
      if (calls.contains(call) && active != call) {
        active = call;
        if (call.floor == FLOOR_IDLE) {
          emit(null, PttpRefreshIdleCallEvent::new);
        }
      }
    }

    /**
     * Granted only while registered and no other user holds the floor of the call; with an active
     * call it is denied otherwise.
     */
    synchronized boolean requestFloor() {
      if (active == null) {
        return false;
      }
      if (sip.state != SIP_REGISTERED || active.floor == FLOOR_TAKEN) {
        emit(null, PttpTalkburstDeniedEvent::new);
        return false;
      }
      if (active.floor != FLOOR_GRANTED) {
        endTalk();
        active.floor = FLOOR_GRANTED;
        active.talker = settings.get(22);
        active.talkStart = System.nanoTime();
        emit(null, PttpTalkburstGrantedEvent::new);
        relay(active);
      }
      return true;
    }

    /**
     * The server hands a group call's floor on to the other registered clients with that call:
     * taken by this client's talker, or idle when it has none.
     */
    void relay(Call call) {
      if (call.groupUri.isEmpty()) {
        return;
      }
      for (Client c : clients()) {
        if (c != this && c.sip.state == SIP_REGISTERED) {
          c.floorChanged(call.groupUri, call.talker);
        }
      }
    }

    synchronized void floorChanged(String id, String talker) {
      Call call = find(id);
      if (call != null && call.floor != FLOOR_GRANTED) {
        call.floor = talker.isEmpty() ? FLOOR_IDLE : FLOOR_TAKEN;
        call.talker = talker;
        emit(null, talker.isEmpty() ? PttpTalkburstIdleEvent::new : PttpTalkburstTakenEvent::new);
      }
    }

    /** The presence server tells the other clients that know this client's user of its presence. */
    void publish() {
      String uri = uri();
      Long presence = PRESENCES.computeIfAbsent(uri, PttpModuleJNI::put);
      for (Client c : clients()) {
        if (c != this && c.knows(uri)) {
          c.emit(presence, PttpPocUpdatePresenceEvent::new);
        }
      }
    }

    synchronized boolean knows(String uri) {
      return users.containsKey(uri);
    }

    /** Ends the own talkburst: the floor goes idle and, with recording on, a recording is made. */
    synchronized boolean endTalk() {
      boolean ended = false;
      for (Call call : calls) {
        if (call.floor == FLOOR_GRANTED) {
          ended = true;
          call.floor = FLOOR_IDLE;
          call.talker = "";
          emit(null, PttpTalkburstIdleEvent::new);
          relay(call);
          record(call);
        }
      }
      return ended;
    }

    void record(Call call) {
      Object dir = config.get("storagePath");
      if (!Boolean.TRUE.equals(config.get("recording")) || dir == null || dir.toString().isEmpty()) {
        return;
      }
      File file = new File(dir.toString(), String.format(Locale.ROOT, "PTT_%tY%<tm%<td_%<tH%<tM%<tS_%d.wav", new Date(),
          ++recordings));
      if (!writeSilence(file, (System.nanoTime() - call.talkStart) / 1000000)) {
        return;
      }
      Rec rec = new Rec();
      rec.filename = file.getPath();
      rec.groupUri = call.groupUri;
      rec.senderNickname = settings.get(22);
      rec.senderUri = uri();
      if (call.groupUri.isEmpty()) {
        rec.remoteNickname = call.users.get(0).nickname;
        rec.remoteUri = call.users.get(0).uri;
      }
      emit(rec, PttpVoiceRecorderReceivedEvent::new);
    }

    synchronized void keep(Msg message) {
      messages.add(message);
      if (!message.context.isEmpty()) {
        groups.putIfAbsent(message.context, new Contact(message.context, "", GROUP));
      }
      know(message.contact);
    }
  }

  /** 8 kHz 16-bit mono WAV of silence lasting the talkburst. */
  static boolean writeSilence(File file, long millis) {
    int data = (int) Math.min(millis, 600000) * 16;
    ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
    b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2);
    b.putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(b.array());
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  static int presence(String uri) {
    for (Client c : clients()) {
      if (c.sip.state == SIP_REGISTERED && c.uri().equals(uri)) {
        return asInt(c.settings.get(26)) == 4 ? EMERGENCY : c.doNotDisturb ? DO_NOT_DISTURB : ONLINE;
      }
    }
    return OFFLINE;
  }

  static long locationOf(String uri) {
    return LOCATIONS.computeIfAbsent(uri, u -> put(new Loc()));
  }

  static Client client(long h) {
    return at(h, Client.class);
  }

  static Contact contact(long h) {
    return at(h, Contact.class);
  }

  static Call call(long h) {
    return at(h, Call.class);
  }

  static Msg message(long h) {
    return at(h, Msg.class);
  }

  static Loc loc(long h) {
    return at(h, Loc.class);
  }

  static Rec rec(long h) {
    return at(h, Rec.class);
  }

  // ---- the stand-in's view for runs and tests (the servers' side; no proxy calls these)

  /** What the service applied to the client (tuning, storage, media paths, BSSID, OTA requests). */
  public static Map<String, Object> pttp_config(long clientHandle) {
    return client(clientHandle).config;
  }

  /** Do-not-disturb as the client's user's own device publishes it to the presence server. */
  public static void pttp_presence_set_do_not_disturb(long presenceHandle, boolean on) {
    Client c = client(presenceHandle);
    c.doNotDisturb = on;
    if (c.sip.state == SIP_REGISTERED) {
      c.publish();
    }
  }

  /** The messages the client's IM holds, oldest first, one line each. */
  public static List<String> PttpIm_messages(long imHandle) {
    Client c = client(imHandle);
    List<String> lines = new ArrayList<>();
    synchronized (c) {
      for (Msg m : c.messages) {
        lines.add(m.toString());
      }
    }
    return lines;
  }

  // ---- module, client and its services

  public static void pttp_init_settings_path(String path) {
    settingsPath = path;
  }

  public static void pttp_set_thread_count(int count) {
    threadCount = count;
  }

  public static long new_NativeEngine() {
    // There is no audio here: the engine is an empty object.
    return put(new Object());
  }

  public static void delete_NativeEngine(long h) {
    free(h);
  }

  /** The stand-in has no audio path, so the audio engine handle is not used. */
  public static long new_pttp(long audioHandle) {
    return new Client().h;
  }

  public static void delete_pttp(long h) {
    Client c = client(h);
    if (c != null) {
      c.dispatcher = null;
      c.observer = null;
      free(c.settingsH);
      free(c.sipH);
      free(c.xdmH);
      free(h);
    }
  }

  public static long pttp_getSettings(long h, pttp self) {
    return client(h).settingsH;
  }

  // IM, account, sessions and presence are parts of the client: their handle is the client's.
  public static long pttp_getIm(long h, pttp self) {
    return client(h).h;
  }

  public static long pttp_getAccount(long h, pttp self) {
    return client(h).h;
  }

  public static long pttp_getSession(long h, pttp self) {
    return client(h).h;
  }

  public static long pttp_getPresence(long h) {
    return HANDLES.get(h) instanceof Client ? h : 0;
  }

  public static long pttp_getSipService(long h, pttp self) {
    return client(h).sipH;
  }

  public static long pttp_getXdmService(long h, pttp self) {
    return client(h).xdmH;
  }

  static long[] handles(List<?> items) {
    long[] ptrs = new long[items.size()];
    for (int i = 0; i < ptrs.length; i++) {
      ptrs[i] = put(items.get(i));
    }
    return ptrs;
  }

  public static long[] pttp_getCalls(long h, pttp self) {
    Client c = client(h);
    synchronized (c) {
      return handles(c.calls);
    }
  }

  public static long pttp_getCall(long h, pttp self, long contactPtr, PttpContact contact) {
    return put(client(h).find(contact(contactPtr).uri));
  }

  public static long[] pttp_getContacts(long h, pttp self) {
    Client c = client(h);
    synchronized (c) {
      List<Contact> contacts = new ArrayList<>(c.groups.values());
      contacts.addAll(c.users.values());
      return handles(contacts);
    }
  }

  public static long pttp_getUsers(long h, pttp self) {
    Client c = client(h);
    synchronized (c) {
      UserList list = new UserList();
      list.addAll(c.users.values());
      return put(list);
    }
  }

  public static long pttp_getUser(long h, pttp self, String uri) {
    Client c = client(h);
    synchronized (c) {
      return put(c.users.get(uri));
    }
  }

  public static long pttp_getGroup(long h, pttp self, String uri) {
    Client c = client(h);
    synchronized (c) {
      return put(c.groups.get(uri));
    }
  }

  public static boolean pttp_hasUser(long h, pttp self, String uri) {
    Client c = client(h);
    synchronized (c) {
      return c.users.containsKey(uri);
    }
  }

  public static boolean pttp_hasGroup(long h, pttp self, String uri) {
    return client(h).hasGroup(uri);
  }

  /** Features are granted by the licence applied to the settings. */
  public static boolean pttp_hasFeature(long h, pttp self, int feature) {
    Ini license = client(h).settings.license;
    return license != null && asBool(license.getOrDefault(feature, ""));
  }

  /** Stores the account (22, 6) in the settings file; a registered client unregisters first. */
  public static boolean pttp_switchUser(long h, pttp self, String username, String password) {
    Client c = client(h);
    if (username == null || username.isEmpty()) {
      return false;
    }
    c.sip.disconnect();
    c.settings.set(22, username);
    c.settings.set(6, password);
    c.settings.sync();
    return true;
  }

  public static boolean pttp_requestFloor(long h, pttp self) {
    return client(h).requestFloor();
  }

  public static boolean pttp_releaseFloor(long h, pttp self) {
    return client(h).endTalk();
  }

  public static void pttp_disconnect(long h, pttp self) {
    client(h).sip.disconnect();
  }

  public static void pttp_setEventDispatcher(long h, pttp self, PttpEventDispatcher dispatcher) {
    client(h).dispatcher = dispatcher;
  }

  public static void pttp_setEventObserver(long h, pttp self, Observer<? super PttpEvent> observer) {
    client(h).observer = observer;
  }

  public static void pttp_setTimers(long h, pttp self, int t10, int t10MaxTry, int t11, int t11MaxTry, int t13) {
    Map<String, Object> config = client(h).config;
    config.put("t10", t10);
    config.put("t10MaxTry", t10MaxTry);
    config.put("t11", t11);
    config.put("t11MaxTry", t11MaxTry);
    config.put("t13", t13);
  }

  public static void pttp_setMtu(long h, pttp self, int mtu) {
    client(h).config.put("mtu", mtu);
  }

  public static void pttp_setMss(long h, pttp self, int mss) {
    client(h).config.put("mss", mss);
  }

  public static void pttp_setNatDetection(long h, pttp self, boolean enabled) {
    client(h).config.put("natDetection", enabled);
  }

  public static void pttp_setJitter(long h, pttp self, int jitter) {
    client(h).config.put("jitter", jitter);
  }

  public static void pttp_setKeepAlive(long h, pttp self, int keepAlive) {
    client(h).config.put("keepAlive", keepAlive);
  }

  public static void pttp_setTbcpOptions(long h, pttp self, int requestPadding, int repeat) {
    client(h).config.put("tbRequestPadding", requestPadding);
    client(h).config.put("tbcpRepeat", repeat);
  }

  public static void pttp_setCodec(long h, pttp self, String codec) {
    client(h).config.put("codec", codec);
  }

  public static void pttp_addMediaPath(long h, pttp self, String path) {
    client(h).mediaPaths.add(path);
  }

  public static void pttp_setStoragePath(long h, pttp self, String path) {
    client(h).config.put("storagePath", path);
  }

  public static void pttp_setRecordingEnabled(long h, pttp self, boolean enabled) {
    client(h).config.put("recording", enabled);
  }

  public static void pttp_setBssid(long h, pttp self, String bssid) {
    client(h).config.put("bssid", bssid);
  }

  /** The OTA server stand-in records the request; it offers no update. */
  public static void pttp_checkForUpdates(long h, pttp self, String os, String version, String brand, boolean manual) {
    client(h).otaRequests.add("os=" + os + " version=" + version + " brand=" + brand + " manual=" + manual);
  }

  /** The presence server keeps the location as the client's user's. */
  public static void pttp_presence_update_location(long presenceHandle, long locPtr, PttpPresenceLocation location) {
    Loc from = loc(locPtr);
    if (from == null) {
      return;
    }
    Loc to = loc(locationOf(client(presenceHandle).uri()));
    synchronized (to) {
      to.latitude = from.latitude;
      to.longitude = from.longitude;
      to.latitudeSet = from.latitudeSet;
      to.longitudeSet = from.longitudeSet;
    }
  }

  public static String PttpAccount_getUsername(long h, PttpAccount self) {
    return client(h).settings.get(22);
  }

  public static void delete_PttpAccount(long h) {
    free(h);
  }

  public static void delete_PttpIm(long h) {
    free(h);
  }

  public static void PttpIm_send(long h, PttpIm self, long messagePtr, PttpTextMessage message) {
    Msg m = message(messagePtr);
    m.outgoing = true;
    client(h).keep(m);
  }

  public static void PttpIm_addMessage(long h, PttpIm self, long messagePtr, PttpAudioMessage message) {
    client(h).keep(message(messagePtr));
  }

  // ---- settings

  public static long new_PttpSettings__SWIG_0() {
    return put(new Settings(settingsPath));
  }

  public static long new_PttpSettings__SWIG_1(long otherPtr, PttpSettings other) {
    return put(new Settings(at(otherPtr, Settings.class)));
  }

  /** Settings of an audio engine: the stand-in's engine has none of its own, so the file's. */
  public static long new_PttpSettings__SWIG_2(long enginePtr) {
    return put(new Settings(settingsPath));
  }

  public static void delete_PttpSettings(long h) {
    free(h);
  }

  public static void PttpSettings_addListener(long h, PttpSettings self, int key, long listenerPtr,
      PttpSettingsListener listener) {
    Settings s = at(h, Settings.class);
    synchronized (s) {
      s.listeners.add(new AbstractMap.SimpleEntry<>(key, at(listenerPtr, Director.class)));
    }
  }

  public static void PttpSettings_removeListener(long h, PttpSettings self, long listenerPtr,
      PttpSettingsListener listener) {
    Settings s = at(h, Settings.class);
    Director d = at(listenerPtr, Director.class);
    synchronized (s) {
      s.listeners.removeIf(l -> l.getValue() == d);
    }
  }

  public static long PttpSettings_get(long h, PttpSettings self, int key) {
    return put(at(h, Settings.class).get(key));
  }

  public static boolean PttpSettings_getBool(long h, PttpSettings self, int key) {
    return asBool(at(h, Settings.class).get(key));
  }

  public static int PttpSettings_getInt(long h, PttpSettings self, int key) {
    return asInt(at(h, Settings.class).get(key));
  }

  public static String PttpSettings_getString(long h, PttpSettings self, int key) {
    return at(h, Settings.class).get(key);
  }

  public static void PttpSettings_setBool(long h, PttpSettings self, int key, boolean value) {
    at(h, Settings.class).set(key, String.valueOf(value));
  }

  public static void PttpSettings_setInt(long h, PttpSettings self, int key, int value) {
    at(h, Settings.class).set(key, String.valueOf(value));
  }

  public static void PttpSettings_setString(long h, PttpSettings self, int key, String value) {
    at(h, Settings.class).set(key, value);
  }

  public static void PttpSettings_sync(long h, PttpSettings self) {
    at(h, Settings.class).sync();
  }

  /** Applies the licence's key=value entries as settings; no licence (0) changes nothing. */
  public static void PttpSettings_initFromLicense(long h, PttpSettings self, long licensePtr, PttpLicense license) {
    Settings s = at(h, Settings.class);
    Ini lic = at(licensePtr, Ini.class);
    if (lic != null) {
      s.license = lic;
      for (Map.Entry<Integer, String> e : lic.entrySet()) {
        s.set(e.getKey(), e.getValue());
      }
    }
  }

  public static long PttpLicense_load(String path) {
    return put(Ini.read(path));
  }

  /** The stand-in holds no licence key, so no licence can be verified: never 0. */
  public static int PttpLicense_verify(long licensePtr, PttpLicense license, long settingsPtr, PttpSettings settings) {
    return at(licensePtr, Ini.class) == null ? LICENSE_MISSING : LICENSE_UNVERIFIABLE;
  }

  public static void delete_PttpLicense(long h) {
    free(h);
  }

  public static void delete_PttpVariant(long h) {
    free(h);
  }

  public static boolean PttpVariant_toBool(long h, PttpVariant self) {
    return asBool(at(h, String.class));
  }

  public static int PttpVariant_toInt(long h, PttpVariant self) {
    return asInt(at(h, String.class));
  }

  public static String PttpVariant_toString(long h, PttpVariant self) {
    return at(h, String.class);
  }

  public static long new_PttpSettingsListener() {
    return put(new Director());
  }

  /**
   * The SWIG runtime stores the Java listener in the director, weakly when weakGlobal is true.
   * Here memOwn and weakGlobal are ignored, and the director always keeps a plain reference until
   * delete_PttpSettingsListener clears it.
   */
  public static void PttpSettingsListener_director_connect(PttpSettingsListener self, long h, boolean memOwn,
      boolean weakGlobal) {
    at(h, Director.class).self = self;
  }

  /**
   * The SWIG runtime switches the director's reference to the Java listener between a weak and a
   * strong global reference. Here the body is empty and takeOrRelease is ignored.
   */
  public static void PttpSettingsListener_change_ownership(PttpSettingsListener self, long h, boolean takeOrRelease) {
    // The director keeps a strong reference to the Java listener whoever owns it.
  }

  /** The native base listener ignores changes; subclasses override call(). */
  public static void PttpSettingsListener_call(long h, PttpSettingsListener self, int key, long oldPtr,
      PttpVariant oldValue, long newPtr, PttpVariant newValue) {
  }

  public static void delete_PttpSettingsListener(long h) {
    Director d = at(h, Director.class);
    if (d != null) {
      d.self = null;
    }
    free(h);
  }

  // ---- SIP and XDM

  public static long new_PttpSipService() {
    return put(new Sip(null));
  }

  public static void delete_PttpSipService(long h) {
    free(h);
  }

  public static void PttpSipService_connect(long h, PttpSipService self, int mode) {
    at(h, Sip.class).connect(mode);
  }

  public static void PttpSipService_disconnect(long h, PttpSipService self) {
    at(h, Sip.class).disconnect();
  }

  public static int PttpSipService_getState(long h, PttpSipService self) {
    return at(h, Sip.class).state;
  }

  public static boolean PttpSipService_isConnected(long h, PttpSipService self) {
    return at(h, Sip.class).state == SIP_REGISTERED;
  }

  public static boolean PttpSipService_isConnectedOrConnecting(long h, PttpSipService self) {
    int state = at(h, Sip.class).state;
    return state >= SIP_WAITING && state <= SIP_REGISTERED;
  }

  public static boolean PttpSipService_isWaitingForNetworkConnection(long h, PttpSipService self) {
    return at(h, Sip.class).state == SIP_WAITING;
  }

  public static long new_PttpXdmService() {
    return put(new Xdm());
  }

  public static void delete_PttpXdmService(long h) {
    free(h);
  }

  public static int PttpXdmService_getState(long h, PttpXdmService self) {
    return at(h, Xdm.class).state;
  }

  public static long new_PttpSipUri__SWIG_0() {
    return put("");
  }

  public static long new_PttpSipUri__SWIG_1(String uri) {
    return put(uri == null ? "" : uri);
  }

  public static void delete_PttpSipUri(long h) {
    free(h);
  }

  // ---- sessions and calls

  public static void delete_PttpSessions(long h) {
    free(h);
  }

  public static void PttpSessions_call__SWIG_1(long h, PttpSessions self, long groupPtr, PttpGroup group) {
    Contact g = contact(groupPtr);
    if (g != null) {
      client(h).callGroup(g);
    }
  }

  public static void PttpSessions_call__SWIG_5(long h, PttpSessions self, long usersPtr, PttpUserList users) {
    client(h).callUsers(at(usersPtr, UserList.class));
  }

  /** A call with no id when none is active. */
  public static long PttpSessions_getActiveCall(long h, PttpSessions self) {
    Client c = client(h);
    synchronized (c) {
      return put(c.active != null ? c.active : new Call(null, "", "", new ArrayList<Contact>(), 0));
    }
  }

  public static boolean PttpSessions_hasActiveCall(long h, PttpSessions self) {
    Client c = client(h);
    synchronized (c) {
      return c.active != null;
    }
  }

  public static void delete_PttpCall(long h) {
    free(h);
  }

  public static String PttpCall_getId(long h, PttpCall self) {
    return call(h).id;
  }

  public static String PttpCall_getTalker(long h, PttpCall self) {
    return call(h).talker;
  }

  public static int PttpCall_getFloorState(long h, PttpCall self) {
    return call(h).floor;
  }

  public static int PttpCall_getTag(long h, PttpCall self) {
    return call(h).tag;
  }

  public static void PttpCall_select(long h, PttpCall self) {
    Call call = call(h);
    if (call.client != null) {
      call.client.select(call);
    }
  }

  // ---- contacts, users, groups, lists

  public static long new_PttpContact(String uri) {
    return put(new Contact(uri, "", CONTACT));
  }

  public static void delete_PttpContact(long h) {
    free(h);
  }

  public static int PttpContact_getType(long h, PttpContact self) {
    return contact(h).type();
  }

  public static String PttpContact_getUri(long h, PttpContact self) {
    return contact(h).uri;
  }

  public static long new_PttpGroup(String uri) {
    return put(new Contact(uri, "", GROUP));
  }

  public static void delete_PttpGroup(long h) {
    free(h);
  }

  public static long PttpUser_SWIGUpcast(long h) {
    return h;
  }

  public static long new_PttpUser__SWIG_0() {
    return put(new Contact("", "", USER));
  }

  public static long new_PttpUser__SWIG_1(String nickname, String uri) {
    return put(new Contact(uri, nickname, USER));
  }

  public static long new_PttpUser__SWIG_3(long contactPtr, PttpContact contact) {
    Contact c = contact(contactPtr);
    return put(new Contact(c.uri, c.nickname, USER));
  }

  public static void delete_PttpUser(long h) {
    free(h);
  }

  /** The contact's own object, as a cast of the pointer; 0 when the contact is a group. */
  public static long PttpUser_cast(long contactPtr, PttpContact contact) {
    Contact c = contact(contactPtr);
    return c != null && c.type() == USER ? contactPtr : 0;
  }

  public static long PttpUser_clone(long h, PttpUser self) {
    Contact c = contact(h);
    return put(new Contact(c.uri, c.nickname, USER));
  }

  public static long PttpUser_getLocation(long h, PttpUser self) {
    return locationOf(contact(h).uri);
  }

  public static long PttpUser_getPresence(long h, PttpUser self) {
    return PRESENCES.computeIfAbsent(contact(h).uri, PttpModuleJNI::put);
  }

  /**
   * A user is hidden to its own client only. The client asking is the app's: the newest one whose
   * events are dispatched.
   */
  public static boolean PttpUser_isHidden(long h, PttpUser self) {
    Client app = null;
    for (Client c : clients()) {
      if (c.dispatcher != null && (app == null || c.h > app.h)) {
        app = c;
      }
    }
    return app != null && app.uri().equals(contact(h).uri);
  }

  public static long new_PttpUserList__SWIG_0() {
    return put(new UserList());
  }

  public static void delete_PttpUserList(long h) {
    free(h);
  }

  public static long PttpUserList_get(long h, PttpUserList self, int index) {
    return put(at(h, UserList.class).get(index));
  }

  public static long PttpUserList_set(long h, PttpUserList self, int index, long userPtr, PttpUser user) {
    return put(at(h, UserList.class).set(index, contact(userPtr)));
  }

  public static void PttpUserList_add__SWIG_1(long h, PttpUserList self, int index, long userPtr, PttpUser user) {
    at(h, UserList.class).add(index, contact(userPtr));
  }

  public static boolean PttpUserList_add__SWIG_0(long h, PttpUserList self, long userPtr, PttpUser user) {
    return at(h, UserList.class).add(contact(userPtr));
  }

  public static long PttpUserList_remove__SWIG_0(long h, PttpUserList self, int index) {
    return put(at(h, UserList.class).remove(index));
  }

  public static void PttpUserList_clear(long h, PttpUserList self) {
    at(h, UserList.class).clear();
  }

  public static long PttpUserList_clone(long h, PttpUserList self) {
    UserList copy = new UserList();
    copy.addAll(at(h, UserList.class));
    return put(copy);
  }

  public static int PttpUserList_size(long h, PttpUserList self) {
    return at(h, UserList.class).size();
  }

  public static boolean PttpUserList_contains(long h, PttpUserList self, long userPtr, PttpUser user) {
    String uri = contact(userPtr).uri;
    for (Contact c : at(h, UserList.class)) {
      if (c.uri.equals(uri)) {
        return true;
      }
    }
    return false;
  }

  public static long new_SWIGTYPE_p_QByteArrayList__SWIG_0() {
    return put(new ByteArrayList());
  }

  public static void delete_SWIGTYPE_p_QByteArrayList(long h) {
    free(h);
  }

  public static long SWIGTYPE_p_QByteArrayList_get(long h, SWIGTYPE_p_QByteArrayList self, int index) {
    return put(at(h, ByteArrayList.class).get(index));
  }

  public static long SWIGTYPE_p_QByteArrayList_set(long h, SWIGTYPE_p_QByteArrayList self, int index, long arrayPtr) {
    return put(at(h, ByteArrayList.class).set(index, NativeByteArray_toString(arrayPtr)));
  }

  public static void SWIGTYPE_p_QByteArrayList_add__SWIG_1(long h, SWIGTYPE_p_QByteArrayList self, int index,
      long arrayPtr) {
    at(h, ByteArrayList.class).add(index, NativeByteArray_toString(arrayPtr));
  }

  public static boolean SWIGTYPE_p_QByteArrayList_add__SWIG_0(long h, SWIGTYPE_p_QByteArrayList self, long arrayPtr) {
    return at(h, ByteArrayList.class).add(NativeByteArray_toString(arrayPtr));
  }

  public static long SWIGTYPE_p_QByteArrayList_remove__SWIG_0(long h, SWIGTYPE_p_QByteArrayList self, int index) {
    return put(at(h, ByteArrayList.class).remove(index));
  }

  public static void SWIGTYPE_p_QByteArrayList_clear(long h, SWIGTYPE_p_QByteArrayList self) {
    at(h, ByteArrayList.class).clear();
  }

  public static long SWIGTYPE_p_QByteArrayList_clone(long h, SWIGTYPE_p_QByteArrayList self) {
    ByteArrayList copy = new ByteArrayList();
    copy.addAll(at(h, ByteArrayList.class));
    return put(copy);
  }

  public static int SWIGTYPE_p_QByteArrayList_size(long h, SWIGTYPE_p_QByteArrayList self) {
    return at(h, ByteArrayList.class).size();
  }

  /** A byte array is a Java string in the table; every getter hands out a copy of its own. */
  public static String NativeByteArray_toString(long h) {
    String text = at(h, String.class);
    return text == null ? "" : text;
  }

  public static void delete_NativeByteArray(long h) {
    free(h);
  }

  // ---- presence

  public static long new_PttpPresencePoc__SWIG_0() {
    return put("");
  }

  public static void delete_PttpPresencePoc(long h) {
    free(h);
  }

  public static int PttpPresencePoc_getState(long h, PttpPresencePoc self) {
    return presence(at(h, String.class));
  }

  public static boolean PttpPresencePoc_isDoNotDisturb(long h, PttpPresencePoc self) {
    return presence(at(h, String.class)) == DO_NOT_DISTURB;
  }

  public static boolean PttpPresencePoc_isEmergency(long h, PttpPresencePoc self) {
    return presence(at(h, String.class)) == EMERGENCY;
  }

  public static boolean PttpPresencePoc_isOffline(long h, PttpPresencePoc self) {
    return presence(at(h, String.class)) == OFFLINE;
  }

  public static boolean PttpPresencePoc_isOnline(long h, PttpPresencePoc self) {
    return presence(at(h, String.class)) == ONLINE;
  }

  public static long new_PttpPresenceLocation__SWIG_0() {
    return put(new Loc());
  }

  public static void delete_PttpPresenceLocation(long h) {
    free(h);
  }

  public static int PttpPresenceLocation_latitude_get(long h, PttpPresenceLocation self) {
    return loc(h).latitude;
  }

  public static int PttpPresenceLocation_longitude_get(long h, PttpPresenceLocation self) {
    return loc(h).longitude;
  }

  public static void PttpPresenceLocation_latitude_set(long h, PttpPresenceLocation self, int value) {
    loc(h).latitude = value;
    loc(h).latitudeSet = true;
  }

  public static void PttpPresenceLocation_longitude_set(long h, PttpPresenceLocation self, int value) {
    loc(h).longitude = value;
    loc(h).longitudeSet = true;
  }

  /** Both coordinates set and in range (degrees times 1e6). */
  public static boolean PttpPresenceLocation_isValid(long h, PttpPresenceLocation self) {
    Loc l = loc(h);
    return l.latitudeSet && l.longitudeSet && Math.abs(l.latitude) <= 90000000 && Math.abs(l.longitude) <= 180000000;
  }

  // ---- messages

  public static void delete_PttpMessage(long h) {
    free(h);
  }

  public static String PttpMessage_getCallId(long h, PttpMessage self) {
    return message(h).callId();
  }

  public static int PttpMessage_getType(long h, PttpMessage self) {
    return message(h).type;
  }

  public static boolean PttpMessage_isOutgoing(long h, PttpMessage self) {
    return message(h).outgoing;
  }

  public static long PttpTextMessage_SWIGUpcast(long h) {
    return h;
  }

  public static void delete_PttpTextMessage(long h) {
    free(h);
  }

  public static long new_PttpTextMessage__SWIG_0() {
    return put(new Msg(TEXT, new Contact("", "", CONTACT), "", "", "text/plain"));
  }

  public static long new_PttpTextMessage__SWIG_1(long contactPtr, PttpContact contact, String content) {
    return put(new Msg(TEXT, contact(contactPtr), "", content, "text/plain"));
  }

  /** context: the group (its URI) the message is sent in. */
  public static long new_PttpTextMessage__SWIG_3(long contactPtr, PttpContact contact, String content, String context) {
    return put(new Msg(TEXT, contact(contactPtr), context, content, "text/plain"));
  }

  public static long PttpAudioMessage_SWIGUpcast(long h) {
    return h;
  }

  public static void delete_PttpAudioMessage(long h) {
    free(h);
  }

  public static long new_PttpAudioMessage__SWIG_0(long userPtr, PttpUser user, long groupPtr, PttpGroup group,
      String path, String mime) {
    return put(new Msg(AUDIO, contact(userPtr), contact(groupPtr).uri, path, mime));
  }

  public static long new_PttpAudioMessage__SWIG_1(long userPtr, PttpUser user, String path, String mime) {
    return put(new Msg(AUDIO, contact(userPtr), "", path, mime));
  }

  public static void PttpAudioMessage_setOutgoing(long h, PttpAudioMessage self, boolean outgoing) {
    message(h).outgoing = outgoing;
  }

  // ---- voice recorder event struct

  public static long new__pttp_voice_recorder_event_s() {
    return put(new Rec());
  }

  public static void delete__pttp_voice_recorder_event_s(long h) {
    free(h);
  }

  public static int _pttp_voice_recorder_event_s_direction_get(long h, _pttp_voice_recorder_event_s self) {
    return rec(h).direction;
  }

  public static long _pttp_voice_recorder_event_s_filename_get(long h, _pttp_voice_recorder_event_s self) {
    return put(rec(h).filename);
  }

  public static long _pttp_voice_recorder_event_s_group_uri_get(long h, _pttp_voice_recorder_event_s self) {
    return put(rec(h).groupUri);
  }

  public static long _pttp_voice_recorder_event_s_remote_nickname_get(long h, _pttp_voice_recorder_event_s self) {
    return put(rec(h).remoteNickname);
  }

  public static long _pttp_voice_recorder_event_s_remote_uri_get(long h, _pttp_voice_recorder_event_s self) {
    return put(rec(h).remoteUri);
  }

  public static long _pttp_voice_recorder_event_s_sender_nickname_get(long h, _pttp_voice_recorder_event_s self) {
    return put(rec(h).senderNickname);
  }

  public static long _pttp_voice_recorder_event_s_sender_uri_get(long h, _pttp_voice_recorder_event_s self) {
    return put(rec(h).senderUri);
  }

  // ---- events: the base pointer is the event's own handle

  static Object payload(long h) {
    return at(h, Ev.class).payload;
  }

  public static void delete_PttpEvent(long h) {
    free(h);
  }

  /** The recording an event carries; an event made empty carries an empty one. */
  public static long PttpVoiceRecorderReceivedEvent_voice_recorder_event(long h, PttpVoiceRecorderReceivedEvent self) {
    Object rec = payload(h);
    return put(rec instanceof Rec ? rec : new Rec());
  }

  public static long PttpPocUpdatePresenceEvent_presence(long h, PttpPocUpdatePresenceEvent self) {
    Object presence = payload(h);
    return presence instanceof Long ? (Long) presence : 0;
  }

  public static long PttpSipUpdateLocationEvent_presence(long h, PttpSipUpdateLocationEvent self) {
    Object location = payload(h);
    return location instanceof Long ? (Long) location : 0;
  }

  public static long PttpPocPresenceSubscriptionStatusEvent_SWIGUpcast(long h) { return h; }
  public static long PttpPocUpdatePresenceEvent_SWIGUpcast(long h) { return h; }
  public static long PttpReconnectTimerDoneEvent_SWIGUpcast(long h) { return h; }
  public static long PttpReconnectTimerTickEvent_SWIGUpcast(long h) { return h; }
  public static long PttpRefreshIdleCallEvent_SWIGUpcast(long h) { return h; }
  public static long PttpSipRegisteredEvent_SWIGUpcast(long h) { return h; }
  public static long PttpSipRegisteringEvent_SWIGUpcast(long h) { return h; }
  public static long PttpSipRegistrationFailedEvent_SWIGUpcast(long h) { return h; }
  public static long PttpSipUnregisteredEvent_SWIGUpcast(long h) { return h; }
  public static long PttpSipUpdateLocationEvent_SWIGUpcast(long h) { return h; }
  public static long PttpStatusLocationRefreshEvent_SWIGUpcast(long h) { return h; }
  public static long PttpStatusPublishedEvent_SWIGUpcast(long h) { return h; }
  public static long PttpTalkburstDeniedEvent_SWIGUpcast(long h) { return h; }
  public static long PttpTalkburstGrantedEvent_SWIGUpcast(long h) { return h; }
  public static long PttpTalkburstIdleEvent_SWIGUpcast(long h) { return h; }
  public static long PttpTalkburstRevokedEvent_SWIGUpcast(long h) { return h; }
  public static long PttpTalkburstTakenEvent_SWIGUpcast(long h) { return h; }
  public static long PttpVoiceRecorderReceivedEvent_SWIGUpcast(long h) { return h; }
  public static long PttpXdmcSynchronizeEvent_SWIGUpcast(long h) { return h; }

  public static void delete_PttpPocPresenceSubscriptionStatusEvent(long h) { free(h); }
  public static void delete_PttpPocUpdatePresenceEvent(long h) { free(h); }
  public static void delete_PttpReconnectTimerDoneEvent(long h) { free(h); }
  public static void delete_PttpReconnectTimerTickEvent(long h) { free(h); }
  public static void delete_PttpRefreshIdleCallEvent(long h) { free(h); }
  public static void delete_PttpSipRegisteredEvent(long h) { free(h); }
  public static void delete_PttpSipRegisteringEvent(long h) { free(h); }
  public static void delete_PttpSipRegistrationFailedEvent(long h) { free(h); }
  public static void delete_PttpSipUnregisteredEvent(long h) { free(h); }
  public static void delete_PttpSipUpdateLocationEvent(long h) { free(h); }
  public static void delete_PttpStatusLocationRefreshEvent(long h) { free(h); }
  public static void delete_PttpStatusPublishedEvent(long h) { free(h); }
  public static void delete_PttpTalkburstDeniedEvent(long h) { free(h); }
  public static void delete_PttpTalkburstGrantedEvent(long h) { free(h); }
  public static void delete_PttpTalkburstIdleEvent(long h) { free(h); }
  public static void delete_PttpTalkburstRevokedEvent(long h) { free(h); }
  public static void delete_PttpTalkburstTakenEvent(long h) { free(h); }
  public static void delete_PttpVoiceRecorderReceivedEvent(long h) { free(h); }
  public static void delete_PttpXdmcSynchronizeEvent(long h) { free(h); }

  public static long new_PttpPocPresenceSubscriptionStatusEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpPocUpdatePresenceEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpReconnectTimerDoneEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpReconnectTimerTickEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpRefreshIdleCallEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpSipRegisteredEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpSipRegisteringEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpSipRegistrationFailedEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpSipUnregisteredEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpSipUpdateLocationEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpStatusLocationRefreshEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpStatusPublishedEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpTalkburstDeniedEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpTalkburstGrantedEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpTalkburstIdleEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpTalkburstRevokedEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpTalkburstTakenEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpVoiceRecorderReceivedEvent__SWIG_0() { return put(new Ev(null)); }
  public static long new_PttpXdmcSynchronizeEvent__SWIG_0() { return put(new Ev(null)); }
}
