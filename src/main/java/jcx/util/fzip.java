/*
 * Builds and extracts zip archives on the local file system. filesZip adds each existing source
 * path as a top-level entry named by its last path component. Plain files go through isFile. A
 * directory gets a "name/" entry and is then walked recursively by isDir, which prefixes every
 * child with its parent's entry path. filesUnzip reads entries in archive order. Each entry is
 * resolved against the target directory with entryFile before its bytes are copied out. Both
 * public methods return "" on success or a message string on failure; missing sources are skipped.
 */
package jcx.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class fzip {

    public fzip() {
    }
    /** This method can zip files and folder.
    @param source_path source files or folders
    @param target_path target zip file path
    @return string "" => OK , other error message. */
    public static String filesZip(String[] source_path, String target_path){
        try{
            FileOutputStream file_out = new FileOutputStream(target_path);
            ZipOutputStream zip_out = new ZipOutputStream(file_out);
            for(int z=0;z<source_path.length;z++){
                File temp = new File(source_path[z]);
                if(temp.exists()  == true){
                    // listFiles returns null for anything that is not a readable directory, which
                    // is how files and directories are told apart here.
                    if(temp.listFiles() == null){
                        isFile(zip_out,temp);
                    }
                    else{
                        File[] ff = temp.listFiles();
                        // Only the last path component is kept, e.g. source "/data/docs" becomes
                        // the entry "docs/".
                        ZipEntry zip_entry = new ZipEntry(temp.getName()+"/");
                        zip_out.putNextEntry(zip_entry);
                        zip_out.closeEntry();
                        isDir(zip_out, ff, temp.getName()+"/");
                    }//end of else()
                }//end of if()
            }//end of source for()
            // Closing the stream writes the zip's central directory, without which the archive
            // cannot be read back.
            zip_out.close();
    } catch(FileNotFoundException fnf){
            return " File not found =>"+fnf;
    }catch(IOException ioe){
            return " IOException =>"+ioe;
        }
        return "";
    }//end of filesZip()

    /**
     * Stores the file under its bare name; a read exception inside the loop just ends the copy, so
     * the entry keeps whatever bytes were written.
     */
    private static void isFile(ZipOutputStream zip_out,File temp) throws IOException{
        try {
            System.out.println(""+temp.getName());
            ZipEntry zip_entry = new ZipEntry(temp.getName());
            FileInputStream file_in = new FileInputStream(temp);
            zip_out.putNextEntry(zip_entry);
            int temp_bytes = 0;
            while(true) {
                byte b[] = new byte[1024];
                try{
                    if((temp_bytes=file_in.read(b)) != -1){
                        zip_out.write(b,0,temp_bytes);
                    }else break;
                } catch(Exception e) {break;}
            }
            file_in.close();
            zip_out.closeEntry();
        } catch(Exception e) {
            throw e;
        }

    }//end of isFile(ZipOutputStream zip_out,File temp)

    /**
     * The entry name is the prefix plus the file name, e.g. s "docs/sub/" and file "a.txt" give
     * "docs/sub/a.txt".
     */
    private static void isFile(ZipOutputStream zip_out,File temp,String s) throws IOException{
        try {
            System.out.println(""+temp.getName());
            ZipEntry zip_entry = new ZipEntry(s+temp.getName());
            FileInputStream file_in = new FileInputStream(temp);
            zip_out.putNextEntry(zip_entry);
            int temp_bytes = 0;
            while(true) {
                byte b[] = new byte[1024];
                try{
                    if((temp_bytes=file_in.read(b)) != -1){
                        zip_out.write(b,0,temp_bytes);
                    }else break;
                } catch(Exception e) {break;}
            }
            file_in.close();
            zip_out.closeEntry();
        } catch(Exception e) {
            throw e;
        }

    }//end of isFile(ZipOutputStream zip_out,File temp,String s)

    /**
     * Depth-first: each subdirectory's own "name/" entry is written before its contents, so empty
     * directories are kept as entries too.
     */
    private static void isDir(ZipOutputStream zip_out,File[] ff,String s) throws IOException{
        try {

            for(int i=0;i<ff.length;i++){
                if(ff[i].listFiles() == null){
                    isFile(zip_out,ff[i],s);
                }else{
                    ZipEntry zip_entry = new ZipEntry(s+ff[i].getName()+"/");
                    zip_out.putNextEntry(zip_entry);
                    zip_out.closeEntry();
                    isDir(zip_out,ff[i].listFiles(),s+ff[i].getName()+"/");
                }

            }
        } catch(Exception e) {
            throw e;
        }

    }//end of isDir()
    /** This method can unzip files and folder.
    @param zip_path zip file full path
    @param s target unzip directory
    @return string "" => OK , other error message. */
    public static String filesUnzip(String zip_path,String s){
        String temp_path = s;
        // A trailing "/" is added because entryFile builds the target by plain string
        // concatenation of base and entry name.
        if(!temp_path.endsWith("/")) temp_path += "/";
        FileInputStream file_input = null;
        try{
            file_input = new FileInputStream(zip_path);
        }catch(FileNotFoundException fnf){
            return "source path not found=>"+fnf;
        }
        ZipInputStream zip_input = new ZipInputStream(file_input);
        ZipEntry zip_entry = null;
        try{
            int temp_byte;
            // runs until getNextEntry() returns null and the loop ends by exception
            while(true)
            {zip_entry = zip_input.getNextEntry();
                // Entries whose resolved path lies outside the target directory come back null and
                // are skipped without being written.
                File entry_file = entryFile(temp_path, zip_entry.getName());
                if(entry_file == null){
                    zip_input.closeEntry();
                    continue;
                }
                if(zip_entry.isDirectory() == false){
                    // Parents are created because an archive need not contain directory entries
                    // before the files inside them.
                    entry_file.getParentFile().mkdirs();
                    FileOutputStream file_output = new FileOutputStream(entry_file);
                    while(true){
                        byte b[] = new byte[1024];
                        try{
                            if((temp_byte = zip_input.read(b)) != -1){
                                file_output.write(b,0,temp_byte);
                            }else{
                                break; //中斷這迴圈
                            }
                        } catch(Exception e){
                            break; //中斷這迴圈
                        }
                    }//end of while()
                    file_output.close();
                } // end of if()
                else{
                    // mkdir creates only the last level, which relies on parent directories having
                    // been created by earlier entries.
                    entry_file.mkdir();}
                zip_input.closeEntry();
            }//end of while()
        } catch(IOException ioe){
            return " IOException =>"+ioe;
        } catch(Exception e){
            System.out.println(" break=>"+e);
            // This branch is also how a full extraction finishes, so returning "" here is the
            // normal success result.
            return "";
        } finally {
            try{ zip_input.close(); }catch(IOException ioe){}
        }
    }//end of filesUnzip()

    /**
     * Accepts a target only if its canonical path equals the base or starts with base plus a
     * separator; e.g. base "/out/" with name "../etc/x" resolves to "/etc/x" and returns null, and
     * the separator keeps "/out2/x" from matching "/out".
     */
    private static File entryFile(String base, String name) throws IOException {
        String base_path = new File(base).getCanonicalPath();
        File target = new File(base + name).getCanonicalFile();
        String prefix = base_path.endsWith(File.separator) ? base_path : base_path + File.separator;
        String target_path = target.getPath();
        if(target_path.equals(base_path) || target_path.startsWith(prefix)) {
            return target;
        }
        return null;
    }
}
