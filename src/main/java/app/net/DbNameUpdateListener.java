/*
 * On confirming a picked collection, shows the owner's selectedDbName without its extension in
 * dbNameView; which button was pressed is not checked.
 */
package app.net;

import android.content.DialogInterface;

public class DbNameUpdateListener implements android.content.DialogInterface.OnClickListener{

		public final NoteEditDialog owner;

		public DbNameUpdateListener(NoteEditDialog owner){
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			owner.dbNameView.setText( HistoryFileScanner.stripExtension( owner.selectedDbName ) );
			
		}
    	
    }
