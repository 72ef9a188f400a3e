/*
 * Checks RSACoder's key generator and its four encrypt and decrypt helpers, and checks that
 * CoderTest.runTest encrypts with a certificate's public key. The first test round-trips a short
 * text both ways through one generated pair. It then shows that a second pair's ciphertext does
 * not decrypt with the first pair. The second test takes a certificate and its private key from a
 * PKCS12 resource, decodes the ciphertext runTest logged, and decrypts it.
 */
package im.playing.reader.coder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RSACoderTest {
	/**
	 * Short enough to fit one 1024-bit RSA block with PKCS#1 padding.
	 */
	private static final byte[] TEXT = "short text".getBytes();

	@Test
	public void whatOneKeyEncryptsTheOtherDecrypts() throws Exception {
		// generateKeys must return the modulus, the public exponent and the private exponent in
		// that order, one per line.
		String[] keys = RSACoder.generateKeys().split("\n");
		String modulus = keys[0], publicKey = keys[1], privateKey = keys[2];
		assertEquals(1024, new BigInteger(modulus).bitLength());

		byte[] encrypted = RSACoder.encryptByPublicKey(TEXT, publicKey, modulus);
		assertArrayEquals(TEXT, RSACoder.decryptByPrivateKey(encrypted, privateKey, modulus));
		encrypted = RSACoder.encryptByPrivateKey(TEXT, privateKey, modulus);
		assertArrayEquals(TEXT, RSACoder.decryptByPublicKey(encrypted, publicKey, modulus));

		String[] other = RSACoder.generateKeys().split("\n");
		byte[] forOther = RSACoder.encryptByPublicKey(TEXT, other[1], other[0]);
		// A key from another pair must make decryption throw instead of returning wrong bytes.
		assertThrows(Exception.class, () -> RSACoder.decryptByPrivateKey(forOther, privateKey, modulus));
	}

	@Test
	public void runTestEncryptsByTheCertificatesPublicKey() throws Exception {
		// The resource must hold alias "test", with "testpass" as both the store password and the
		// key password.
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(getClass().getResourceAsStream("test.p12"), "testpass".toCharArray());
		Certificate certificate = store.getCertificate("test");
		Key privateKey = store.getKey("test", "testpass".toCharArray());

		CoderTest.runTest(new ByteArrayInputStream(certificate.getEncoded()));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("test coder");
		// The last log under "test coder" must start with "encrypt: ," and then list signed bytes
		// separated by commas. For example, "encrypt: ,12,-5" yields {12, -5}.
		String[] values = logs.get(logs.size() - 1).msg.substring("encrypt: ,".length()).split(",");
		byte[] encrypted = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			encrypted[i] = Byte.parseByte(values[i]);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		assertEquals("Ceritifcate", new String(cipher.doFinal(encrypted)));

		// Bytes that are not a certificate must make runTest throw.
		assertThrows(Exception.class, () -> CoderTest.runTest(new ByteArrayInputStream(TEXT)));
	}
}
