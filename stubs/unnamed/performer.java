package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jcx.db.talk;

/**
 * Stand-in for the JCX form runtime's main window (unnamed.performer): a JFrame with the
 * current form and a status label; the functions (forms) the user may open, the talks by
 * name, the users (id to e-mail) and a cache. Written from its callers in jcx.jform.
 */
public class performer extends JFrame {
	public static performer current;
	public static JLabel status = new JLabel(" ");
	public static String user_id = "", edit_file_name = "", errorMessage = null;
	static Vector funcs = new Vector();
	static Hashtable talks = new Hashtable(), users = new Hashtable(), cache = new Hashtable();
	/** commands to the runtime, one a line: upload:key, url:key, applet:key (the key's value is in the cache) */
	public static OutputStream pipe_out = new ByteArrayOutputStream() {
		public synchronized void flush() {
			String[] cmds = toString().split("\r\n");
			reset();
			for (int i = 0; i < cmds.length; i++) command(cmds[i]);
		}
	};
	public pPanel pp, new_pp1;

	/** func_data: Hashtables {name, level, fields, talk, table, flow, engaged}; the first is opened */
	public performer(String user, Vector func_data, Hashtable talks, Hashtable users) {
		super("JCX");
		current = this;
		user_id = user;
		funcs = func_data;
		performer.talks = talks;
		performer.users = users;
		add(status, BorderLayout.SOUTH);
		show_form1("0", ((Hashtable) funcs.elementAt(0)).get("name").toString(), null);
		setSize(800, 600);
		setVisible(true);
	}

	static void command(String cmd) {
		String key = cmd.substring(cmd.indexOf(':') + 1);
		try {
			if (cmd.startsWith("url:")) cache.put(key, ((URL) cache.get(key)).openStream());
			else if (cmd.startsWith("upload:")) {
				String[] f = (String[]) cache.get(key);
				Files.copy(Paths.get(f[0]), Paths.get(f[1]), StandardCopyOption.REPLACE_EXISTING);
				cache.put(cmd, Boolean.TRUE);
			} else if (cmd.startsWith("applet:")) {
				final Hashtable h = (Hashtable) cache.get(key);
				Applet a = (Applet) Class.forName((String) h.get("applet")).getDeclaredConstructor().newInstance();
				a.setStub(new AppletStub() {
					public boolean isActive() { return true; }
					public URL getDocumentBase() { return baApplet.JNLP_URL; }
					public URL getCodeBase() { return baApplet.JNLP_URL; }
					public String getParameter(String n) { Hashtable p = (Hashtable) h.get("parameter"); return p == null ? null : (String) p.get(n); }
					// Applets started here get a null AppletContext, unlike the context an applet
					// viewer or browser supplies, so an applet that calls getAppletContext() will
					// throw NullPointerException.
					public AppletContext getAppletContext() { return null; }
					public void appletResize(int w, int hh) {}
				});
				((Container) h.get("container")).add(a);
				a.init();
				a.start();
				((Container) h.get("container")).validate();
			}
		} catch (Exception e) {
			cache.put(cmd.startsWith("upload:") ? cmd : key, cmd.startsWith("upload:") ? (Object) Boolean.FALSE : e);
		}
	}

	pPanel form(String num) { return new pPanel((Hashtable) funcs.elementAt(Integer.parseInt(num))); }

	/** opens function num in this window */
	public void show_form1(String num, String name, String tab) {
		if (pp != null) remove(pp);
		pp = form(num);
		if (tab != null) pp.changeTab(tab);
		add(pp, BorderLayout.CENTER);
		setTitle(name.trim());
		validate();
	}

	/** opens function num in a window of its own */
	public JFrame show_form2(String num, String name, String tab) {
		JFrame f = new JFrame(name.trim());
		new_pp1 = form(num);
		if (tab != null) new_pp1.changeTab(tab);
		f.add(new_pp1);
		f.pack();
		f.setVisible(true);
		return f;
	}

	public JDialog show_dialog2(String num, String name, String tab) {
		JDialog d = new JDialog(this, name.trim());
		new_pp1 = form(num);
		if (tab != null) new_pp1.changeTab(tab);
		d.add(new_pp1);
		d.pack();
		d.setVisible(true);
		return d;
	}

	public static Vector getFuncData() { return funcs; }

	public static void putToCache(Object key, Object value) { cache.put(key, value); }

	public static Object getFromCache(Object key) { return cache.get(key); }

	public static Hashtable getCache() { return cache; }

	public static void startWait0() { current.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); }

	public static void stopWait() { current.setCursor(Cursor.getDefaultCursor()); }

	public static talk getTalk(String name) { return (talk) talks.get(name); }

	public static Vector getUsers() { return new Vector(users.keySet()); }

	public static String getEmail(String id) { return (String) users.get(id); }

	public static void setUserID(String id) { user_id = id; }
}
