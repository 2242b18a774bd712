/*
 * Builds the server's endpoint URLs and form-encoded query strings, and runs blocking HTTP GET and
 * POST requests through HttpURLConnection, returning the body text or null. Signed queries start
 * with u_id, u_dc_l and u_dc_s taken from a LoginToken that LoginManager.loadLoginInfo produces.
 * Two statics are shared across instances and threads: sessionCookie, used by loadImageCode and
 * httpGetWithCookie, and mirrorMode, which the fallback methods flip after repeated failures and
 * the constructor reads to choose baseUrl. The system property mds.server, when set, replaces
 * every host.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.ToastUtil;

public class ServerApi {
    /**
     * Used only to load login tokens through LoginManager.
     */
    public Context context = null;
    /**
     * Host for most endpoints; the constructor may replace it with the mds.server property or with
     * serverIp.
     */
    public String baseUrl = "https://www.paipan.example";
    public String serverIp = "https://203.0.113.10";
    /**
     * Used only by getFileServerUrl.
     */
    public String fileServer = "https://203.0.113.7";
    public String apkPath = "/mds_paipan/apk/mds_paipan.apk";
    public String apiPath = "/mds_liuyao_paipan/api/";
    /**
     * Holds only the name=value part of the last set-cookie header seen; while it is empty, no
     * cookie header is sent.
     */
    public static String sessionCookie = "";

    public static void loadImageCode(ImageView imageView,String url, final StateListener stateListener){
        Log.v("test","img code url " + url);
        stateListener.onStart();
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg==null) return;
                Bitmap bitmap=(Bitmap) msg.obj;
                if(bitmap!=null && bitmap.getHeight()>0){ stateListener.onStop();}
                imageView.setImageBitmap(bitmap);
            }
        };
        new Thread(){
            public void run() {
                Bitmap bitmap = null;
                try {
                    String path=url;
                    URL Url = new URL(path);

                    HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    // Sends the current session so that the image and later cookie requests share
                    // it.
                    if(sessionCookie.length()>0) {
                        connection.setRequestProperty("cookie", sessionCookie);
                    }
                    InputStream is = connection.getInputStream();

                    String headerName = "set-cookie";
                    String newSessionCookie = connection.getHeaderField(headerName);
                    if(newSessionCookie!=null){
                        // / 原jsessionid=c2925666-3cc9-4ed6-aee6-44e759ba11d2;msid=1447499680871-7; 示例
                        int end = newSessionCookie.indexOf(";");
                        // Keeps the text before the first ';', so "sid=abc; Path=/" becomes
                        // "sid=abc"; a header without ';' is kept whole.
                        sessionCookie = end >= 0 ? newSessionCookie.substring(0, end) : newSessionCookie;
                        Log.v("test", "sid updated");
                    }

                    // decodeStream returns null when the body is not an image.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                } catch (Exception e) {

                }
                // Any exception leaves bitmap null. The null is still posted, so the image is
                // cleared and onStop is not called.
                Message message=handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            };
        }.start();
    }

    /**
     * Unsigned and unencoded. Example: "u1", "3", "a", 9, 5 gives
     * "u_id=u1&cs_no=3&cs_type=a&new_hour=9&new_minite=5".
     */
    public String buildUpdateTimeQuery(String userId,String csNo,String csType,int hour,int minute)
    {
        String result="";
        String sep = "&";
        result += "u_id="+userId;
        result += sep+"cs_no="+csNo;
        result += sep+"cs_type="+csType;
        result += sep+"new_hour="+hour;
        result += sep+"new_minite="+minute;
        return result;
    }

    public String postWithFallback(String url,String back_url,String params){
        String result=null;
        result = httpPost(url,params);
        if(result==null){
            if(back_url!=null) {
                result = httpPost(back_url,params);
            }
            // Flipping mirrorMode affects only ServerApi instances built afterwards, because
            // baseUrl is chosen in the constructor.
            if(result==null){
                // switch to the other server for later requests
                if(ServerApi.mirrorMode==1) {
                    ServerApi.mirrorMode=0;
                }
                else {
                    ServerApi.mirrorMode=1;
                }
            }
        }
        return result;
    }

    /**
     * Tries the same url twice, then flips mirrorMode if both attempts return null.
     */
    public String getWithFallback(String url){
        String result=httpGet(url);
        if(result==null){
            Log.v("test","failed once"+url);
            result=httpGet(url);
            if(result==null){
                // switch to the other server for later requests
                if(ServerApi.mirrorMode==1) {
                    ServerApi.mirrorMode=0;
                }
                else {
                    ServerApi.mirrorMode=1;
                }
            }
        }
        return result;
    }

    /**
     * Two attempts at the same url; unlike the fallback methods, it never changes mirrorMode.
     */
    public String postWithRetry(String url,String params){
        String result=null;
        result = httpPost(url,params);
        if(result==null){
            result = httpPost(url,params) ;
        }
        return result;
    }

    public ServerApi(Context aContext) {
        context = aContext;
        // the JVM property mds.server (the local server) replaces every host
        String server = System.getProperty("mds.server");
        if(server!=null && server.length()>0){
            baseUrl = server;
            serverIp = server;
            fileServer = server;
        }
        // With mirrorMode 1, endpoints use serverIp; when mds.server is set, this is the same
        // host.
        if(mirrorMode==1){
            baseUrl = serverIp;
        }
    }

    /**
     * Privacy and terms always come from serverIp, whatever mirrorMode is.
     */
    public String getPrivacyUrl() {
        return serverIp+"/app/privacy/privacy_ly.txt";
    }

    public String getTermsUrl() {
        return serverIp+"/app/privacy/tk_ly.txt";
    }

    /**
     * path must start with '/', for example apkPath gives fileServer +
     * "/mds_paipan/apk/mds_paipan.apk".
     */
    public String getFileServerUrl(String path) {
        return fileServer+path;
    }

    public String getUserLoginUrl() {
        return baseUrl+"/bzpp/user/UserLogin";
    }

    public String getUpdatePwdUrl() {
        return baseUrl+"/bzpp/user/UpdatePwd";
    }

    /**
     * The login query: u_dc_l is the time in ms, u_dc_s = hash(hash(password) + u_dc_l), checked
     * by the server as any login token.
     */
    public String buildLoginQuery(String userId, String password) {
        // Uses a fresh time in milliseconds rather than LoginManager's counter, so it works before
        // any login is stored.
        long now = System.currentTimeMillis();
        String result="";
        try {
            result += "u_id="+userId;
            result += "&u_dc_l="+now;
            result += "&u_dc_s="+ToastUtil.hash(ToastUtil.hash(password)+now);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Both passwords are hashed before sending. Returns null if no login is stored or hashing
     * fails.
     */
    public String buildUpdatePwdQuery(String oldPassword, String newPassword) {
        try {
            return buildAdcQueryWithExtra("u_pwd_old="+ToastUtil.hash(oldPassword)
                    +"&u_pwd_new="+ToastUtil.hash(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    public String getUserSelfUrl(String userId) {
        String url;
        url = baseUrl+"/bzpp/user/QueryUserSelf"
                +"?u_id="+userId;
        return url;
    }

    public String buildCsIdQuery(int csId)
    {
        // Every signed builder calls loadLoginInfo, which advances and saves the counter, so build
        // a query once per request. null means no stored credentials.
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        String result="";
        String sep = "&";
        result += "u_id="+LoginManager.userId;
        result += sep+"u_dc_l="+token.time;
        result += sep+"u_dc_s="+token.signature;
        result += sep+"cs_id="+csId;
        return result;
    }



    public String buildArticleCommentQuery(String aId,String pId,String aType,String oType,String pType,String plContent) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        String result="";
        String sep = "&";
        // Values are appended as given without Uri.encode, so callers must pass text already
        // encoded.
        result += "u_id="+LoginManager.userId;
        result += sep+"u_dc_l="+token.time;
        result += sep+"u_dc_s="+token.signature;
        result += sep+"a_id="+aId;
        result += sep+"p_id="+pId;
        result += sep+"a_type="+aType;
        result += sep+"o_otype="+oType;
        result += sep+"p_ptype="+pType;
        result += sep+"pl_content="+plContent;
        return result;
    }

    public String getZanArticUrl() {
        String url;
        url=baseUrl+"/bzpp/user/ly/ZanArticLy";
        return url;
    }

    public String getAdcQuery() {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        Log.v("test", "getADcParams "+token.time);
        String result="";
        String sep = "&";

        // Only the three authentication fields, with no request-specific data.
        result+="u_id="+LoginManager.userId;
        result+=sep+"u_dc_l="+token.time;
        result+=sep+"u_dc_s="+token.signature;
        return result;
    }

    public String getUpdateArticPlUrl() {
        String url;
        url=baseUrl+"/bzpp/user/UpdateArticPl";
        return url;
    }

    // own profile, account and feedback (SelfView, UserView, UpdateCommunicateTel, ZhuXiaoForm, FkView, FAQListForm)
    public String getAlertUserNameUrl() {
        return baseUrl+"/bzpp/user/AlertUserName";
    }

    public String getAlertUserCityUrl() {
        return baseUrl+"/bzpp/user/AlertUserCity";
    }

    public String getAlertUserAgeUrl() {
        return baseUrl+"/bzpp/user/AlertUserAge";
    }

    public String getUserInfoUrl(String userId) {
        return baseUrl+"/bzpp/user/QueryUserInfo"
                +"?u_id="+userId;
    }

    public String getUpdateCommMobileUrl() {
        return baseUrl+"/bzpp/user/UpdateCommMobile";
    }

    public String getZhuXiaoUrl() {
        return baseUrl+"/bzpp/user/ZhuXiaoUser";
    }

    public String getFeedbackUrl() {
        return baseUrl+"/bzpp/user/SubmitFk";
    }

    public String getFaqListUrl() {
        return baseUrl+"/bzpp/user/QueryFaqList";
    }

    /**
     * 0 uses the default baseUrl and 1 uses serverIp; only postWithFallback and getWithFallback
     * change it.
     */
    public static int mirrorMode=0;

    public String buildAdcQueryWithExtra(String extra) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        Log.v("test", "getADcParams param"+token.time);
        String result="";
        String sep = "&";

        result+="u_id="+LoginManager.userId;
        result+=sep+"u_dc_l="+token.time;
        result+=sep+"u_dc_s="+token.signature;
        // extra is appended after '&' verbatim and must already be key=value pairs in encoded
        // form.
        result+=sep+extra;
        return result;
    }

    public String getValidateCodeImgUrl() {
        String url;
        url=baseUrl+"/bzpp/user/ValidateCodeImg";
        return url;
    }

    public String buildMTypeQuery(int tp) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        String result="";
        String sep = "&";

        result+="u_id="+LoginManager.userId;
        result+=sep+"u_dc_l="+token.time;
        result+=sep+"u_dc_s="+token.signature;
        result+=sep+"m_type="+tp;
        return result;
    }

    public String buildBzStepQuery(String vcode,String mode) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }

        String result="";
        String sep = "&";

        result+="u_id="+LoginManager.userId;
        result+=sep+"u_dc_l="+token.time;
        result+=sep+"u_dc_s="+token.signature;
        // vcode is sent as step and mode as vc; atype is always "bz".
        result+=sep+"atype=bz";
        result+="&step=" + vcode;
        result+="&vc=" + mode;
        return result;
    }

    public String buildContentQuery(String c_name,String c_content) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        String result="";
        String sep = "&";

        result+="u_id="+LoginManager.userId;
        result+=sep+"u_dc_l="+token.time;
        result+=sep+"u_dc_s="+token.signature;
        result+=sep+"app_flag="+"ly";
        // Name and content are encoded with Uri.encode, so spaces, '&' and '=' cannot break the
        // query.
        result+="&c_name=" + Uri.encode(c_name);
        result+="&c_content=" + Uri.encode(c_content);
        return result;
    }

    public String buildContentQueryWithId(long c_id,String c_name,String c_content) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        String result="";
        String sep = "&";

        result+="u_id="+LoginManager.userId;
        result+=sep+"u_dc_l="+token.time;
        result+=sep+"u_dc_s="+token.signature;
        result+=sep+"app_flag="+"ly";
        result+="&c_id=" + c_id;
        result+="&c_name=" + Uri.encode(c_name);
        result+="&c_content=" + Uri.encode(c_content);
        return result;
    }

    /** Deletes one network collection; its parameters are buildCIdQuery's. */
    public String getDeleteCollectionUrl() {
        return baseUrl+"/mdss/collection/DeleteCollection";
    }

    public String buildCIdQuery(long cId) {
        LoginToken token = LoginManager.loadLoginInfo(context);
        if(token==null){
            return null;
        }
        String result="";

        result+="u_id="+LoginManager.userId;
        result+="&u_dc_l="+token.time;
        result+="&u_dc_s="+token.signature;
        // Pairs with getDeleteCollectionUrl.
        result+="&app_flag="+"ly";
        result+="&c_id="+cId;
        return result;
    }

    public String getCsFileUrl(int fileType) {
        String url;
        String path = "/mds_cs_s/basic.txt";
        // Example: 3 gives mrecent.txt, 2 one_luck.txt, 1 two_year.txt; any other value gives
        // basic.txt. These are served from baseUrl, not fileServer.
        if(fileType==3){
            path = "/mds_cs_s/mrecent.txt";
        }
        else if(fileType==2){
            path = "/mds_cs_s/one_luck.txt";
        }
        else if(fileType==1){
            path = "/mds_cs_s/two_year.txt";
        }
        url=baseUrl+path;
        return url;
    }

    public String getSingleCsResUrl() {
        String url;
        url=baseUrl+"/cesuan/QuerySingleCsRes";
        return url;
    }

    public String getPracticeStaticUrl() {
        String url;
        url=baseUrl+"/bzpp/user/ly/QueryPracticeStaticLy";
        return url;
    }

    public String getPracticePlListUrl() {
        String url;
        url=baseUrl+"/bzpp/user/ly/QueryPracticePlLy";
        return url;
    }

    public String getSubmitPracticePlUrl() {
        String url;
        url=baseUrl+"/bzpp/user/SubmitPracticePl";
        return url;
    }

    public String getUpdatePracticePlUrl() {
        String url;
        url=baseUrl+"/bzpp/user/UpdatePracticePl";
        return url;
    }

    public String buildPracticePlQuery(int pId,String plContent) {
        // The content is encoded; pId is numeric.
        return buildAdcQueryWithExtra("p_id="+pId+"&pl_content="+Uri.encode(plContent));
    }

    public String getSysNoteListUrl() {
        String url;
        url=baseUrl+"/bzpp/user/QueryASysNote";
        return url;
    }

    public String getCsListUrl() {
        String url;
        url=baseUrl+"/cesuan/QueryCsList";
        return url;
    }

    public String getValidateMbbUrl(String code,String mobile,String purpose,int use_type) {
        String url;
        // None of the values is encoded.
        url=baseUrl+"/bzpp/user/ValidateMbb"
                + "?v_code="+code
                + "&mobile="+mobile
                +"&ru="+purpose
                +"&ut="+use_type;
        return url;
    }
    public String getValidateCodeDoLyUrl(String code,String mobile,String purpose) {
        String url;
        url=baseUrl+"/bzpp/user/ly/ValidateCodeDoLy"
                + "?v_code="+code
                + "&mobile="+mobile
                +"&ru="+purpose;
        return url;
    }

    public String httpGetLines(String path){
        int TIME_OUT=5000;
        try {
            Log.v("test","xxx "+path);
            String url=path;
            URL Url = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // getInputStream throws for error statuses, and Android throws on the main thread;
            // both end in the catch and return null.
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Each line keeps a trailing '\n', so a body "a\r\nb" becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            String result = buffer.toString();
            is.close();
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String httpGet(String path){
        int TIME_OUT=5000;
        try {
            Log.v("test","xxx "+path);
            String url=path;
            URL Url = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators, so "a\nb" becomes "ab"; use httpGetLines when
            // line breaks matter.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            is.close();
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String httpPost(String path,String request)
    {
        Log.v("test", "post server:"+ path);
        Log.v("test", "post param:" + request);
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn == null) return null;
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Connect and read each time out after 5000 ms.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");//设置不用断开继续传数据
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            //convert to string for sending
            OutputStream out = new DataOutputStream(conn.getOutputStream());
            // getBytes uses the default charset, which on Android is UTF-8; the body is sent as
            // given.
            byte[] data = request.getBytes();
            out.write(data, 0, data.length);
            out.flush();
            out.close();

            // Receive the response from the server
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));

            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators, as in httpGet.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            reader.close();
            return result;
        } catch (Exception e) // if there is an exception
        {
            e.printStackTrace();
        }
        return null;

    }

    // 请求session
    public final String httpGetWithCookie(String path){
        // Like httpGet, but it sends sessionCookie and refreshes it from the response.
        try {
            Log.v("getStrByUrlOnceS", "xxx "+path);
            String url=path;
            URL Url = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            if(sessionCookie.length()>0) {
                connection.setRequestProperty("cookie", sessionCookie);
            }
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream is = connection.getInputStream();

            String headerName = "set-cookie";
            // The cookie is updated before the body is read, so it changes even if reading the
            // body later fails.
            String newSessionCookie = connection.getHeaderField(headerName);
            if(newSessionCookie!=null){
                // / 原jsessionid=c2925666-3cc9-4ed6-aee6-44e759ba11d2;msid=1447499680871-7; 示例
                int end = newSessionCookie.indexOf(";");
                sessionCookie = end >= 0 ? newSessionCookie.substring(0, end) : newSessionCookie;
                Log.v("test", "sid updated");
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            is.close();
            return result;
        }catch (Exception e){
            e.printStackTrace();
            Log.v("test", "getStringByUrlS err");
        }
        return null;
    }

    public String httpGetWithSession(String path){
        // Two attempts; unlike getWithFallback, it never changes mirrorMode.
        String result=httpGetWithCookie(path);
        if(result==null){
            Log.v("getStringByUrlSession", "failed once"+path);
            result=httpGetWithCookie(path);
        }
        return result;
    }
}
