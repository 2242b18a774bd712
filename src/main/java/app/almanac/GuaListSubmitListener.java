/*
 * Submits the selected entry to the server. It builds content from the GuaInfo at
 * activity.selectedPosition, forms a title and query strings through ServerApi, and hands them to
 * activity.postToServer with a progress message.
 */
package app.almanac;

import android.content.DialogInterface;
import android.widget.Toast;

import app.net.ServerApi;
import com.example.mls.mdsliuyao.pp.GuaListActivity;

    public class GuaListSubmitListener implements DialogInterface.OnClickListener {
        private final GuaListActivity activity;
        public GuaListSubmitListener(GuaListActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            int pos = activity.selectedPosition;
            GuaInfo info = activity.guaItems.get(pos);
            String content = info.buildContent();

            ServerApi sa = new ServerApi(activity);

            String serverUrlSubmit = sa.baseUrl+"/mdss/collection/SubmitCollection";

            String title = info.guaName;
            String wFileName = info.changedGuaName;

            // "static" stands for no changed name; otherwise the title becomes, for example, "A
            // --> B" for guaName A and changedGuaName B.
            if(!wFileName.equals("static")){
                title = title +" --> "+wFileName;
            }

            String contMaster = sa.buildContentQuery(title, content);
            String contSlave = sa.buildContentQuery(title, content);


            // On a null query a toast is shown and nothing is posted.
            if(contMaster==null){
                Toast.makeText(activity,"数据错误",Toast.LENGTH_SHORT).show();
                return;
            }else{
                activity.postToServer(serverUrlSubmit, contMaster, contSlave, "正在提交...");
            }
        }
    }
