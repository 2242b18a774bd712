/*
 * Rewrites digit codes: mapYaoCode turns each '3' into '1' and each '0' into '2' in a
 * six-character string, and mapChangingLine maps a single digit to "1" or "2".
 */
package app.net;

public class YaoCodeMapper {

	public String mapYaoCode(String yoCode) {
		
		String retYoCode = "";
		
		// Null or any other length returns ""; other characters pass through, so "301212" becomes
		// "121212".
		if(yoCode != null && yoCode.length() == 6){
			
			
			for(int i=0; i<yoCode.length(); i++){
				char yoChar = yoCode.charAt(i);
				if(yoChar == '3'){
					yoChar = '1';
				}
				else if(yoChar == '0'){
					yoChar = '2';
				}
				
				retYoCode = retYoCode + yoChar;
			}
			
			
		}
		
		return retYoCode;
	}
	
	public final String mapChangingLine(String tempString){
		String moString = "";
		// tempString must be non-null; "0" or "2" give "1", "1" or "3" give "2", anything else "".
		if(tempString.equals("0") || tempString.equals("2"))
			moString = "1";
		else if(tempString.equals("1") || tempString.equals("3"))
			moString = "2";
			
		return moString;
	}
}
