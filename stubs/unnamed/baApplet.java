package unnamed;

import java.applet.Applet;
import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jcx.db.ldap;
import jcx.util.datetime;

/**
 * Stand-in for the JCX form runtime's applet services (unnamed.baApplet): the server's
 * date and time, files under the code base, reflection calls, LDAP (through jcx.db.ldap),
 * mail through an SMTP host (javax.mail), export files and documents.
 * Written from its callers in jcx.jform and bGenerateCode.
 */
public class baApplet {
	public static Applet applet, applet1;
	public static URL JNLP_URL;
	public static String documentbase;

	/** the static method(Object) (or method() for a null parameter) of class cls */
	public static Object call(String cls, String method, Object parameter) throws Exception {
		Class c = Class.forName(cls);
		if (parameter == null) return c.getMethod(method).invoke(null);
		return c.getMethod(method, Object.class).invoke(null, parameter);
	}

	public static Date getDate() { return new Date(); }

	public static String getNow() { return datetime.getToday("yymmdd") + " " + datetime.getTime("h:m:s"); }

	/** a file under the code base */
	public static InputStream getInputStream(String path) throws Exception { return new URL(JNLP_URL, path).openStream(); }

	public static Hashtable ldap_query(String host, String id, String pwd, String filter, String attribute, int scope) throws Exception {
		return ldap.getAllUser(host, filter, id, pwd, attribute, scope);
	}

	public static Hashtable ldap_bind(String host, String target, String pwd, String admin_id, String admin_pwd) throws Exception {
		return ldap.bind(host, target, pwd, admin_id, admin_pwd);
	}

	/** subject and content come as bytes in ISO-8859-1 chars of the platform's encoding */
	public static String sendMailcc(String host, String from, String[] cc, String subject, String content, String[] filename, String File_path, String content_type) throws Exception {
		return send(host, from, cc, Message.RecipientType.CC, subject, content, filename, File_path, content_type, System.getProperty("file.encoding"));
	}

	/** subject and content come as MS950 (Big5) bytes in ISO-8859-1 chars */
	public static String sendMailbcc(String host, String from, String[] bcc, String subject, String content, String[] filename, String File_path, String content_type) throws Exception {
		return send(host, from, bcc, Message.RecipientType.BCC, subject, content, filename, File_path, content_type, "MS950");
	}

	static String send(String host, String from, String[] to, Message.RecipientType type, String subject, String content, String[] filename, String path, String content_type, String cs) throws Exception {
		Properties p = new Properties();
		p.put("mail.smtp.host", host.indexOf(':') == -1 ? host : host.substring(0, host.indexOf(':')));
		if (host.indexOf(':') != -1) p.put("mail.smtp.port", host.substring(host.indexOf(':') + 1));
		MimeMessage m = new MimeMessage(Session.getInstance(p));
		m.setFrom(new InternetAddress(from));
		for (int i = 0; i < to.length; i++) m.addRecipient(type, new InternetAddress(to[i]));
		m.setSubject(new String(subject.getBytes("8859_1"), cs), "UTF-8");
		MimeMultipart mp = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setContent(new String(content.getBytes("8859_1"), cs), content_type == null ? "text/plain; charset=UTF-8" : content_type);
		mp.addBodyPart(text);
		for (int i = 0; filename != null && i < filename.length; i++) {
			MimeBodyPart f = new MimeBodyPart();
			f.attachFile(new File(path, filename[i]));
			mp.addBodyPart(f);
		}
		m.setContent(mp);
		m.setSentDate(new Date());
		m.saveChanges();
		Transport.send(m);
		return m.getMessageID();
	}

	/** writes the rows to export.<ft> (csv: commas, else tabs) in the working directory */
	public static void saveExportData(String[][] data, String ft) throws java.io.IOException {
		PrintWriter w = new PrintWriter(new FileOutputStream("export." + ft));
		for (int i = 0; i < data.length; i++) w.println(String.join(ft.equalsIgnoreCase("csv") ? "," : "\t", data[i]));
		w.close();
		performer.status.setText("export." + ft);
	}

	public static void showDocument(String url, String target) {
		try {
			if (applet != null) applet.getAppletContext().showDocument(new URL(url), target);
			else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(new URL(url).toURI());
			else performer.status.setText(target + ": " + url);
		} catch (Exception e) {
			performer.status.setText(e.toString());
		}
	}

	/** url relative to the document base */
	public static void showDocument2(String url, String target) {
		try {
			showDocument(new URL(documentbase == null ? JNLP_URL : new URL(documentbase), url).toString(), target);
		} catch (Exception e) {
			performer.status.setText(e.toString());
		}
	}
}
