package im.playing.reader.coder;

/**
 * RSA安全编码组件
 *
 */
public class RSACoder extends Coder {

	/**
	 * 用公钥加密
	 * 
	 * @param data 待加密数据
	 * @param key 公钥
	 * @param modulus 模数
	 * @return 加密后数据
	 * @throws Exception
	 */
	public static byte[] encryptByPublicKey(byte[] data, String key, String modulus)
			throws Exception {
		// Every method here passes its arguments unchanged to RSA and returns its result, so RSA
		// alone decides how key and modulus strings are read.
		return RSA.encryptByPublicKey(data, key, modulus);
	}

	/**
	 * 用私钥加密
	 * 
	 * @param data 待加密数据
	 * @param key 私钥
	 * @param modulus 模数
	 * @return 加密后数据
	 * @throws Exception
	 */
	public static byte[] encryptByPrivateKey(byte[] data, String key, String modulus)
			throws Exception {
		return RSA.encryptByPrivateKey(data, key, modulus);
	}
	
	/**
	 * 用公钥解密
	 * 
	 * @param data 已加密数据
	 * @param key 公钥
	 * @param modulus 模数
	 * @return 解密后数据
	 * @throws Exception
	 */
	public static byte[] decryptByPublicKey(byte[] data, String key, String modulus)
			throws Exception {
		return RSA.decryptByPublicKey(data, key, modulus);
	}

	/**
	 * 用私钥解密
	 * 
	 * @param data 已加密数据
	 * @param key 私钥
	 * @param modulus 模数
	 * @return 解密后数据
	 */
	public static byte[] decryptByPrivateKey(byte[] data, String key, String modulus)
			throws Exception {
		return RSA.decryptByPrivateKey(data, key, modulus);
	}
	
	/**
	 * 生成密钥
	 * 
	 * @return
	 */
	public static String generateKeys() {
		// The key pair comes back as a single String produced by RSA; nothing is stored in this
		// class.
		return RSA.generateKeys();
	}


}
