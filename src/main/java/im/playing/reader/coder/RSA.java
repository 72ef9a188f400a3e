/*
 * Does RSA encryption and decryption with keys given as decimal strings. Each public crypt method
 * builds a public or private Key from an exponent and a modulus, then hands it with the mode to
 * crypt, which runs one PKCS#1 v1.5 doFinal. Data encrypted with one key of a pair decrypts with
 * the other. generateKeys makes a new 1024-bit pair and returns its three numbers in the form the
 * other methods take.
 */
package im.playing.reader.coder;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA算法: 密钥和模数都是十进制数字串
 *
 */
public class RSA {

	public static byte[] encryptByPublicKey(byte[] data, String key, String modulus)
			throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, publicKey(key, modulus), data);
	}

	public static byte[] encryptByPrivateKey(byte[] data, String key, String modulus)
			throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, privateKey(key, modulus), data);
	}

	public static byte[] decryptByPublicKey(byte[] data, String key, String modulus)
			throws Exception {
		return crypt(Cipher.DECRYPT_MODE, publicKey(key, modulus), data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String key, String modulus)
			throws Exception {
		return crypt(Cipher.DECRYPT_MODE, privateKey(key, modulus), data);
	}

	/**
	 * 生成1024位密钥对
	 * 
	 * @return 模数、公钥指数、私钥指数, 每行一个
	 */
	public static String generateKeys() {
		KeyPairGenerator generator;
		try {
			generator = KeyPairGenerator.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide an RSA key pair generator, so this is wrapped as
			// unchecked rather than declared.
			throw new IllegalStateException(e);
		}
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) pair.getPrivate();
		// Each number prints in decimal. A caller splits on newlines and passes the first part as
		// the modulus, and the second or third part as the public or private key.
		return publicKey.getModulus() + "\n" + publicKey.getPublicExponent() + "\n"
				+ privateKey.getPrivateExponent();
	}

	private static Key publicKey(String key, String modulus) throws Exception {
		// Both strings parse as base-10 BigIntegers; anything else throws NumberFormatException.
		return KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(key)));
	}

	private static Key privateKey(String key, String modulus) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(
				new RSAPrivateKeySpec(new BigInteger(modulus), new BigInteger(key)));
	}

	private static byte[] crypt(int mode, Key key, byte[] data) throws Exception {
		// A single doFinal limits the input to the key size less 11 bytes, which is 117 bytes for
		// a 1024-bit key; longer data throws.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
