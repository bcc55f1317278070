/*
 * Shows a list titled 学校要闻 whose adapter is chosen by the integer "type" extra of the starting
 * intent, with a footer button below the rows. onCreate reads the extra before findView, because
 * getAdapterType inside findView switches on it.
 */
package com.solrifen.snjob.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solrifen.snjob.R;
import com.solrifen.snjob.framework.ui.BasicActivity;
import com.solrifen.snjob.ui.adapter.Type1_Adapter;
import com.solrifen.snjob.ui.adapter.Type2_Adapter;
import com.solrifen.snjob.ui.adapter.Type3_Adapter;
import com.solrifen.snjob.ui.adapter.Type4_Adapter;

/**
 * 学校要闻
 */
public class CustomListActivity extends BasicActivity{
	
	private ListView listView;
	private Button footBtn;
	 private Type1_Adapter type1Adapter;
	 private Type2_Adapter type2Adapter;
	 private Type3_Adapter type3Adapter;
	 private Type4_Adapter type4Adapter;
	private int listType = -1;
	
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customlist);
		// -1 is used when the extra is missing; it falls to the default case, so no adapter is
		// set.
		listType = getIntent().getIntExtra("type", -1);
		findView();
		initView();
	}
	 
	 
	private void findView() {
		initTitle("学校要闻");
		listView = (ListView) findViewById(R.id.customlist_listview);
		// The footer is added before getAdapterType sets the adapter, because on older Android
		// releases ListView only accepts footers added before setAdapter.
		setFootView(); 
	    getAdapterType();
	}
	private void initView() {
		
	}
	
	private void getAdapterType(){
		// Each value from 1 to 4 has its own adapter type, and only the one matching listType is
		// created.
		switch (listType) {
		case 1:
			type1Adapter = new Type1_Adapter(this);
			listView.setAdapter(type1Adapter);
			break;

		case 2:
			type2Adapter = new Type2_Adapter(this);
			listView.setAdapter(type2Adapter);
			break;
			
		 case 3:
		 	type3Adapter = new Type3_Adapter(this);
			listView.setAdapter(type3Adapter);
			break;
		 
		 case 4:
		 	type4Adapter = new Type4_Adapter(this);
			listView.setAdapter(type4Adapter);
			break;
		default:
			break;
		}
	}
	
	private void setFootView(){
		LinearLayout footLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.list_foot, null);
        footBtn = (Button) footLayout.findViewById(R.id.list_foot_btn);
        listView.addFooterView(footLayout);
        footBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer button only shows a toast; it does not load more rows.
				Toast.makeText(CustomListActivity.this, "load more", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
