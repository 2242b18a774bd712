package app.net;

/**
 * The login token signed requests carry: time (u_dc_l) and its signature (u_dc_s); 0 and an empty
 * string mean not set.
 */
public class LoginToken {
	public long time;
	public String signature;
	public LoginToken(){
		time = 0;
		// Empty rather than null, so string concatenation never yields the text null.
		signature = "";
	}
	
}
