/*
 * A pop-up menu whose rows each open another screen and then close the menu. One onClick handler
 * serves every row by switching on the view id. The share, practice and customer-service rows
 * first call LoginManager.requireLogin, and nothing else happens when it returns false. The member
 * row refreshes membership and then shows either a toast or the upgrade screen. The exit row sets
 * exitRequested before finishing, and onCreate resets it on every open. A touch that no row
 * handles closes the menu.
 */
package com.example.mls.mdsliuyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.garrovia.ShareActivity;
import app.net.MemberAuth;
import app.net.LoginManager;

import com.example.mls.mdsliuyao.Xl.XlListView;
import com.example.mls.mdsliuyao.cs.CSMainActivity;
import com.example.mls.mdsliuyao.member.UpdateHuiyuanNote;
import com.example.mls.mdsliuyao.pp.GuaListActivity;
import com.example.mls.mdsliuyao.us.FAQListForm;
import com.example.mls.mdsliuyao.us.PracticeListView;

public class MainPopActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so it outlives this instance. Only the exit row sets it to true, and onCreate sets
	 * it back to false.
	 */
	public static boolean exitRequested;
	public LinearLayout collectionLayout;
	public LinearLayout shareLayout;
	public LinearLayout practiceLayout;
	public LinearLayout csLayout;

	public LinearLayout xlyzLayout;
  public LinearLayout memberLayout;
	public LinearLayout faqLayout;
  public LinearLayout exitLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_pop);
		exitRequested = false;
		collectionLayout = (LinearLayout)findViewById(R.id.main_pop_item_collection_ll);
		shareLayout = (LinearLayout)findViewById(R.id.main_pop_item_share_ll);
		practiceLayout = (LinearLayout)findViewById(R.id.main_pop_item_practice_ll);
		csLayout = (LinearLayout)findViewById(R.id.main_pop_item_cs_ll);
		xlyzLayout = (LinearLayout)findViewById(R.id.main_pop_item_xlyz_ll);
		memberLayout =(LinearLayout)findViewById(R.id.main_pop_item_member_ll);
		faqLayout =(LinearLayout)findViewById(R.id.main_pop_item_faq_ll);
    exitLayout =(LinearLayout)findViewById(R.id.main_pop_item_exit_ll);

		// All rows share this activity as their listener, so a new row needs both this line and a
		// case in onClick.
		collectionLayout.setOnClickListener(MainPopActivity.this);
	 	shareLayout.setOnClickListener(MainPopActivity.this);
	 	practiceLayout.setOnClickListener(MainPopActivity.this);
	 	csLayout.setOnClickListener(MainPopActivity.this);

	 	xlyzLayout.setOnClickListener(MainPopActivity.this);
  	memberLayout.setOnClickListener(MainPopActivity.this);
		faqLayout.setOnClickListener(MainPopActivity.this);
    exitLayout.setOnClickListener(MainPopActivity.this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		  case R.id.main_pop_item_collection_ll:
			  Intent intent_collection=new Intent(this,GuaListActivity.class);
			  this.startActivity(intent_collection);
			  finish();
			  break;
		  case R.id.main_pop_item_share_ll:
		  	// Returning instead of breaking skips finish(), so the menu stays open when
		  	// requireLogin returns false.
		  	if(!LoginManager.requireLogin(this))
		  		return;

		  	Intent intent_share = new Intent(this, ShareActivity.class);
			  this.startActivity(intent_share);
			  finish();
			  break;
		  case R.id.main_pop_item_practice_ll:
		  	if(!LoginManager.requireLogin(this))
		  		return;
			  Intent intent_xlyl=new Intent(this,PracticeListView.class);
			  this.startActivity(intent_xlyl);
			  finish();
			  break;
		  case R.id.main_pop_item_cs_ll:
		  	if(!LoginManager.requireLogin(this))
		  		return;

		  	Intent intent_cs=new Intent(this, CSMainActivity.class);
			  this.startActivity(intent_cs);
			  finish();
			  break;

			case R.id.main_pop_item_xlyz_ll:
				Intent intent_xl=new Intent(this,XlListView.class);
				this.startActivity(intent_xl);
				finish();
				break;
		 	case R.id.main_pop_item_member_ll:
			  // refreshMemberState runs before isPaidMember is read. A paid member gets a toast,
			  // and the menu stays open because finish() is only called on the other path.
			  MemberAuth.refreshMemberState(this);
			  if(MemberAuth.isPaidMember()){
			  	Toast.makeText(this, "您已经是会员了", Toast.LENGTH_SHORT).show();
			  }else{
			    Intent upgradeHuiyuanInent=new Intent(this, UpdateHuiyuanNote.class);
				  this.startActivity(upgradeHuiyuanInent);
				  finish();
        }
      	break;
		 	case R.id.main_pop_item_faq_ll:
			  Intent intent_faq=new Intent(this,FAQListForm.class);
			  this.startActivity(intent_faq);
			  finish();
			  break;
		  case R.id.main_pop_item_exit_ll:
			  // Set before finish() so the flag is already true when the menu closes.
			  exitRequested = true;
			  finish();
			  break;
		  default:
		  	break;

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
				// Activity.onTouchEvent only gets touches that no child view consumed, so a tap
				// outside the rows dismisses the menu.
				finish();
			return true;

	}


}
