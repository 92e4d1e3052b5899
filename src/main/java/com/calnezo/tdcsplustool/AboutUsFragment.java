/*
 * Builds the about screen from its layout and wires its rows. The product row opens a web page in
 * an outside viewer, and the feedback and about-us rows ask the hosting MainActivity to switch
 * views. The service row's click handler has an empty body. The application context is cast to
 * GlobalParam, so the app must declare that class as its Application.
 */
package com.calnezo.tdcsplustool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelmeria.util.GlobalParam;

public class AboutUsFragment extends Fragment {

	private ImageView img_p, img_next;

	private ListView lv_about;

	private RelativeLayout rel_p, rel_s, rel_m, rel_f, rel_us, rel_login;

	private LayoutInflater inflaterThe;
	private GlobalParam theGlobalParam;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_aboutus, container,
				false);
		inflaterThe = inflater;
		// The application context is kept rather than the activity. It outlives this fragment and
		// is the object the GlobalParam cast needs.
		context = getActivity().getApplicationContext();
		theGlobalParam = (GlobalParam) context;

		rel_p = (RelativeLayout) view.findViewById(R.id.rel_product);
		rel_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setData(Uri
						.parse("https://shop.example/shop/view_shop.htm"));
				intent.setAction(Intent.ACTION_VIEW);
				// The intent is started from the application context, not an Activity, so Android
				// requires FLAG_ACTIVITY_NEW_TASK and throws without it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		rel_s = (RelativeLayout) view.findViewById(R.id.rel_service);
		rel_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		rel_m = (RelativeLayout) view.findViewById(R.id.rel_more);

		rel_f = (RelativeLayout) view.findViewById(R.id.rel_feedback);
		rel_f.setOnClickListener(new View.OnClickListener() {

			// Casts the host to MainActivity, so this fragment only works inside MainActivity; any
			// other host throws ClassCastException on click.
			@Override
			public void onClick(View arg0) {
				((MainActivity) AboutUsFragment.this.getActivity())
						.goMyFeedbackView();
			}
		});

		rel_us = (RelativeLayout) view.findViewById(R.id.rel_aboutus);
		rel_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) AboutUsFragment.this.getActivity())
						.goMyUsInfoView();
			}
		});

		return view;
	}

}
