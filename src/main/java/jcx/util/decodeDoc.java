/*
 * Fills a Word .doc template through COM automation (JACOB) and writes the finished document to a
 * caller's stream. The template is copied to a temp file in the working directory, and a Word
 * instance opens the copy. Each %%key%% placeholder is replaced by its Hashtable value, then the
 * copy is saved, Word is closed and the COM thread is released. The temp file is then streamed to
 * the output and deleted. Failures are reported as plain-text messages written into the same
 * output stream, not as exceptions.
 */
package jcx.util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <pre>
 * Microsoft Word doc文件处理工具。
 * 依赖Windows下的word编辑环境。
 *
 * </pre>
 */
public class decodeDoc {

    /**
     * <p>该方法实现根据doc模板，生成对应的doc文件，并直接输出该生成的doc文件对应的数据流；</p>
     * @param out 要输出的数据流OutputStream
     * @param hashtable doc模板中关键字及关键字需替换为的内容数据集Hashtable
     * @param docPath　doc模板文件的路径
     */
    public synchronized static void putDoc(OutputStream out, Hashtable hashtable, String docPath) {
        // The COM apartment is set up per call, and every return path below must reach
        // ComThread.Release, including the early exits.
        ComThread.InitSTA();//初始化COM环境
        ActiveXComponent word = new ActiveXComponent("Word.Application");//启动Word程序
        // The temp name is the current milliseconds modulo 10000, so it cycles through at most
        // 10000 names; synchronized keeps calls in this JVM from overlapping.
        String tempPath = "tmp" + (new Date().getTime() % 10000) + ".doc";
        boolean failed = false;//查找、替换或保存失败时不输出临时文件
        File doc = new File(docPath);
        // This exit comes before the try/finally below, so Word must be closed and COM released
        // here by hand.
        if (!doc.exists()) {
            try {
                out.write(("file " + docPath + " not found!!").getBytes());
            } catch (Exception ex) {
            }
            word.invoke("Quit", new Variant[0]);//关闭word
            ComThread.Release();//释放线程
            return;
        }
        // Word is given the absolute path of the copy; the template itself is never opened or
        // changed.
        String filePath = new File(tempPath).getAbsolutePath();
        //进行文件的拷贝
        try {
            // Copies the template byte for byte in 1 KB chunks; if this fails, the error is
            // written to out and processing goes on.
            FileInputStream fis = new FileInputStream(doc);
            byte buf[] = new byte[1024];
            int len = 0;
            FileOutputStream fos = new FileOutputStream(tempPath);
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            try {
                out.write(("Error1:" + e).getBytes());
            } catch (Exception ex) {
            }
        }
        try {
            // Word errors come back as Throwable from JACOB, hence the wide catch.
            Dispatch documents = word.getProperty("Documents").toDispatch();//word里所有的文档
            try {
                Dispatch.call(documents, "Open", filePath).toDispatch();//打开要处理的文档
            } catch (Throwable ex) {
                try {
                    out.write(("file " + filePath + " not found!!").getBytes());
                } catch (Exception ex1) {
                }
                word.invoke("Quit", new Variant[0]);
                // Word is already closed here, so the finally block skips Quit but still releases
                // the COM thread.
                word = null;//已关闭, finally 不再关闭
                return;
            }
            // Find works on the Selection: each successful execute selects the match it found, so
            // the TypeText that follows overwrites exactly that text.
            Dispatch selection = Dispatch.get(word, "Selection").toDispatch();//文档中选中的文字
            Variant replace = new Variant(true);
            Enumeration keys = hashtable.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) hashtable.get(key);
                Dispatch find = Dispatch.get(selection, "Find").toDispatch();//文档内的查找工具
                Dispatch.call(find, "ClearFormatting");//清除搜索文档时附带的格式

                // Placeholders in the template must appear as %%key%%; values are cast to String,
                // so non-String values fail and are handled by the outer catch.
                Dispatch.put(find, "Text", "%%" + key + "%%");//要查找的内容
                Dispatch.put(find, "Wrap", new Variant(1));//1:wdFindContinue 查找到文档末尾时继续从文档开头查找
                // Find.execute returns a boolean Variant, compared through its string form; the
                // loop repeats while matches remain, and wrap-around lets it reach matches before
                // the cursor too.
                while (Dispatch.call(find, "execute").toString().equals(replace.toString())) {
                    Dispatch.call(selection, "TypeText", value);
                }
            }
            // Save is called on the Documents collection, so every document open in this Word
            // instance is saved.
            Dispatch.call(documents, "Save");//保存替换后的文档
        } catch (Throwable e) {
            e.printStackTrace();
            // failed stops the template copy from being streamed after an error message has
            // already been written to out.
            failed = true;
            try {
                out.write(("Error2:" + e).getBytes());
            } catch (Exception ex) {
            }
        } finally {
            // Word is closed and COM released whether the replacement worked or not.
            if (word != null) {
                word.invoke("Quit", new Variant[0]);//关闭word
            }
            ComThread.Release();//释放线程
        }
        // The temp file is read back only after Word has quit; out is flushed but left open, so
        // the caller must close it.
        try {
            File f = new File(tempPath);
            FileInputStream fis = new FileInputStream(f);
            byte buf[] = new byte[1024];
            int len = 0;
            DataOutputStream dos = new DataOutputStream(out);
            // When failed is true, nothing is copied, but the temp file is still closed and
            // deleted.
            while (!failed && (len = fis.read(buf)) != -1) {
                dos.write(buf, 0, len);
            }
            fis.close();
            f.delete();
            dos.flush();
        } catch (Exception e) {
            try {
                out.write(("Error3:" + e).getBytes());
            } catch (Exception ex) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Hello World!");//Display the string.

        // Demo: the template must contain %%c%% and %%a%%, and the filled copy is written to the
        // given output file.
        Hashtable hashtable = new Hashtable();
        hashtable.put("c", "參考");
        hashtable.put("a", "一");
        //get finished doc；
        FileOutputStream fos = new FileOutputStream("/temp/t1.doc");
        decodeDoc.putDoc(fos, hashtable, "/temp/a.doc");
        fos.close();
    }
}
