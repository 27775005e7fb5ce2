/*
 * Downloads a DER-encoded X.509 RSA public key from the given address on its own thread and
 * installs it with Encryption.setPublicKey. Callers poll isDone, which becomes true in the finally
 * block whether or not loading succeeded, and then check isRes for the outcome. done is volatile
 * so a polling thread sees the update. Because res is written before done, a reader that has seen
 * done true also sees the final res.
 */
package communication;

import communication.encryption.Encryption;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.newdawn.slick.util.Log;

public class ReadPublicKey extends Thread{
		
		private String address;
		private boolean res = false;
		private volatile boolean done = false;
		
		public  ReadPublicKey(String address) {
			this.address = address;
		}
		
		@Override
		public void run() {
			try {
			    URL url = new URL(address);                         
			    HttpURLConnection connection = (HttpURLConnection) url.openConnection();                     
			    connection.setDoOutput(true);                                                   
			    connection.setReadTimeout(10000);                                                  
			     
			    // Read the whole key file from the server
			    InputStream inputstream = connection.getInputStream();                              
			    BufferedInputStream bis = new BufferedInputStream(inputstream);    
			  
			    byte [] buffer = new byte[256];
			    
			    ArrayList<byte []> datalist = new ArrayList<byte[]>();
			    			    
			    int read = 0;
			    // Each chunk is copied into an array exactly as long as the bytes read, so the
			    // joined key has no leftover buffer bytes. For example, reads of 256 and 38 bytes
			    // join to 294 bytes.
			    while((read = bis.read(buffer))!=-1){
			    	if(read>=0){
			    		byte [] newbuffer = new byte[read];
			    		for(int i = 0; i < read; i++){
			    			newbuffer[i] = buffer[i];
			    		}
			    		datalist.add(newbuffer);
			    	}
			    }
			    
			    bis.close();
			    
			    byte [] data = Encryption.joinByteArrays(datalist);
			    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
			    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			    // On any network or parse error setPublicKey is not reached, and res ends false.
			    Encryption.setPublicKey(keyFactory.generatePublic(keySpec));
			    res = true;
			} catch (Exception e) {
				Log.error("No public key found", e);
				res = false;
			} finally{
				done = true;
			}
		}
		
		public boolean isRes() {
			return res;
		}

		public void setRes(boolean res) {
			this.res = res;
		}

		public boolean isDone() {
			return done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}
		
	}
