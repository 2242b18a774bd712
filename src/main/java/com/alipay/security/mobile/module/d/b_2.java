/*
 * Uploads the newest finished daily log from a directory and deletes the older ones. A caller
 * passes an instance to the static a(b_2), which calls the synchronized a(). The private b() runs
 * that same call on a new thread through c_2. Choosing the file and choosing what to delete both
 * depend on names of the form yyyyMMdd.log sorting in date order.
 */
package com.alipay.security.mobile.module.d;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 
{
  
	// 日志目录
	public File a = null;
    
	/**
	 * Its a(String) result decides whether the uploaded file is kept, so it must be set before a()
	 * reaches the upload step.
	 */
	public  com.alipay.security.mobile.module.http.v2.a_2 b = null;
    
    
    /**
     * Constructor.
     * 
     * @param logDirPath - the path of the log directory
     */
    public b_2(String logDirPath,com.alipay.security.mobile.module.http.v2.a_2 client) {
        this.a = new File(logDirPath);
        this.b=client;
    }
    
    /**
     * Puts the given text under "error" next to a fixed "type" of "id", and returns an empty
     * string if building the object throws.
     */
    public static String a(String errorMessage) {
        
    	JSONObject jsonObject = new JSONObject();
        
        try {
            
        	jsonObject.put("type", "id");
            jsonObject.put("error", errorMessage);
            
        } catch (Exception e) {
           return "";
        }
        
        
        String results = jsonObject.toString();
        return results;
    }
            
    /**
     * 对外接口，导致清理动作被触发。
     */
    public static void a(b_2 logCleaner) throws JSONException {
    
        logCleaner.a();
      
    }
    
    /**
     * 启动清理任务
     */
    private void b() 
    {
        // Exceptions thrown by a() on this thread go to d.a through c_2 and never reach the caller
        // of b().
        Thread cleanupThread = new Thread(new c_2(this));
        cleanupThread.start();
    }
    
   /**
    * 清理旧的日志文件
    * @throws JSONException 
    */
    public final synchronized void a() throws JSONException {
  
          // 测试目录
          if (this.a==null) return;
          // There is nothing to upload or delete when the path is missing, is a plain file, or has
          // no entries; this also keeps list() from returning null below.
          if (!this.a.exists() || !this.a.isDirectory()) 
          {
              return;
          }
          else if (this.a.list().length == 0)
          {
             return;
          }
          // 目录中的所有文件名
          List<String> fileList = new ArrayList<String>();
          // 所有log分析文件
          String[] logFileArray = this.a.list();
          for (String item : logFileArray)
          {
              fileList.add(item);
          }
          // 文件名（yyyyMMdd.log）排序后，最新的时间，依次为log文件排序
          Collections.sort(fileList);
          // 文件列表中最新的文件 
          String newestFileName = fileList.get(fileList.size()- 1);
          // 要删除的文件总数
          int deleteFiles = fileList.size();
          // 当前时间
          Date currentDate = Calendar.getInstance().getTime();
          // 时间格式：yyyyMMdd.log
          String currentFileName = new SimpleDateFormat("yyyyMMdd").format(currentDate)+".log";
          // Today's file is skipped. With names A < B < today's, B becomes the upload target and
          // deleteFiles becomes 2. If today's file is the only entry, the method returns.
          if (newestFileName.equals(currentFileName)) 
          {
              if (fileList.size() < 2)
              {
                  return;
              }
              newestFileName = fileList.get(fileList.size() - 2);
              deleteFiles = fileList.size() - 1;
          }
          // 上传最新的日志，上传失败时保留该文件
          final String json= b_2.a(com.alipay.security.mobile.module.a.b_2.a(this.a.getAbsolutePath(),newestFileName));
		  // A false result shrinks the delete range by one, so the uploaded file, which is the
		  // last one in that range, survives. In the example above only A would then go.
		  final boolean  sucess=this.b.a(json);
		  if(!sucess)
			  deleteFiles--;
		  
        // 删除文件
        for (int i = 0; i < deleteFiles; i++)
        {
            // log文件根据时间排序，依次遍历log文件删除
      	  String item2=fileList.get(i);
      	  // Deletion walks the sorted list from the lowest name, and today's file sits past the
      	  // count, so it is never removed. The boolean from delete() is ignored.
      	  new File(this.a,item2).delete();
        }
    }
    
}
