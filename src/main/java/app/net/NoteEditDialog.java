/*
 * Builds and shows a full-width dialog for entering a question title and a note, optionally
 * letting the user pick which collection database the entry goes to, and hands the trimmed texts
 * and chosen name to a ResultCallback. showNoteInput stores its views and selection state in
 * public fields that CollectionSelectListener and DbNameUpdateListener write back into:
 * selectedIndex and selectedDbName on a pick, dbNameView on confirmation. The picker lists history
 * files through the inner CollectionAdapter, which marks CollectionDatabase.currentDbName.
 * createLoadingDialog is a separate static helper that builds an animated loading dialog without
 * showing it.
 */
package app.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.almanac.AppFlags;

import app.garrovia.CollectionEntry;

import app.util.ToastUtil;

import com.example.mls.mdsliuyao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoteEditDialog {
	
	/**
	 * Created on the first showNoteInput call and reused afterwards, with its content replaced by
	 * a freshly inflated layout each time.
	 */
	public Dialog noteDialog = null;
	
	public TextView dbNameView = null;
	
	public EditText questionInput = null;
	public EditText noteInput = null;
	
	public Activity activity = null;
	
	public boolean switchable = false;
	/**
	 * Recomputed on every showNoteInput; CollectionAdapter prints a creation time only when it is
	 * later than this instant.
	 */
	public long cutoffTime = 0;
	
	public Dialog collectionDialog = null;
	/**
	 * Shared with CollectionSelectListener, which indexes it by list position; cleared and
	 * refilled each time the picker opens.
	 */
	public ArrayList<CollectionEntry> collectionList = new ArrayList<CollectionEntry>();
	public int selectedIndex = -1;
	/**
	 * Passed to the callback on submit; set from currentDbName when switching is enabled and by a
	 * picker tap, otherwise it keeps its earlier value, empty at first.
	 */
	public String selectedDbName = "";
	
	
	public void showNoteInput(final Activity act_a, final String q_title, final String q_note, boolean b_switch, final ResultCallback res_callback){
		
		this.activity = act_a;
		this.switchable = b_switch;
		
        LayoutInflater layoutInflater= act_a.getLayoutInflater(); 
        RelativeLayout ly = (RelativeLayout)layoutInflater.inflate(R.layout.note_input_ly, null);
        
        
        if( noteDialog == null )
        	noteDialog = new Dialog(act_a, R.style.qustionInputDialog);
        	
        noteDialog.setContentView(ly);
              
        final Window window = noteDialog.getWindow();
        
        // The public view fields always point at the layout inflated by the latest call, and the
        // listeners read them from there.
        questionInput = (EditText)ly.findViewById(R.id.note_input_ly_question_et);
        noteInput = (EditText)ly.findViewById(R.id.note_input_ly_note_et);
        dbNameView = (TextView)ly.findViewById(R.id.edit_collection_current_dbname_tv);
        TextView changeCollection = (TextView)ly.findViewById(R.id.edit_collection_current_db_set_tv);
        TextView okButton = (TextView)ly.findViewById(R.id.note_input_ly_ok_tv);
        TextView cancelButton = (TextView)ly.findViewById(R.id.note_input_ly_cancle_tv);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long cut_off = 0;
        try {
        	// Parsed in the device's default time zone, so the cutoff instant shifts with the
        	// zone; on a parse failure cut_off stays 0 and every positive time passes the later
        	// check.
        	Date cutOffDate = sdf.parse("2016-07-31 00:00:00");
        	cut_off = cutOffDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

        this.cutoffTime = cut_off;
        
        if(this.switchable){
        	String current_db_name = CollectionDatabase.currentDbName;
        	if(null==current_db_name || current_db_name.length()<1){
        		// Built only for its side effect of filling in CollectionDatabase.currentDbName; the
        		// database handle it opens is never closed.
        		new CollectionDatabase(activity);
        		
        		current_db_name = CollectionDatabase.currentDbName;
        		if(null==current_db_name || current_db_name.length()<1)
        			current_db_name = "";
        	}
        	
        	this.selectedDbName = current_db_name;
        	this.dbNameView.setText( HistoryFileScanner.stripExtension( current_db_name ) );
        	
        	changeCollection.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switching is refused while AppFlags.inEditMode is set; the toast is then the
					// only effect.
					if( AppFlags.inEditMode ){
						ToastUtil.show(activity, "修改状态下不能切换收藏数据库");
					}
					else{
						
						HistoryFileScanner hFS = new HistoryFileScanner();
						
						collectionList.clear();
						collectionList.addAll( hFS.listHistoryFiles() );
						CollectionAdapter collectionAdapter = new CollectionAdapter(collectionList, activity);
						
						 LayoutInflater inflater = activity.getLayoutInflater();  
						 View layout = inflater.inflate(R.layout.time_select_list, null); 
						 ListView ruleList = (ListView) layout.findViewById(R.id.lv_time_list);
						 
						 ruleList.setAdapter(collectionAdapter);
						 // The listener gets this dialog so it can write the selection back into
						 // its fields.
						 ruleList.setOnItemClickListener( new CollectionSelectListener(NoteEditDialog.this) );
						 
						 // Kept in a field so CollectionSelectListener can dismiss it after a
						 // pick.
						 collectionDialog = new AlertDialog.Builder(activity)
					        .setTitle("设置收藏库")  
					        .setView(layout)        
					        .setNegativeButton("取消", null)  	        
					        .show(); 

					}
				}
			} );
        }
 
        
        
        if(questionInput != null )
        	questionInput.setText(q_title);
        
        if(noteInput != null )
        	noteInput.setText(q_note);
        
        okButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String q_title = questionInput.getEditableText().toString();
				String q_note = noteInput.getEditableText().toString();
				
				// Both texts must be at least two characters after trimming: "a" or " a " is
				// rejected, "ab" is accepted.
				if( q_title == null || q_title.trim().length()<=1 ){
					Toast.makeText(act_a, "占问标题不可为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				q_title = q_title.trim();
				
				if( q_note == null || q_note.trim().length()<=1 ){
					Toast.makeText(act_a, "备注不可为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				q_note = q_note.trim();
				
				// The || short-circuits, so the title is checked first and the note only if the
				// title passes.
				if( ToastUtil.isRefused(act_a, "标题", q_title) 
						|| ToastUtil.isRefused(act_a, "备注", q_note) )
					return ;
				
				//可以的情况下
				res_callback.onSubmit(q_title, q_note, selectedDbName);
				// Dismissal happens only after the callback has run with the trimmed texts and
				// selectedDbName, which is empty if nothing set it.
				if( noteDialog != null )
					noteDialog.dismiss();
				
			}
		});
        
        
        cancelButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( noteDialog != null )
					noteDialog.dismiss();
				
			}
		});
        
        // 窗口去掉边距,宽度铺满,高度自适应
        window.getDecorView().setPadding(0, 0, 0, 0);  
        WindowManager.LayoutParams lp = window.getAttributes();  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        window.setAttributes(lp);   
        
        noteDialog.show();
        
	}
	
	
    /**
     * Inflates loading_form with the message in 15sp white text and starts loading_animation on
     * its image, but does not show the dialog; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Activity activity, String msg) {  
    	  
        LayoutInflater inflater = activity.getLayoutInflater();  
        RelativeLayout layout = (RelativeLayout)inflater.inflate(  
                R.layout.loading_form, null);
        
        ImageView imgProsess = (ImageView) layout.findViewById(R.id.load_buffing_img);
        TextView tv = (TextView) layout.findViewById(R.id.loading_note_text);  
        tv.setText(msg);
        tv.setTextSize(15.0f);
        tv.setTextColor(Color.WHITE);
        
        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(  
        		activity, R.anim.loading_animation);
        // 使用ImageView显示动画  
        imgProsess.startAnimation(hyperspaceJumpAnimation);  
 
        Dialog loadingDialog = new Dialog(activity, R.style.loading_dialog);

        loadingDialog.setContentView(layout);  
 
        return loadingDialog;  
    }  
    
    
    /**
     * An inner, non-static class so getView can read the outer cutoffTime; it holds the very list
     * it is given, which is collectionList in showNoteInput.
     */
    public class CollectionAdapter extends BaseAdapter {  
    	   
        public ArrayList<CollectionEntry> infos = null;  
  
        public Activity activity = null;  
        
        @SuppressLint("SimpleDateFormat")
		public CollectionAdapter(ArrayList<CollectionEntry> arrayList, Activity rule) {  
            this.infos = arrayList;  
            this.activity = rule;
        }
  
        @Override  
        public int getCount() {  
            return this.infos.size();  
        }  
  
        @Override  
        public Object getItem(int position) {  
            // Returns no item and id 0 for every row, so click handling must look entries up by
            // position, as CollectionSelectListener does.
            return null;  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return 0;  
        }  
  
        @SuppressLint("SimpleDateFormat")
		@Override  
        public View getView(int position, View convertView, ViewGroup parent) {

        	// A new row view is inflated on every call; convertView is not reused.
        	View view = activity.getLayoutInflater().inflate(R.layout.c_db_list_item, null);  
        	
        	TextView name = (TextView)view.findViewById(R.id.c_db_list_db_name_tv);
            TextView note = (TextView)view.findViewById(R.id.c_db_list_db_time_tv);
            TextView rename = (TextView)view.findViewById(R.id.c_db_list_db_rename_tv);
            
            rename.setVisibility(View.GONE);

            // The file equal to CollectionDatabase.currentDbName gets a current-library suffix;
            // every name is shown without its extension.
            name.setText( infos.get(position).fileName.equals(CollectionDatabase.currentDbName) ? (
            		HistoryFileScanner.stripExtension( infos.get(position).fileName )+" (当前库)") : (
            				HistoryFileScanner.stripExtension( infos.get(position).fileName )) );
            
            String createTime = "创建于: 过去";
            
            // A time of 10 or less counts as missing and modifiedTime is used in its place.
            long timeRecord = infos.get(position).time > 10 ? infos.get(position).time 
            		: infos.get(position).modifiedTime;
            
            // Example: time 5 with a modifiedTime after the cutoff prints that modifiedTime; a
            // value at or before the cutoff keeps the default past label.
            if( timeRecord > cutoffTime ){
            	Date date = new Date(timeRecord);
            	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            	
            	createTime = "创建于: " + simpleDateFormat.format(date);
            }
            
            note.setText(createTime);
            

            return view;
            
        }  
    }  
}
