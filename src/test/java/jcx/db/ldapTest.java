package jcx.db;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

class ldapTest {
  static InMemoryDirectoryServer server;
  static String host;

  @BeforeAll static void start() throws Exception {
    InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"), 0, null));
    server = new InMemoryDirectoryServer(c);
    server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
    server.add("dn: ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: r4");
    server.add("dn: cn=someone,ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: person", "cn: someone", "sn: One", "userPassword: secret");
    server.add("dn: cn=other,ou=r4,dc=example,dc=com", "objectClass: top", "objectClass: person", "cn: other", "sn: Two", "userPassword: pw2");
    server.startListening();
    host = "ldap://127.0.0.1:" + server.getListenPort() + "/dc=example,dc=com";
  }

  @AfterAll static void stop() { server.shutDown(true); }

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
  }
}
