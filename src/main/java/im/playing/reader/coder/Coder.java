/*
 * Encrypts bytes with the RSA public key of an X.509 certificate read from a stream, using PKCS#1
 * v1.5 padding in one doFinal call.
 */
package im.playing.reader.coder;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * 基础加密组件
 *
 */
public class Coder {

	/**
	 * 用证书公钥加密
	 * 
	 * @param data 待加密数据
	 * @param stream X.509证书
	 * @return 加密后数据
	 * @throws Exception
	 */
	public static byte[] encryptByPublicKeyStream(byte[] data, InputStream stream)
			throws Exception {
		// The stream must hold a certificate; other bytes make generateCertificate throw a
		// CertificateException.
		PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(stream).getPublicKey();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
