package app.net;

/**
 * Plain holder pairing a file name with its saved time; 0 and an empty string mean not set.
 */
public class CollectionMeta {
	public long savedTime;
	public String fileName;
	public CollectionMeta(){
		savedTime = 0;
		fileName = "";
	}
	
}
