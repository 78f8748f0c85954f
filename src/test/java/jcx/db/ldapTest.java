/*
 * Runs two in-memory LDAP servers on local free ports, each loaded with the same four entries, and
 * checks ldap.getAllUser, query and bind against them. It also checks that every connection those
 * calls open gets closed. Each listener is built on counted sockets, which raise the shared open
 * counter on accept and lower it on their first close. The first server refuses base-scope
 * searches while busy is set, so a call can fail after part of its work. The second server treats
 * a bind with an empty password as anonymous, and the test expects ldap.bind to reject that.
 */
package jcx.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ServerSocketFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

class ldapTest {
  static InMemoryDirectoryServer server, anon; // anon takes a bind with an empty password as anonymous, as many servers do
  static String host;
  static AtomicInteger open = new AtomicInteger(); // connections that the servers hold open
  static volatile boolean busy; // server refuses to read single entries

  /**
   * Server socket whose accepted connections are counted in open.
   */
  static class counted extends ServerSocket {
    counted(int port, int backlog, InetAddress a) throws IOException { super(port, backlog, a); }
    public Socket accept() throws IOException {
      Socket s = new Socket() {
        // The isClosed check means a second close does not lower the count again; synchronized so
        // two closes at once cannot both pass the check.
        public synchronized void close() throws IOException { if (!isClosed()) open.decrementAndGet(); super.close(); }
      };
      // implAccept ties the incoming connection to this subclassed socket, so the server's own
      // close goes through the counting override.
      implAccept(s);
      open.incrementAndGet();
      return s;
    }
  }

  static InMemoryDirectoryServer start(InMemoryDirectoryServerConfig c) throws Exception {
    InetAddress local = InetAddress.getByName("127.0.0.1");
    // All three factory overloads return a counted socket, so counting holds whichever one the
    // listener calls; port 0 picks a free port.
    c.setListenerConfigs(new InMemoryListenerConfig("ldap", local, 0, new ServerSocketFactory() {
      public ServerSocket createServerSocket(int port) throws IOException { return new counted(port, 50, local); }
      public ServerSocket createServerSocket(int port, int backlog) throws IOException { return new counted(port, backlog, local); }
      public ServerSocket createServerSocket(int port, int backlog, InetAddress a) throws IOException { return new counted(port, backlog, a); }
    }, null, null));
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(c);
    // The tree is a base domain, ou=r4, and two person entries with passwords, so a person filter
    // should find exactly two users.
    server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
    server.add("dn: ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: r4");
    server.add("dn: cn=someone,ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: person", "cn: someone", "sn: One", "userPassword: secret");
    server.add("dn: cn=other,ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: person", "cn: other", "sn: Two", "userPassword: pw2");
    server.startListening();
    return server;
  }

  @BeforeAll static void start() throws Exception {
    InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    c.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
      public void processSearchRequest(InMemoryInterceptedSearchRequest r) throws LDAPException {
        // Only BASE-scope searches are refused, so a subtree search can succeed and the next
        // single-entry read then fails.
        if (busy && r.getRequest().getScope() == SearchScope.BASE) throw new LDAPException(ResultCode.UNWILLING_TO_PERFORM);
      }
    });
    server = start(c);
    host = "ldap://127.0.0.1:" + server.getListenPort() + "/dc=example,dc=com";
    c = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    c.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
      public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest r) {
        // An empty password is swapped for a simple bind request with no name or password, which
        // the server accepts as an anonymous bind.
        if (r.getRequest().getPassword().getValue().length == 0) r.setRequest(new SimpleBindRequest());
      }
    });
    anon = start(c);
  }

  /**
   * shutDown(true) also closes any client connections that are still open.
   */
  @AfterAll static void stop() { server.shutDown(true); anon.shutDown(true); }

  @Test void usersQueryAndBind() throws Exception {
    Hashtable all = ldap.getAllUser(host, "(objectClass=person)");
    assertEquals(2, all.size());
    // The expected shape has users keyed by their own RDN, with "ou" holding the parent RDN and
    // each other attribute by name.
    Hashtable one = (Hashtable) all.get("cn=someone");
    assertEquals("ou=r4", one.get("ou"));
    assertEquals("secret", one.get("userPassword"));
    assertTrue(ldap.query(host).containsKey("ou=r4"));
    Hashtable b = ldap.bind(host, "cn=someone,ou=r4,dc=example,dc=com", "secret");
    // The returned value prints as "name: value", so the check is against "sn: One" rather than
    // the bare value.
    assertEquals("sn: One", String.valueOf(b.get("sn")));
    assertThrows(Exception.class, () -> ldap.bind(host, "cn=someone,ou=r4,dc=example,dc=com", "wrong"));
    // An empty password must raise here and must not return as if the anonymous bind were a login.
    assertThrows(Exception.class, () -> ldap.bind("ldap://127.0.0.1:" + anon.getListenPort() + "/dc=example,dc=com", "cn=someone,ou=r4,dc=example,dc=com", ""));
    busy = true; // a read that fails midway still closes the search and the connection
    try {
      assertThrows(Exception.class, () -> ldap.getAllUser(host, "(objectClass=person)"));
      assertThrows(Exception.class, () -> ldap.query(host));
      assertThrows(Exception.class, () -> ldap.bind(host, "cn=someone,ou=r4,dc=example,dc=com", "secret"));
    } finally {
      busy = false;
    }
    // The server sees client closes a little later, so this waits up to 100 × 50 ms = 5 s for the
    // count to drop to zero.
    for (int i = 0; i < 100 && open.get() != 0; i++) Thread.sleep(50);
    assertEquals(0, open.get(), "every call closes its connection");
  }
}
