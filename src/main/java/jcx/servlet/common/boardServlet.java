/*
 * Keeps a table of board record fields keyed by field name, each mapped to a four-slot string
 * array holding the name, a type text, a converted label and an empty last slot. Initial fills the
 * table with eleven fixed entries. FieldAdd, FieldUpdate and FieldDelete edit the table, and the
 * two getters read slots 1 and 2. Subclasses supply the four board actions and inherit the two
 * public stream fields.
 */
package jcx.servlet.common;

import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import jcx.util.convert;

public abstract class boardServlet extends multiStepServlet {

    public PrintStream out;
    public DataOutputStream ou;

    //----------------------------------------------------
    public abstract void addBoard() throws Exception;
    public abstract void updateBoard() throws Exception ;
    public abstract void managerBoard() throws Exception;
    public abstract void setBoard() throws Exception ;


    /**
     * Maps each field name to its String[4] descriptor and is shared by every method below.
     * Hashtable rejects null keys, so passing a null name to any of these methods throws
     * NullPointerException.
     */
    private Hashtable FIELDS = new Hashtable();
    //=====================================================

    public final void Initial() throws Exception {
        // One array is reused for every entry. Slot 3 is set once, just below, and is carried into
        // each clone unchanged.
        String[] field = new String[4];
        //1. =================================================
        field[0] = "SKEY";
        field[1] = "int";
        field[2] = convert.StrToByte("報告代號");
        field[3] = "";
        // The clone is needed because field is overwritten for the next entry. Storing field
        // itself would leave all eleven keys pointing at one array holding FILE_NAME's values.
        FIELDS.put(field[0], field.clone());
        //2. =================================================
        field[0] = "CASE1";
        field[1] = "char(1)";
        field[2] = convert.StrToByte("類別  1.公告,2.通告,3.會議通知");
        FIELDS.put(field[0], field.clone());
        //3. =================================================
        field[0] = "TITLE";
        field[1] = "char(40)";
        field[2] = convert.StrToByte("標題");
        FIELDS.put(field[0], field.clone());
        //4. =================================================
        field[0] = "CREW";
        field[1] = "text";
        field[2] = convert.StrToByte("相關人員ID，多人時以逗點隔開");
        FIELDS.put(field[0], field.clone());
        //5. =================================================
        field[0] = "NOT_ANWSER";
        field[1] = "text";
        field[2] = convert.StrToByte("尚未回文人員ID，多人時以逗點隔開");
        FIELDS.put(field[0], field.clone());
        //6. =================================================
        field[0] = "OWNER";
        field[1] = "char(20)";
        field[2] = convert.StrToByte("公告人");
        FIELDS.put(field[0], field.clone());
        //7. =================================================
        field[0] = "DAY";
        field[1] = "int";
        field[2] = convert.StrToByte("發表日期");
        FIELDS.put(field[0], field.clone());
        //8. =================================================
        field[0] = "DOC";
        field[1] = "text";
        field[2] = convert.StrToByte("內文");
        FIELDS.put(field[0], field.clone());
        //9. =================================================
        field[0] = "REPLY";
        field[1] = "text";
        field[2] = convert.StrToByte("回文");
        FIELDS.put(field[0], field.clone());
        //10.=================================================
        field[0] = "END_DAY";
        field[1] = "int";
        field[2] = convert.StrToByte("有效日期");
        FIELDS.put(field[0], field.clone());
        //11.=================================================
        field[0] = "FILE_NAME";
        field[1] = "char(40)";
        field[2] = convert.StrToByte("附加檔案");
        FIELDS.put(field[0], field.clone());
        //12.================================================
    }


    public boolean FieldAdd(String Field_Name, String Field_Type, String Cname)throws Exception{
         String[] field = new String[4];
         // A name that is already present is refused with false, and the existing entry is kept.
         // Use FieldUpdate to replace it.
         if (FIELDS.containsKey(Field_Name))
               return false;
         field[0] = Field_Name;
         field[1] = Field_Type;
         field[2] = convert.StrToByte(Cname);
         field[3] = "";
         FIELDS.put(Field_Name, field);
         return true;
    }

    public boolean FieldUpdate(String Field_Name, String Field_Type, String Cname)throws Exception{
         String[] field = new String[4];
         // Only an existing name may be updated. The whole descriptor is replaced rather than
         // merged, so all three values must be passed again, and slot 3 is reset to empty.
         if (!FIELDS.containsKey(Field_Name))
             return false;
         field[0] = Field_Name;
         field[1] = Field_Type;
         field[2] = convert.StrToByte(Cname);
         field[3] = "";
         FIELDS.put(Field_Name, field);
         return true;
    }

    public boolean FieldDelete(String Field_Name)throws Exception{
        // remove returns the old descriptor or null, so false means the name was not registered.
        if  (FIELDS.remove(Field_Name) ==null )
           return false;
        return true;
    }

    public String getFieldType(String Field_Name)throws Exception{
        String[] field = (String[])FIELDS.get(Field_Name);
        // An unknown name gives null rather than an exception, so callers must check the result
        // before using the type text.
        if (field == null)
           return null ;
        return  field[1];
    }

    public String getFieldComment(String Field_Name)throws Exception{
        String[] field = (String[])FIELDS.get(Field_Name);
        // Returns slot 2 as stored, which is the label after conversion by StrToByte, not the
        // Cname text originally passed in.
        if (field == null)
           return null ;
        return  field[2];
    }

}
