/*
 * Keeps a directed graph in memory as a table from each node key to a table of its buddies, each
 * buddy key mapped to a descriptor. The graph can be loaded from, or saved to, a directory that
 * holds one properties file per node, named by the node key. putNode and removeNode edit it.
 * getPath finds every route between two nodes by depth-first search, getNode filters one node's
 * buddies, and makeGraph lists edges level by level from a start node. Routes and levels are given
 * as triples of buddy, owner and descriptor.
 */
package jcx.servlet.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

public class organizationServlet {
    private Hashtable org = new Hashtable();
    private LinkedList path = new LinkedList();
    
    /**
     * Each call builds a new object, so callers do not share a graph.
     */
    public static organizationServlet getOrgInstance() {
        return new orgServletInstance();
    }
    
    /**
     * Reads every plain file in the directory as properties and stores the result under the file
     * name, replacing any node of that name; subdirectories are skipped. Returns false if the path
     * is not a directory or any read fails.
     */
    public boolean orgLoad(String args) 
    {
        try{
            File root = new File(args);
            
            if (!root.isDirectory()) return false; 
            File[] files = root.listFiles();
            
            for (int i = 0 ; i < files.length ; i ++)
            {
                if (!files[i].isFile()) continue;
                Properties p = new Properties();
                FileInputStream in = new FileInputStream(files[i]);
                p.load(in);
                in.close();
                org.put(files[i].getName(),p);
            }
        
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Writes each node to a file named by its key, creating the directory first if needed; an
     * error stops the loop, so earlier files stay written.
     */
    public boolean orgSave(String args) {
        

        try{
            File root = new File(args);
            if (!root.exists())
                root.mkdirs();
            
            Enumeration eKeys = org.keys();
            
            while (eKeys.hasMoreElements()) {
                
                File file = new File(root, (String)eKeys.nextElement());
                Properties p = new Properties();
            
                // The key is looked up again through the file name, which matches it only when the
                // key holds no path separator.
                Hashtable node = (Hashtable) org.get(file.getName());
                Enumeration eEle = node.keys();
                
                while (eEle.hasMoreElements())
                {
                    Object key = eEle.nextElement();
                    p.put(key,node.get(key));
                }
                FileOutputStream out = new FileOutputStream(file);
                p.store(out,"#");
                out.close();
            }
            return true;
        }catch(Exception e)
        {
            System.out.println(e.toString());
            return false;
        }
    }


    /**
     * Merges rows of {buddy, descriptor} into the node, creating it if absent; a row that fails,
     * such as one shorter than two, is skipped, and the result is still true.
     */
    public boolean putNode(Object key,
                           Object[][] buddies) 
    {
        if (key == null) return false;
                           
        if (!org.containsKey(key))
            org.put(key, new Hashtable());

        Hashtable h = (Hashtable)org.get(key);

        for (int i = 0 ; i < buddies.length;i++)
        {
           try{  
                h.put(buddies[i][0],buddies[i][1]);
           }catch(Exception e) { }
        }

        return true;
    }
    
    /**
     * Replaces the whole buddy table with the given one rather than merging.
     */
    public boolean putNode(Object key,Hashtable buddies)
    {
        try{
           if(key == null || buddies == null) return false;
           org.put(key,buddies);
           return true;
        }catch(Exception e)
        {   
            return false;
        }
    }
  

    /**
     * Only the node's own entry goes; buddies elsewhere that name it stay, and the searches below
     * skip them because they are no longer keys.
     */
    public boolean removeNode(Object key)
    {
        try{
            if (key == null || !org.containsKey(key)) return false;
            org.remove(key);
            return true;
        }catch(Exception e)   
        {  return false;  }
    }


   /**
    * Example: with A:{B=x}, B:{C=y}, C:{}, getPath(A, C) returns one route [[B,A,x],[C,B,y]].
    */
   public Vector getPath(Object ownerKey, Object memberKey)
   {
           path = new LinkedList();
           Vector tmpV = new Vector();
           
           if (!org.containsKey(ownerKey) || !org.containsKey(memberKey)) return tmpV;

           Search(ownerKey, memberKey,tmpV);
           
           return tmpV;
   }
   
   /**
    * Shares the path field across recursion: each edge is appended before descending and removed
    * afterwards, so the trailing removal takes off the edge that led into this call.
    */
   private void Search(Object oKey, Object mKey,Vector V)
   {
           Hashtable h = (Hashtable) org.get(oKey);
           Enumeration eB = h.keys();
           
           while(eB.hasMoreElements()) {
               Object aB = eB.nextElement();

               if (!org.containsKey(aB)) continue;
               
               Object descriptor = h.get(aB);

               Vector newE = new Vector();
               newE.addElement(aB);newE.addElement(oKey);newE.addElement(descriptor);

               // Skipping an edge already on the current route stops cycles, since each edge can
               // appear once per route.
               if (path.contains(newE)) continue;

               path.addLast(newE);

               if (mKey.equals(aB)) {
                   V.addElement(path.clone());
                   if (path.size() != 0) path.removeLast();
                   continue;
                   
               } else {
                   Search(aB, mKey,V);
               }
           }
           
          if (path.size() != 0) path.removeLast();
   }
   

   public void reset()
   {
         path.clear();
         org = new Hashtable();       
   }
   
   public Vector getNode(Object buddy, Object descriptor) {
         Vector vBuddies = new Vector();

         if (!org.containsKey(buddy)) return vBuddies;
       
         Hashtable h = (Hashtable)org.get(buddy);
         
         // Returns early when no buddy carries the descriptor or the empty descriptor, which acts
         // as a wildcard.
         if (!h.containsValue(descriptor) && (!h.containsValue(""))) return vBuddies;

         Enumeration e = h.keys();
         
         while (e.hasMoreElements()) {
               
               Object k = e.nextElement();
               Object v = h.get(k);
               
               if(org.containsKey(k))
                 if (v.equals("") || v.equals(descriptor)) vBuddies.addElement(k);
         }
         
         return vBuddies;
   }
   
   public Vector makeGraph(Object start) {
        Vector allPaths = new Vector();
        Vector nodesV = new Vector();
        LinkedList recordList = new LinkedList();
        
        if (!org.containsKey(start)) return allPaths;
        
        nodesV.addElement(start);
        
        search(allPaths, nodesV, recordList);
        
        return allPaths;
   }
   
    /**
     * Collects the not yet recorded edges leaving the current frontier as one level, then recurses
     * on their buddies until a level adds nothing. Example: A:{B=x}, B:{A=y} from A gives
     * [[B,A,x]] then [[A,B,y]], and the third pass finds only recorded edges.
     */
    private void  search(Vector allPaths, Vector nodesV, LinkedList recordList) 
    {
        Vector nextLevelNodes = new Vector();
        LinkedList thisLevelList = new LinkedList();
        
        for (int i = 0 ; i < nodesV.size() ; i ++) {
            
            String key = (String) nodesV.elementAt(i);
            Hashtable allBuddies = (Hashtable) org.get(key);
            
            if (allBuddies == null) continue;
            
            Enumeration eBuddies = allBuddies.keys();
            
            while (eBuddies.hasMoreElements()){
                
                Vector elements = new Vector();
                
                String buddy = (String) eBuddies.nextElement();
                
                elements.addElement(buddy);
                elements.addElement(key);
                elements.addElement(allBuddies.get(buddy));
                
                if (recordList.contains(elements)) continue;
                
                recordList.addLast(elements);
                thisLevelList.addLast(elements);
                
                nextLevelNodes.addElement(buddy);
            }
        }
        
        if (thisLevelList.size() != 0) {
            allPaths.addElement(thisLevelList); // add one level
            
            search(allPaths,nextLevelNodes,recordList);
        }
   }
   
   /**
    * Returns the live table, so changes made through it alter this graph.
    */
   public Hashtable getOrg()
   {
        return org;
   }
   
    public String toString()
    {
        StringBuffer sb = new StringBuffer("");
        Enumeration Eorg = org.keys();
        
        while (Eorg.hasMoreElements())
        {
            Object key = Eorg.nextElement();
            Hashtable buddies = (Hashtable) org.get(key);
            sb.append("<element>key=" +key.toString()+ ";value=" + buddies.toString()+"\n");
        }
        
        // Shows a fixed message instead of an empty string when there are no nodes.
        if (sb.length() == 0) sb.append("there are no element in orgnization!");
        return sb.toString();
    }

}
