/*
 * Opens TCP connections on port 765 and writes strings with writeUTF. The constructor connects to
 * the host named by the jcx.callserver system property, which has a built-in default, then sends
 * one fixed string in init and another in waitData, printing any failure instead of throwing it.
 * callclient is a standalone static variant: it reads serverIp and callNumber from a Hashtable,
 * sends callNumber once and closes the socket.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

public class callClient  
{
     Socket s = null;  
     DataInputStream inStream = null;  
     DataOutputStream outStream = null;  
   
     public callClient()  
     {  
		try{
      		init();
      		waitData();  
		}catch(Exception exp) {
			System.out.println(exp.toString());
		}

     }  
   
     void init() throws Exception 
     {  
		s= new Socket(System.getProperty("jcx.callserver", "192.168.200.103"), 765);  
    	inStream = new DataInputStream(s.getInputStream());  
    	outStream = new DataOutputStream(s.getOutputStream());  
      	outStream.writeUTF("9000000000001");
     }  
   
     void  waitData()  
     {  
		try {  
			outStream.writeUTF("1000000001");  
		}catch (Exception exp)  
		{  
			System.out.println(exp.toString());  
		}  
     }  
   
   
     public static void main(String args[])  
     {  
     	new callClient();  
     }  


	/**
	 * A missing key throws NullPointerException before any socket is opened; connect and write
	 * failures are only printed, so the IOException can come only from close, and the result is
	 * always an empty string.
	 */
	public static Object callclient(Object o) throws IOException	
	{
		Hashtable h = (Hashtable)o;
		String serverIp = h.get("serverIp").toString();
		String callNumber = h.get("callNumber").toString();
		
		Socket s = null;
		try {
			DataInputStream inStream = null;
			DataOutputStream outStream = null;
			s= new Socket(serverIp, 765);
				inStream = new DataInputStream(s.getInputStream());  
				outStream = new DataOutputStream(s.getOutputStream());  
		    	outStream.writeUTF(callNumber);
		}catch(Exception exp) {
			System.out.println(exp.toString());
		}finally {
			if (s != null) s.close();
		}

		return "";
	}
}
