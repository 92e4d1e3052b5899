/*
 * Builds the help tab: a list of help topics read from a string array resource, and two header
 * panels that switch between a local content area and an embedded web page. Tapping a topic row
 * asks the hosting MainActivity to open a topic screen. Rows 1 and 2 also store their position in
 * the app-wide GlobalParam, so the shared info screen knows which content to show. The web page is
 * loaded only when the online panel is tapped.
 */
package com.calnezo.tdcsplustool;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelmeria.util.GlobalParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpFragment extends Fragment{

	private ListView myList ;
	private String[] problem_array ;
	private Resources resource;
	private Context context;
	private LayoutInflater inflaterThe;
	private WebView webView;
	private GlobalParam theGlobalParam;
	private LinearLayout ll_general,ll_online,ll_content,ll_webView;
	private TextView tv_content,tv_time,tv_title;
	/**
	 * All view lookups and the problem_array read must finish before initList runs, because
	 * initList uses both myList and problem_array.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_help, container,false) ; 
		inflaterThe = inflater ;
		context=getActivity().getApplicationContext();
		// The application object must be a GlobalParam, otherwise this cast throws
		// ClassCastException.
		theGlobalParam = (GlobalParam) context;
		myList = (ListView) view.findViewById(R.id.general_list) ;
		resource = getActivity().getResources() ;
		problem_array = resource.getStringArray(R.array.problem_array) ;
		webView = (WebView) view.findViewById(R.id.webV);
		ll_general = (LinearLayout) view.findViewById(R.id.general_ll);
		ll_online = (LinearLayout) view.findViewById(R.id.online_ll);
		ll_content = (LinearLayout) view.findViewById(R.id.content_ll);
		ll_webView = (LinearLayout) view.findViewById(R.id.web_ll);
		tv_content =(TextView) view.findViewById(R.id.generalcontent_tv);
		initList() ;
		ll_general.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The two panels stay mutually exclusive: after either tap, exactly one of the
				// content and web areas is visible.
				ll_content.setVisibility(View.VISIBLE);
				ll_webView.setVisibility(View.GONE);
			}
		});
		ll_online.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ll_webView.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				// init runs on every tap of the online panel, so each tap reloads the help page
				// from its start address.
				init();
			}
		});	
		return view ; 
	}

	/**
	 * Turns on DOM storage alongside JavaScript, loads the help page, and installs a client that
	 * keeps link navigation inside this WebView.
	 */
	protected void init() {
		//启用js
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings set=webView.getSettings();
		set.setDomStorageEnabled(true);
        webView.loadUrl("http://www.help-site.example");
        webView.setWebViewClient(new WebViewClient(){
        	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		            return true;
		        }
		       return false;
		    }
             // Loading the URL here and returning true keeps followed links in this WebView
             // instead of handing them to an external browser.
             public boolean shouldOverrideUrlLoading(WebView  view, String  url){  
                 view.loadUrl(url);   
                 return true;  
             } 
        });        
	}

	/**
	 * Each title becomes a one-entry map under the key general, which SimpleAdapter binds to
	 * name_problem_tv, so row i shows problem_array[i].
	 */
	public void initList() { 
		List<HashMap<String, String>>alist = new ArrayList<HashMap<String, String>>() ;
		for (int i=0; i<problem_array.length; i++) { 
			HashMap<String, String> map = new HashMap<String, String>() ; 
			map.put("general", problem_array[i]) ; 
			alist.add( map) ; 
		} 
		SimpleAdapter sAdapter = new SimpleAdapter(getActivity(), alist, R.layout.fragment_help_item, new String[]{"general" }, new int[]{ R.id.name_problem_tv}) ; 
		myList.setAdapter(sAdapter) ; 
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View arg1,
					int position, long id) {
				// Positions follow the array order. For example, tapping the third row (position
				// 2) opens the info screen and stores 2 as the item. Positions above 4 do nothing.
				switch(position){
				case 0: ((MainActivity)getActivity()).goMyGeneralBluetoothView();
				break;
				case 1: ((MainActivity)getActivity()).goMyGeneralInfoView();
				theGlobalParam.setItem(1);
				break;
				case 2:((MainActivity)getActivity()).goMyGeneralInfoView();
				theGlobalParam.setItem(2);
				break;
				case 3: ((MainActivity)getActivity()).goMyGeneralModeView();
				break;
				case 4: ((MainActivity)getActivity()).goMyGeneralStimulateView();
				break;
				}
				
			}});
	} 
}
