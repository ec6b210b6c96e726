/*
 * Holds the server's reply to a product number request, as ProductManager builds it with Gson from
 * the response JSON. The reply has a numeric result, a message and a nested LoginData, which may
 * in turn hold a UserBodyData. Gson fills fields by name, so renaming a field changes which JSON
 * key it reads.
 */
package com.mellatec.tittlex.product.data;

public class ProductData {
	String message = null;
	/**
	 * Stays 0 when the JSON has no result key, because Gson keeps the initializer value.
	 * ProductPresenter then routes the reply to successProduct, which shows the not-registered
	 * message.
	 */
	int result = 0;
	LoginData data = null;

	public LoginData getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getResult() {
		return result;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Values are kept as the strings Gson reads; nothing here parses them into numbers.
	 */
	public class UserBodyData {
		String u_age = null;
		String u_sex = null;
		String u_hig = null;
		String u_wht = null;

		public String getU_AGE() {
			return u_age;
		}

		public String getU_HIG() {
			return u_hig;
		}

		public String getU_SEX() {
			return u_sex;
		}

		public String getU_WHT() {
			return u_wht;
		}

		public void setU_AGE(String u_age) {
			this.u_age = u_age;
		}

		public void setU_HIG(String u_hig) {
			this.u_hig = u_hig;
		}

		public void setU_SEX(String u_sex) {
			this.u_sex = u_sex;
		}

		public void setU_WHT(String u_wht) {
			this.u_wht = u_wht;
		}
	}

	/**
	 * Read from the data key. user_data nests UserBodyData, and any key missing from the JSON
	 * leaves its field null or 0.
	 */
	public class LoginData {
		int user_seq = 0;
		String user_id = null;
		String push_token = null;
		String last_login_dt = null;
		UserBodyData user_data = null;
		String reg_dt = null;
		String upd_dt = null;

		public String getLast_login_dt() {
			return last_login_dt;
		}

		public String getPush_token() {
			return push_token;
		}

		public String getReg_dt() {
			return reg_dt;
		}

		public String getUpd_dt() {
			return upd_dt;
		}

		public UserBodyData getUser_data() {
			return user_data;
		}

		public String getUser_id() {
			return user_id;
		}

		public int getUser_seq() {
			return user_seq;
		}

		public void setLast_login_dt(String last_login_dt) {
			this.last_login_dt = last_login_dt;
		}

		public void setPush_token(String push_token) {
			this.push_token = push_token;
		}

		public void setReg_dt(String reg_dt) {
			this.reg_dt = reg_dt;
		}

		public void setUpd_dt(String upd_dt) {
			this.upd_dt = upd_dt;
		}

		public void setUser_data(UserBodyData user_data) {
			this.user_data = user_data;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setUser_seq(int user_seq) {
			this.user_seq = user_seq;
		}
	}
}
