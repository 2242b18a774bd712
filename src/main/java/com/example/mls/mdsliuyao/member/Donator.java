/*
 * Runs the donation screen, where the user picks one of three preset amounts or types a whole
 * amount below 100, then pays for it. The selection handlers, the amount watcher and the "other
 * amount" checkbox all write the shared currentPrice, and the pay button reads it. The pay button
 * sends an order request under id requestCode6. A successful reply gives an order number, which is
 * handed to DonatorPayTask on a new thread. resultHandler then turns the payment status in a
 * RQF_PAY message into a success, cancel or help message.
 */
package com.example.mls.mdsliuyao.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.net.NetActivity;
import app.net.ServerApi;
import app.member.DonatorPayTask;

import com.example.mls.mdsliuyao.R;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Donator extends NetActivity {
    private TextView allPriceTv=null; //总金额
    private CheckBox item1Cb=null,item2Cb=null,item3Cb=null; //1,2,3项目checkbox
    private LinearLayout item1Ll=null,item2Ll=null,item3Ll=null; //1,2,3项目LinearLayout
    private EditText otherEt=null; //其他金额
    /**
     * Preset amounts for items 1 to 3, which updateSelection reaches through the indices 0, 1 and
     * 2.
     */
    private double item1Price=8.8,item2Price=18.8,item3Price=28.8;
    /**
     * Amount that will be ordered; 0 means nothing payable yet, and the pay button then rejects
     * it.
     */
    private double currentPrice=0; //当前选择的价格
    //其他金额输入框
    private TextWatcher amountWatcher=new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            //验证金额
            if(checkAmount()==true){
                currentPrice=Double.parseDouble(getAmount());
                allPriceTv.setText("\uffe5"+currentPrice);
            }
        }
    };
    //验证金额
    private boolean checkAmount(){
        String amount=otherEt.getText().toString();
        if(amount==null){
            showToast("请输入打赏金额");
            return false;
        }else{
            amount=amount.trim();
            if(amount.length()<1)
                amount="0";
            int len=amount.length();
            for(int i=0;i<len;i++){
                char c=amount.charAt(i);
                if(c>='0'&&c<='9'){
                    continue;
                }else{
                    showToast("请输入有效的打赏金额");
                    return false;
                }
            }
            double dt=Double.parseDouble(amount);
            if(dt>=100){
                showToast("请输入小于100的打赏金额");
                return false;
            }
        }
        return true;
    }
    //获取转账金额，空输入按0处理
    private String getAmount(){
        String amount=otherEt.getText().toString();
        amount=amount.trim();
        if(amount.length()<1)
            amount="0";
        return amount;
    }

    /**
     * Remembers the last preset index so that unchecking the other-amount box can restore it.
     */
    private int selectedItem=0; //当前选中的值

    /**
     * 选择打赏选项
     * @param item 0、1、2
     */
    private void updateSelection(int item){
        selectedItem=item; //标记最终选择
        //执行选择操作
        if(item==0){ //项目1
            item1Cb.setChecked(true);
            item2Cb.setChecked(false);
            item3Cb.setChecked(false);
            //隐藏其它项目的Checkbox
            item1Cb.setVisibility(View.VISIBLE);
            item2Cb.setVisibility(View.INVISIBLE);
            item3Cb.setVisibility(View.INVISIBLE);
            currentPrice=item1Price;
            allPriceTv.setText("\uffe5"+item1Price);
        }
        if(item==1){ //项目2
            item1Cb.setChecked(false);
            item2Cb.setChecked(true);
            item3Cb.setChecked(false);
            //隐藏其它项目的Checkbox
            item1Cb.setVisibility(View.INVISIBLE);
            item2Cb.setVisibility(View.VISIBLE);
            item3Cb.setVisibility(View.INVISIBLE);
            allPriceTv.setText("\uffe5"+item2Price);
            currentPrice=item2Price;
        }
        if(item==2){ //项目3
            item1Cb.setChecked(false);
            item2Cb.setChecked(false);
            item3Cb.setChecked(true);
            //隐藏其它项目的Checkbox
            item1Cb.setVisibility(View.INVISIBLE);
            item2Cb.setVisibility(View.INVISIBLE);
            item3Cb.setVisibility(View.VISIBLE);
            currentPrice=item3Price;
            allPriceTv.setText("\uffe5"+item3Price);
        }
    }

    /**
     * Request id that ties the upload callbacks below to the order request made in startOrder.
     */
    private int requestCode6=888;
    @Override
    public void onFetchSucceeded(int id) {}
    @Override
    public void onFetchFailed(int id) {}
    @Override
    public void onUploadSucceeded(int id) {
        if(id==requestCode6){ //进行打赏
            String ret=result;
            // The reply must be JSON with r_code equal to 0 and a string s_m_no; a nonzero code,
            // bad JSON or a missing key shows a toast and returns, leaving the screen open.
            try {
                JSONObject json=new JSONObject(ret);
                int r_code=json.getInt("r_code");
                if(r_code!=0){
                    showToast("订单数据错误");
                    return;
                }
                orderNo=json.getString("s_m_no");
            }catch(Exception e){
                showToast("订单数据错误");
                e.printStackTrace();
                return;
            }
            if(orderNo==null){ //如果订单号为null
                showToast("网络故障");
                finish();
            }else{
                // The payment task runs on its own thread and receives this activity along with
                // the order number.
                DonatorPayTask payTask = new DonatorPayTask(this,orderNo);
		Thread payThread = new Thread(payTask);
                payThread.start();
            }
        }
    }
    @Override
    public void onUploadFailed(int id) {
        if(id==requestCode6){ //进行打赏
            // A failed order request closes the screen after a long toast.
            Toast.makeText(this,"网络故障",Toast.LENGTH_LONG).show();
            finish();
        }
    }
    private void startOrder(){
        ServerApi api=new ServerApi(this);
        String url=api.baseUrl+"/member/Donator";
	// With preset 2 this sends "a_lx=bz&d_v=18.8"; a typed 20 is sent as "d_v=20.0" because
	// currentPrice is a double.
	String data="a_lx=bz&d_v="+currentPrice;//订单请求字串格式
        startFetchWithRetry(requestCode6,url,data,"正在加载");
    }

    private String orderNo="";//订单号

    private static final int RQF_PAY = 1;//支付宝支付
    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
            switch (msg.what) {
            case RQF_PAY:
                @SuppressWarnings("unchecked")
                Map<String,String> result = (Map<String,String>) msg.obj;
                String resultStatus=null;
                // Only the resultStatus entry affects the outcome below; the values read for
                // result and memo go nowhere.
                if(result!=null){
                    Set<String> keys=result.keySet();
                    for(String k:keys){
                        if(TextUtils.equals(k, "resultStatus")){
                            resultStatus=result.get(k);
                        }else if (TextUtils.equals(k, "result")) {
                            String v=result.get(k);
                        } else if (TextUtils.equals(k, "memo")) {
                            String v=result.get(k);
                        }
                    }
                }
		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
                    onPaySuccess();
		} else if (TextUtils.equals(resultStatus, "6001")) {
                    showMessage("取消付款");
		} else {
                    showMessage("请检查是否已安装支付宝客户端或联系支付宝客服");
		}
		break;
            default:
                break;
            }
	};
    };
    private void onPaySuccess(){
        Toast.makeText(this,"打赏成功，感谢您对排盘宝的支持",Toast.LENGTH_SHORT).show();
        finish();
    }
    private void showMessage(String message){
        showToast(message);
    }
    private void showToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donator);
        allPriceTv=(TextView)findViewById(R.id.donator_all_price_tv); //总金额
        item1Cb=(CheckBox)findViewById(R.id.donator_item1_cb); //1项目checkbox
        item2Cb=(CheckBox)findViewById(R.id.donator_item2_cb); //2项目checkbox
        item3Cb=(CheckBox)findViewById(R.id.donator_item3_cb); //3项目checkbox
        item1Ll=(LinearLayout)findViewById(R.id.donator_item1_ll); //项目layout
        item2Ll=(LinearLayout)findViewById(R.id.donator_item2_ll); //项目layout
        item3Ll=(LinearLayout)findViewById(R.id.donator_item3_ll); //项目layout
        LinearLayout viewLL=(LinearLayout)findViewById(R.id.activity_donator);
        //项目选项
        item1Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(0);
            }
        });
        item2Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(1);
            }
        });
        item3Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(2);
            }
        });
        otherEt=(EditText)findViewById(R.id.donator_other_et);//其它金额输入框
        otherEt.addTextChangedListener(amountWatcher);
        // The amount box starts disabled and is enabled only while the other-amount checkbox is
        // checked.
        otherEt.setEnabled(false);
        //支付按钮
        TextView zfTv=(TextView)findViewById(R.id.donator_zf_tv);
        zfTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag=true;
                // Accepts 1 <= price < 100; 8.8 passes, while 0 (other amount just checked, or
                // empty) and 100 are rejected.
                if(currentPrice>=100||currentPrice<1){
                    flag=false;
                    Toast.makeText(Donator.this,"请输入小于100的整数打赏金额",Toast.LENGTH_SHORT).show();
                }
                if(flag==true){
                    startOrder();
                }
            }
        });
        //关闭
        ImageView closeIv=(ImageView)findViewById(R.id.donator_title_back_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDonator();
            }
        });
        //其它金额
        CheckBox otherCb = (CheckBox) findViewById(R.id.donator_other_cb);
        otherCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //状态发生改变后的处理
                if (isChecked == true) {
                    otherEt.setEnabled(true);
                    //隐藏其它项目的Checkbox
                    item1Cb.setChecked(false);
                    item2Cb.setChecked(false);
                    item3Cb.setChecked(false);
                    item1Cb.setVisibility(View.INVISIBLE);
                    item2Cb.setVisibility(View.INVISIBLE);
                    item3Cb.setVisibility(View.INVISIBLE);
                    currentPrice=0;
                    allPriceTv.setText("\uffe5"+currentPrice);
                }else{
                    otherEt.setEnabled(false);
                    // Unchecking restores the preset that was active before, including its price.
                    updateSelection(selectedItem);
                }
            }
        });
        // Opens with preset 1 selected, so currentPrice starts at 8.8.
        updateSelection(0);
    }
    private void closeDonator(){
        finish();
    }
}
