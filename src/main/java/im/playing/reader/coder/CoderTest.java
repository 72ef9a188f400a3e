/*
 * Encrypts the bytes of "Ceritifcate" with a public key that Coder reads from the stream, then
 * logs the ciphertext. runTest builds an instance and calls test.
 */
package im.playing.reader.coder;

import android.util.Log;

import java.io.InputStream;

public class CoderTest
{

	String password = "PLACEHOLDER_PASSWORD";
	String alias = "sample.example";
	
	String certificatePath = "d:/someuser/sample.cer";

	public static void runTest(InputStream stream) throws Exception {
		CoderTest test = new CoderTest();
		test.test(stream);
	}
	
	
	public void test(InputStream stream) throws Exception {
        debug_log("公钥加密——私钥解密");
        String inputStr = "Ceritifcate";
        byte[] data = inputStr.getBytes();

        byte[] encrypt = Coder.encryptByPublicKeyStream(data, stream);
        StringBuffer buf = new StringBuffer();
        for (byte b : encrypt){
        	// Each byte is written signed and preceded by a comma, such as ",-12,7".
        	buf.append(",").append(b);
        }
        debug_log("encrypt: " + buf);
	}	

	private static void debug_log(String msg) {
		Log.i("test coder", msg);
	}
}
