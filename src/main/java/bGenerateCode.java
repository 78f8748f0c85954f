/*
 * Abstract Swing panel for code generators attached to a bTextEditor: a subclass builds text in
 * generateCont, the Generate button writes it into the editor, and the Help button opens a help
 * page chosen by the editor's title. init must run before any button is pressed or any editor
 * accessor is called, because bedt stays null until then. The panel puts the caption on top, a
 * scrollable root panel in the centre and a four-row button column on the east.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jcx.db.talk;
import unnamed.baApplet;
import unnamed.cLabel;

public abstract class bGenerateCode extends JPanel implements ActionListener {
  /**
   * Line separator available to subclasses that assemble generated code; it is a
   * carriage-return/line-feed pair.
   */
  public static String STR_NL = "\r\n";

  protected JLabel caption = new JLabel(" ");
  protected JScrollPane jsp = new JScrollPane();
  protected JPanel panBtn = new JPanel(); // Button的panel

  protected JButton btnSure = new JButton("Generate");
    protected JButton btnHelp = new JButton("Help");


  protected Color bgColor = new Color(0xdddddd);
  protected JPanel root = new JPanel();
  /**
   * Holds the text from the most recent generateCont call.
   */
  protected String content = null;
  protected bTextEditor bedt = null;
  /**
   * Set in init to the same table the editor holds in bedt.value.
   */
  protected Hashtable value = null;
  public abstract String generateCont(); // 產生程式碼,由子類別提供
  // 定義所有 Button 的 Help Url
  String[] strURLs = {"/jcx/jcx/jform/bproc.html",
      "/jcx/jcx/jform/bvalidate.html",
      "/jcx/jcx/jform/bformat.html",
      "/jcx/jcx/jform/bNotify.html",
      "/jcx/jcx/jform/bTransaction.html",
      "/jcx/jcx/jform/bdisplay.html",
      "/jcx/jcx/jform/bRule.html",
      "/jcx/jcx/jform/bQuery.html"
  };
  public bGenerateCode() {
    setBackground(bgColor);
      panBtn.setBackground(bgColor);
      jsp.getViewport().add(root);
    setLayout(new BorderLayout());
    add(caption, "North");
    add(jsp, "Center");
    // The two empty labels fill the first two grid rows, so Help and Generate sit at the bottom of
    // the four-row column.
    panBtn.setLayout(new GridLayout(4, 1));
      panBtn.add(new JLabel());
      panBtn.add(new JLabel());
      panBtn.add(btnHelp);
      panBtn.add(btnSure);
      add(panBtn, "East");
    setVisible(true);
    btnSure.addActionListener(this);
      btnHelp.addActionListener(this);
      setBorder(BorderFactory.createEtchedBorder());
  }

  // 在 pos 位置插入程式碼
  public void insertCodeAt(String Code, int pos) {
    // pos is a character offset in the editor text, and the insertion is done by the editor
    // itself.
    bedt.editor.insert(Code, pos);
  }
  public void actionPerformed(ActionEvent e) {
    // Eight known editor titles each map to one entry of strURLs in order; any other title leaves
    // url empty and showDocument2 is still called with it.
    if (e.getSource() == btnHelp) {
        String url="";
        String title=bedt.title.trim();

        // 依編輯器標題決定所要顯示的說明文件
        if(title.equals("自定預設值")) {
            url=strURLs[0];
        }
        else if(title.equals("自定欄位檢核")){
            url=strURLs[1];
        }
        else if(title.equals("自定顯示格式")){
            url=strURLs[2];
        }
        else if(title.equals("流程通知")){
            url=strURLs[3];
        }
        else if(title.equals("自定處理")){
            url=strURLs[4];
        }
        else if(title.equals("自定格式")){
            url=strURLs[5];
        }
        else if(title.equals("規則表") ){
            url=strURLs[6];
        }
        else if(title.equals("自定查詢條件")){
            url=strURLs[7];
        }

        // The "_blank" target asks the browser to open the page in a new window.
        baApplet.showDocument2(url,"_blank");

    } else if (e.getSource() == btnSure) {
      content = generateCont();

      // 未按 Ctrl 時取代全部內容，按 Ctrl 時取代選取範圍
      boolean replaceAll=((e.getModifiers() & InputEvent.CTRL_MASK) == 0);
      if(replaceAll)bedt.editor.setText(content.trim());
      else {try {bedt.editor.textPane.replaceSelection(content);} catch (Exception ee) {}}
      // Focus returns to the editor so typing continues there after either button.
      bedt.editor.requestFocus();
    }
  }
  /**
   * Returns the static table held by cLabel, shared by every instance.
   */
  public Hashtable getAllcLabels() {
    return cLabel.names_2;
  }
  public talk getTalk() {
    return bedt.getTalk();
  }

    // 初始參數值
  public void init(bTextEditor bedt, String text) {
    this.bedt = bedt;
    caption.setText(text);
    value = bedt.value;
  }
    public void setRootPanel(JPanel p){root=p;}
    public abstract JPanel getPanel();
    // 取得編輯器中的程式碼
    public String getCode() {return bedt.editor.getText();}
    // 設定編輯器中的程式碼
    public void setCode(String val) {bedt.editor.setText(val);}

}
