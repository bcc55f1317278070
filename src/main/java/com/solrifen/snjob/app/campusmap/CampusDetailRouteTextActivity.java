/*
 * Shows the route steps passed in the "list" extra as a numbered list between a start header
 * button and an arrival footer button. The title's right button finishes the screen and returns to
 * the map.
 */
package com.solrifen.snjob.app.campusmap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrifen.snjob.R;
import com.solrifen.snjob.framework.ui.BasicActivity;

import java.util.ArrayList;

/**
 * 校园地图：路线文字详情
 */
public class CampusDetailRouteTextActivity extends BasicActivity {
    
    private ListView listView ;    
    private ArrayList<String> routeLineList ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.campusdetail_route_text);
        // May be null if no list was sent; the adapter's getCount then reports zero rows.
        routeLineList = this.getIntent().getStringArrayListExtra("list") ;         
        findView();
        initView();
    }

    private void findView() {
        listView = (ListView)findViewById(R.id.campusdetail_route_text_listview) ;
    }
    
    private void initView() {
        
        initTitle("路线", R.drawable.campusmap_detail_ic_map,new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Only the right title button is kept, and its click closes this screen.
        hindLeftBtn() ;
        // The same layout is inflated twice, so the header and footer are separate views, each
        // with its own button found by the shared id.
        LinearLayout startBtnLayout =(LinearLayout)getLayoutInflater().inflate(R.layout.campusdetail_route_text_itembtn, null) ;
        LinearLayout endBtnLayout =(LinearLayout)getLayoutInflater().inflate(R.layout.campusdetail_route_text_itembtn, null) ;
        
        Button startBtn = (Button)startBtnLayout.findViewById(R.id.campusdetail_route_text_itembtn) ;
        Button endBtn = (Button)endBtnLayout.findViewById(R.id.campusdetail_route_text_itembtn) ;
        startBtn.setText("起点");
        startBtn.setBackgroundResource(R.drawable.campusdetail_route_text_startbtn) ; 
        endBtn.setText("到达");
        endBtn.setBackgroundResource(R.drawable.campusdetail_route_text_endbtn) ;
        
        // Header and footer are added before setAdapter, which older platform versions require.
        listView.addHeaderView(startBtnLayout);
        listView.addFooterView(endBtnLayout);
        listView.setAdapter(new RouteTextAdapter()) ;
        
    }
    
    
    
    /**
     * 路线步骤列表的适配器
     */
    private class RouteTextAdapter extends BaseAdapter  {

        private LayoutInflater inflater ;
        
        public RouteTextAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {           
        
            // Rows are reused when convertView is given. The ListView passes positions that count
            // only adapter rows, not the header, so position 0 is the first step and shows "1 "
            // before its text.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.campusdetail_route_text_item, null);
            }
            
            TextView lineTV = (TextView)convertView.findViewById(R.id.campusdetail_route_text_item_text) ;
            lineTV.setText((position+1)+" "+routeLineList.get(position)) ;
            return convertView ;
        }

        @Override
        public int getCount() {
            return (routeLineList == null ? 0 : routeLineList.size());
        }

        @Override
        public Object getItem(int position) {            
            // Every row returns null here and id 0 from getItemId; getView reads routeLineList
            // directly.
            return null ;
        }

        @Override
        public long getItemId(int position) {    
            return 0;
        }
        
    }
    
}
