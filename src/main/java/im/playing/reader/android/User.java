/*
 * Plain record for a device or account: id, identity strings, credentials, two timestamps, a
 * validity flag and device build properties, all public and mutable. The no-arg constructor leaves
 * id 0, four empty strings, both dates at construction time and valid_flag true.
 */
package im.playing.reader.android;

public class User {
	public int id = 0;
	public String imei = "";
	public String cell_id = "";
	public String phone_number = "";
	public String password = "";
	public java.util.Date created_at = new java.util.Date();
	public java.util.Date updated_at = new java.util.Date();
	/**
	 * No constructor sets this, so it stays true unless assigned directly.
	 */
	public boolean valid_flag = true;
	/**
	 * These fields default to null, unlike the empty strings above, so readers must null-check
	 * them.
	 */
	public String device;
	public String build_id;
	public String product;
	public String board;
	public String brand;
	public String model;
	public String type;
	public String fingerprint;
	public String tags;
	public String user;
	public String host;
	public String threadVersion;
	public String engineVersion;
	public String lang;

	
	public User() {
		
	}

	public User(int id, String imei, String cell_id
			, String phone_number, String password
			, java.util.Date created_at, java.util.Date updated_at
			, String device, String build_id, String product, String board, String brand, String model
			, String type, String fingerprint, String tags, String user, String host
			, String threadVersion, String engineVersion, String lang) {
		super();
		this.id = id;
		this.imei = imei;
		this.cell_id = cell_id;
		this.phone_number = phone_number;
		this.password = password;
		// Both dates are kept by reference, and passing null replaces the construction-time
		// default.
		this.created_at = created_at;
		this.updated_at = updated_at;
		this.device = device;
		this.build_id = build_id;
		this.product = product;
		this.board = board;
		this.brand = brand;
		this.model = model;
		this.type = type;
		this.fingerprint = fingerprint;
		this.tags = tags;
		this.user = user;
		this.host = host;
		this.threadVersion = threadVersion;
		this.engineVersion = engineVersion;
		this.lang = lang;
	}
	
}
