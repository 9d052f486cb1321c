/*
 * Stand-in for the native library: what it finds at the other end of the wire. Reads the data file
 * native-hosts.json (stubs/resources/) once: the remote hosts the library can reach (address,
 * name, login and credentials, screen size, host type, ...), the MyCloud accounts the cloud
 * service knows (account, password, domain, host list) and the help-invite links it can resolve.
 * Nothing else answers: an address, account or link that the file does not list does not exist.
 */
package nativestub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NativeData {
    public static final String FILE = "native-hosts.json";

    /** A remote host the library can connect to. */
    public static final class Host {
        public final String address;
        public final String name;
        public final String password;
        public final int width;
        public final int height;
        /** As onConnected reports it: 4 WinCE, 12 Android, other values a desktop. */
        public final int hostType;
        public final int privileges;
        /** Session types the host accepts (1 remote control, 4 chat); others are refused (4103). */
        public final Set<Integer> sessions;
        /** Without it, blanking the screen first asks for the monitor driver. */
        public final boolean monitorDriver;
        /** Text on the host's clipboard at connect. */
        public final String clipboard;
        /** The login the host asks for: "password" (the default), "prileza", "windows" or "ldap". */
        public final String login;
        /** The user name, and the Windows domain or LDAP server, that the other logins accept. */
        public final String user;
        public final String domain;
        /** A PrileZa login with the right password must first change it. */
        public final boolean passwordExpired;

        Host(JSONObject o) throws JSONException {
            address = o.getString("address");
            name = o.getString("name");
            password = o.getString("password");
            width = o.getInt("width");
            height = o.getInt("height");
            hostType = o.getInt("hostType");
            privileges = o.getInt("privileges");
            JSONArray types = o.getJSONArray("sessions");
            Set<Integer> s = new HashSet<>();
            for (int i = 0; i < types.length(); i++) {
                s.add(types.getInt(i));
            }
            sessions = s;
            monitorDriver = o.getBoolean("monitorDriver");
            clipboard = o.getString("clipboard");
            login = o.optString("login", "password");
            user = o.optString("user");
            domain = o.optString("domain");
            passwordExpired = o.optBoolean("passwordExpired");
        }
    }

    /** A MyCloud account and the hosts listed for it (entries as the cloud service sends them). */
    public static final class Account {
        public final String account;
        public final String password;
        public final String domain;
        public final JSONArray hosts;

        Account(JSONObject o) throws JSONException {
            account = o.getString("account");
            password = o.getString("password");
            domain = o.getString("domain");
            hosts = o.getJSONArray("hosts");
        }
    }

    /** A help-invite link and the answer fields of OnHelpInviteInfo. */
    public static final class Invite {
        public final String link;
        public final String inviteId;
        public final String inviteKey;
        public final String inviteUrl;
        public final String inviteMessage;

        Invite(JSONObject o) throws JSONException {
            link = o.getString("link");
            inviteId = o.getString("inviteId");
            inviteKey = o.getString("inviteKey");
            inviteUrl = o.getString("inviteUrl");
            inviteMessage = o.getString("inviteMessage");
        }
    }

    private static NativeData instance;

    public final List<Host> hosts = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();

    private NativeData(JSONObject root) throws JSONException {
        JSONArray a = root.getJSONArray("hosts");
        for (int i = 0; i < a.length(); i++) {
            hosts.add(new Host(a.getJSONObject(i)));
        }
        a = root.getJSONArray("myCloudAccounts");
        for (int i = 0; i < a.length(); i++) {
            accounts.add(new Account(a.getJSONObject(i)));
        }
        a = root.getJSONArray("helpInvites");
        for (int i = 0; i < a.length(); i++) {
            invites.add(new Invite(a.getJSONObject(i)));
        }
    }

    public static synchronized NativeData get() {
        if (instance == null) {
            try (InputStream in = NativeData.class.getClassLoader().getResourceAsStream(FILE)) {
                if (in == null) {
                    throw new IllegalStateException(FILE + " is not on the test classpath");
                }
                instance = new NativeData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
        }
        return instance;
    }

    /** The host at address (names compare without regard to case), or null. */
    public Host host(String address) {
        if (address == null) {
            return null;
        }
        for (Host h : hosts) {
            if (h.address.equalsIgnoreCase(address.trim())) {
                return h;
            }
        }
        return null;
    }

    /** The account when account name and password match, otherwise null. */
    public Account signIn(String account, String password) {
        for (Account a : accounts) {
            if (a.account.equalsIgnoreCase(account == null ? "" : account.trim()) && a.password.equals(password)) {
                return a;
            }
        }
        return null;
    }

    public Invite invite(String link) {
        for (Invite i : invites) {
            if (i.link.equals(link == null ? "" : link.trim())) {
                return i;
            }
        }
        return null;
    }
}
