package unnamed;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jcx.db.talk;

/**
 * Stand-in for the JCX form runtime's form panel (unnamed.pPanel): the fields of one form
 * (one entry of performer.getFuncData(): name, level, fields {name, kind}, talk, table, flow,
 * engaged), a tool bar, a row slider and the rows of its table. Written from its callers in jcx.jform.
 */
public class pPanel extends JPanel {
	public JTabbedPane btp = new JTabbedPane();
	public JPanel bp = new JPanel();
	Hashtable func, labels = new Hashtable(), lastQuery = new Hashtable();
	Vector history = new Vector();
	String table_name;
	String[] cols;
	pResultSet rs;
	JSlider js = new JSlider(0, 0, 0);
	JButton[] buttons = new JButton[9];
	int dpi = 72;
	boolean vertical = true, adding = false;

	public pPanel(Hashtable func) {
		super(new BorderLayout());
		this.func = func;
		bp.setLayout(new BoxLayout(bp, BoxLayout.Y_AXIS));
		table_name = (String) func.get("table");
		String[][] f = (String[][]) func.get("fields");
		Vector c = new Vector();
		for (int i = 0; i < f.length; i++) {
			cLabel l = new cLabel(this, f[i][0], f[i][1]);
			labels.put(f[i][0], l);
			bp.add(l);
			if ("text area combo check radio file".indexOf(f[i][1]) != -1) c.addElement(f[i][0]);
		}
		cols = (String[]) c.toArray(new String[0]);
		btp.addTab(((String) func.get("name")).trim(), new JScrollPane(bp));
		JPanel bar = new JPanel();
		String[] names = {"Add", "Query", "Save", "Delete", "Print", "Print to file", "List all", "History", "Reload"};
		for (int i = 0; i < 9; i++) {
			final int n = i + 1;
			bar.add(buttons[i] = new JButton(names[i]));
			buttons[i].addActionListener(e -> button(n));
		}
		js.addChangeListener(e -> show(js.getValue()));
		js.setVisible(false);
		add(bar, BorderLayout.NORTH);
		add(btp, BorderLayout.CENTER);
		add(js, BorderLayout.SOUTH);
	}

	void button(int n) {
		if (n == 1) pre_add(); else if (n == 2) query(null); else if (n == 3) update_row(); else if (n == 4) delete_row();
		else if (n == 5) show_print(0); else if (n == 6) show_print(2); else if (n == 7) list_all(); else if (n == 8) show_history(0); else reload();
	}

	public cLabel getcLabel(String name) { return (cLabel) labels.get(name); }

	public String getTalkName() { return func.get("talk") == null ? "" : (String) func.get("talk"); }

	public talk getTalk() { return performer.getTalk(getTalkName()); }

	/** the talk of the runtime's own (login) database */
	public talk getLoginTalk() { return performer.getTalk("login"); }

	public pResultSet getResultSet() { return rs; }

	public pResultSet getFlowResultSet() { return (pResultSet) func.get("flow"); }

	public JSlider getJS() { return js; }

	public JSlider getSlider() { return js; }

	public JButton getButton(int n) { return buttons[n - 1]; }

	/** the users the flow engages in the state caption */
	public Vector getEngagedPeople(Hashtable inputs, String caption) {
		Hashtable h = (Hashtable) func.get("engaged");
		Vector v = h == null ? null : (Vector) h.get(caption);
		return v == null ? new Vector() : (Vector) v.clone();
	}

	public void setTableName(String tn) { table_name = tn; }

	public void changeTab(String name) {
		for (int i = 0; i < btp.getTabCount(); i++) if (btp.getTitleAt(i).trim().equals(name.trim())) btp.setSelectedIndex(i);
	}

	public Hashtable getFormData() { return func; }

	public void setMemo(String s) { func.put("memo", s); }

	public void setPrintDPI(int d) { dpi = d; }

	public void setPrintVertical(boolean b) { vertical = b; }

	/** row r of the rows into the fields */
	void show(int r) {
		if (rs == null || r < 0 || r >= rs.getRowCount()) return;
		rs.setRow(r);
		for (int i = 0; i < rs.getColumnCount(); i++) {
			cLabel l = getcLabel(rs.getColumnName(i));
			if (l != null) l.setValue(rs.getString(i));
		}
	}

	String q(String s) { return "'" + s.replace("'", "''") + "'"; }

	void exec(String sql) {
		history.addElement(sql);
		try {
			getTalk().execFromPool(sql);
		} catch (Exception e) {
			performer.status.setText(e.toString());
		}
	}

	/** empties the fields for a new row; Save then adds it */
	public void pre_add() {
		for (int i = 0; i < cols.length; i++) getcLabel(cols[i]).setValue("");
		adding = true;
	}

	/** Save: adds the new row or updates the current one (the first field is the key) */
	public void update_row() {
		String[] row = new String[cols.length];
		for (int i = 0; i < cols.length; i++) row[i] = getcLabel(cols[i]).getValue();
		if (adding || rs == null || rs.getRowCount() == 0) {
			String v = "";
			for (int i = 0; i < cols.length; i++) v += (i > 0 ? "," : "") + q(row[i]);
			exec("insert into " + table_name + " (" + String.join(",", cols) + ") values (" + v + ")");
			if (rs == null) rs = new pResultSet(cols, null);
			rs.insert(row, rs.getRowCount());
		} else {
			String v = "";
			for (int i = 0; i < cols.length; i++) v += (i > 0 ? "," : "") + cols[i] + "=" + q(row[i]);
			exec("update " + table_name + " set " + v + " where " + cols[0] + "=" + q(rs.getString(0)));
			for (int i = 0; i < cols.length; i++) rs.setString(i, row[i]);
		}
		adding = false;
		js.setMaximum(rs.getRowCount() - 1);
	}

