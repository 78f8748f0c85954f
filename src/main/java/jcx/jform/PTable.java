/*
 * Wraps a JTable with a config array whose rows each start with a column name, and maps each name
 * to its row index in that array.
 */
package jcx.jform;

import java.util.Hashtable;

import javax.swing.JTable;

public class PTable {
    JTable t = null;
    Object config[][] = null;
    Hashtable col = new  Hashtable();
    public PTable(JTable t, Object config[][]) {
        this.t =t;
        this.config=config;
        for (int i=0;i<config.length;i++) {
            String name= (String)config[i][0];
            int index=0;
            String key=name;
            // Repeated names get suffixed keys: the second "id" is stored as "id:0" and the third
            // as "id:1".
            while ( col.get(key) != null) {
              key=name+":"+index;
              index++;
            }
            col.put(key, new Integer(i) );
        }
    }
    public void setValueAt(int row,String ColumnName,String value){

    }


    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
