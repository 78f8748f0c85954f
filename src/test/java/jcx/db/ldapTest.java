package jcx.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

class ldapTest {
  static InMemoryDirectoryServer server, anon; // anon takes a bind with an empty password as anonymous, as many servers do
  static String host;
  static AtomicInteger open = new AtomicInteger(); // connections that server holds open

  static InMemoryDirectoryServer start(InMemoryDirectoryServerConfig c) throws Exception {
    c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(c);
    server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
    server.add("dn: ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: r4");
    server.add("dn: cn=someone,ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: person", "cn: someone", "sn: One", "userPassword: secret");
    server.add("dn: cn=other,ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: person", "cn: other", "sn: Two", "userPassword: pw2");
    server.startListening();
    return server;
  }

  @BeforeAll static void start() throws Exception {
    InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    c.setAccessLogHandler(new Handler() {
      public void publish(LogRecord r) {
        if (r.getMessage().contains("] CONNECT ")) open.incrementAndGet();
        if (r.getMessage().contains("] DISCONNECT ")) open.decrementAndGet();
      }
      public void flush() {}
      public void close() {}
    });
    server = start(c);
    host = "ldap://127.0.0.1:" + server.getListenPort() + "/dc=example,dc=com";
    c = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    c.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
      public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest r) {
        if (r.getRequest().getPassword().getValue().length == 0) r.setRequest(new SimpleBindRequest());
      }
    });
    anon = start(c);
  }

  @AfterAll static void stop() { server.shutDown(true); anon.shutDown(true); }

  @Test void usersQueryAndBind() throws Exception {
    Hashtable all = ldap.getAllUser(host, "(objectClass=person)");
    assertEquals(2, all.size());
    Hashtable one = (Hashtable) all.get("cn=someone");
    assertEquals("ou=r4", one.get("ou"));
    assertEquals("secret", one.get("userPassword"));
    assertTrue(ldap.query(host).containsKey("ou=r4"));
    Hashtable b = ldap.bind(host, "cn=someone,ou=r4,dc=example,dc=com", "secret");
    assertEquals("sn: One", String.valueOf(b.get("sn")));
    assertThrows(Exception.class, () -> ldap.bind(host, "cn=someone,ou=r4,dc=example,dc=com", "wrong"));
    assertThrows(Exception.class, () -> ldap.bind("ldap://127.0.0.1:" + anon.getListenPort() + "/dc=example,dc=com", "cn=someone,ou=r4,dc=example,dc=com", ""));
    for (int i = 0; i < 100 && open.get() != 0; i++) Thread.sleep(50);
    assertEquals(0, open.get(), "every call closes its connection");
  }
}