	public void delete_row() {
		if (rs == null || rs.getRowCount() == 0) return;
		exec("delete from " + table_name + " where " + cols[0] + "=" + q(rs.getString(0)));
		rs.delete_current();
		js.setMaximum(Math.max(0, rs.getRowCount() - 1));
		show(rs.getRow());
	}

	/** the rows whose columns equal param's values (null: the filled fields) */
	public void query(Hashtable param) {
		if (param == null) {
			param = new Hashtable();
			for (int i = 0; i < cols.length; i++) if (getcLabel(cols[i]).getValue().length() > 0) param.put(cols[i], getcLabel(cols[i]).getValue());
		}
		lastQuery = param;
		String w = "";
		for (Enumeration e = param.keys(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			w += (w.length() == 0 ? " where " : " and ") + k + "=" + q(param.get(k).toString());
		}
		try {
			String sql = "select " + String.join(",", cols) + " from " + table_name + w;
			history.addElement(sql);
			rs = new pResultSet(cols, getTalk().queryFromPool(sql));
		} catch (Exception e) {
			performer.status.setText(e.toString());
			return;
		}
		adding = false;
		js.setMaximum(Math.max(0, rs.getRowCount() - 1));
		js.setValue(0);
		js.setVisible(rs.getRowCount() > 1);
		show(0);
	}

	public void list_all() { query(new Hashtable()); }

	public void reload() { query(lastQuery); }

	/** the statements this form has run, from the n-th on */
	public void show_history(int n) {
		JDialog d = new JDialog(performer.current, "History");
		d.add(new JScrollPane(new JList(new Vector(history.subList(Math.min(n, history.size()), history.size())))));
		d.pack();
		d.setVisible(true);
	}

	/** the form as printed: the printable fields drawn at dpi, on the event thread as the runtime prints */
	BufferedImage image() throws Exception {
		if (!SwingUtilities.isEventDispatchThread()) {
			FutureTask<BufferedImage> t = new FutureTask<BufferedImage>(this::image);
			SwingUtilities.invokeLater(t);
			return t.get();
		}
		if (bp.getWidth() == 0) bp.setSize(bp.getPreferredSize());
		bp.doLayout();
		double s = dpi / 72.0;
		BufferedImage im = new BufferedImage((int) (bp.getWidth() * s) + 1, (int) (bp.getHeight() * s) + 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.scale(s, s);
		paintForm(g);
		g.dispose();
		return im;
	}

	void paintForm(Graphics g) {
		Vector hidden = new Vector();
		for (Enumeration e = labels.elements(); e.hasMoreElements();) {
			cLabel l = (cLabel) e.nextElement();
			if (!l.printable && l.isVisible()) { l.setVisible(false); hidden.addElement(l); }
		}
		bp.printAll(g);
		for (int i = 0; i < hidden.size(); i++) ((cLabel) hidden.elementAt(i)).setVisible(true);
	}

	/** one JPEG file per row from start to end (-1: the current row) */
	public String[] show_print_jpg(int mode, int start, int end) {
		if (start < 0 || rs == null) start = end = rs == null ? 0 : rs.getRow();
		String[] out = new String[end - start + 1];
		try {
			for (int i = start; i <= end; i++) {
				show(i);
				File f = File.createTempFile("form", ".jpg");
				ImageIO.write(image(), "jpeg", f);
				out[i - start] = f.getAbsolutePath();
			}
		} catch (Exception e) {
			performer.status.setText(e.toString());
		}
		return out;
	}

	/** the current row as a one-page PDF (the form's JPEG on the page); the file's name */
	public String show_print_pdf(int mode) {
		try {
			BufferedImage im = image();
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(im, "jpeg", jpg);
			int w = im.getWidth(), h = im.getHeight();
			String page = "q " + w + " 0 0 " + h + " 0 0 cm /I Do Q";
			File f = File.createTempFile("form", ".pdf");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Vector offsets = new Vector();
			String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /I 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpg.size() + " >>\nstream\n",
				"<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream"};
			out.write("%PDF-1.4\n".getBytes("ISO-8859-1"));
			for (int i = 0; i < objs.length; i++) {
				offsets.addElement(new Integer(out.size()));
				out.write(((i + 1) + " 0 obj\n" + objs[i]).getBytes("ISO-8859-1"));
				if (i == 3) { jpg.writeTo(out); out.write("\nendstream".getBytes("ISO-8859-1")); }
				out.write("\nendobj\n".getBytes("ISO-8859-1"));
			}
			int xref = out.size();
			String x = "xref\n0 6\n0000000000 65535 f \n";
			for (int i = 0; i < 5; i++) x += String.format("%010d 00000 n \n", offsets.elementAt(i));
			out.write((x + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n").getBytes("ISO-8859-1"));
			FileOutputStream fo = new FileOutputStream(f);
			out.writeTo(fo);
			fo.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			performer.status.setText(e.toString());
			return null;
		}
	}

	/** prints the form: mode 0 asks with the print dialog first */
	public void show_print(int mode) {
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.defaultPage();
		pf.setOrientation(vertical ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
		job.setPrintable((g, f, i) -> {
			if (i > 0) return Printable.NO_SUCH_PAGE;
			g.translate((int) f.getImageableX(), (int) f.getImageableY());
			paintForm(g);
			return Printable.PAGE_EXISTS;
		}, pf);
		try {
			if (mode == 0 && !job.printDialog()) return;
			job.print();
		} catch (Exception e) {
			performer.status.setText(e.toString());
		}
	}
}
