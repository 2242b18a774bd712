/*
 * Handles a tap in the collection picker: it records the tapped position and file name in the
 * owning NoteEditDialog, closes the picker and asks for confirmation, whose OK button passes the
 * owner to DbNameUpdateListener to refresh the label.
 */
package app.net;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.util.ToastUtil;

public class CollectionSelectListener implements AdapterView.OnItemClickListener{

		public final NoteEditDialog owner;

		public CollectionSelectListener(NoteEditDialog owner){
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 owner.selectedIndex = position;
			 // A position outside collectionList shows an error toast and changes nothing but
			 // selectedIndex.
			 if(owner.selectedIndex >= 0 && owner.selectedIndex < owner.collectionList.size() ){
				 owner.selectedDbName = owner.collectionList.get(owner.selectedIndex).fileName;
				 
				 if(owner.collectionDialog != null)
			        	owner.collectionDialog.dismiss();
				 
				 AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);  
			     builder.setMessage( "本次使用收藏库:\n" + owner.selectedDbName )  
			             .setPositiveButton("确定",new DbNameUpdateListener(owner) )  
			             .setNegativeButton("取消", null)  
			             .show();
			 }
			 else
				 ToastUtil.show(owner.activity, "数据错误");
			
		}
    	
    }
