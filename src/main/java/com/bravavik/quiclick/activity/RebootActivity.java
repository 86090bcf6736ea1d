/*
 * Boot-permission guide that either shows per-ROM instructions or moves on to AppManagerActivity
 * and finishes. refreshRebootState runs from onCreate and again on every onResume. It reads the
 * ROM name, checks permission, and picks one of three results: forward, the full guide via
 * applyRomTexts, or the reduced guide via showSimpleLayout. Both layout methods use the views
 * found in onCreate and the romName set by refreshRebootState, so they must run after both.
 */
package com.bravavik.quiclick.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.quiclick.R;
import com.bravavik.quiclick.utils.PhoneUtils;

public class RebootActivity extends Activity {

	private TextView flowText;
	private TextView rebootText;
	private ImageView flowImage;
	private ImageView rebootImage;
	private Button openButton;
	/**
	 * Recomputed on every refreshRebootState call and read only there.
	 */
	private boolean permissionGranted =false;
	private Button rebootButton;
	private int currentColor;
	private TextView smallTitle2;
	private TextView smallTitle1;


	/**
	 * Empty until the first refresh; all ROM matching in this class compares against it.
	 */
	String romName="";
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
		 // Two exact model strings get the alternate layout and every other model gets the
		 // standard one. Both layouts must provide every id looked up below.
		 if(android.os.Build.MODEL.equals("X1 7.0")){
			 setContentView(R.layout.rebootself_x1);
		 }else if(android.os.Build.MODEL.equals("GEM-703L")){
			 setContentView(R.layout.rebootself_x1);
		 }
		 else{
			 setContentView(R.layout.rebootself);  
		 }
	        flowText=(TextView)findViewById(R.id.tv_content_flow);
	        rebootText=(TextView) findViewById(R.id.tv_content_reboot);
	        smallTitle1=(TextView)findViewById(R.id.reboot_small_title1);
	        smallTitle2=(TextView)findViewById(R.id.reboot_small_title2);
	        
			
	        openButton = (Button) findViewById(R.id.bt_open);
			rebootButton = (Button) findViewById(R.id.bt_reboot);
			// Because onResume also calls this, the first resume after creation runs the whole
			// check a second time.
			refreshRebootState();
			
		}
	
	/**
	 * Full guide for a ROM whose permission is missing. It shows both guide images and sets flow
	 * and reboot texts for the listed ROM names; an unmatched name leaves the texts as they were.
	 * Both buttons get fresh listeners on each call.
	 */
	public void applyRomTexts(){
		 flowImage=(ImageView)findViewById(R.id.iv_flow);
		 rebootImage=(ImageView)findViewById(R.id.iv_reboot);
		 
		 flowImage.setBackgroundResource(R.drawable.reboot_image);
		 rebootImage.setBackgroundResource(R.drawable.reboot_image_2);


		  if (romName.equalsIgnoreCase("Xiaomi_V5")) {
	        	flowText.setText(R.string.reboot_homi1s_flow);
	        	rebootText.setText(R.string.reboot_homi_reboot);
			}else if (romName.equalsIgnoreCase("Xiaomi_V6") ||romName.equalsIgnoreCase("alps_V6") ) {
			flowText.setText(R.string.reboot_miui_flow);
			rebootText.setText(R.string.reboot_miui_reboot);
		}
		else if (romName.equalsIgnoreCase("_EmotionUI_2.3")) {
			flowText.setText(R.string.reboot_huawei_flow_6x);
			rebootText.setText(R.string.reboot_huawei_reboot_6x);
		}else if(romName.equalsIgnoreCase("_EmotionUI_3.0")){
			flowText.setText(R.string.reboot_huawei_flow_mote7);
			rebootText.setText(R.string.reboot_huawei_reboot_mote7);
		}
		else if(romName.equalsIgnoreCase("_EmotionUI_3.0.5") || romName.equalsIgnoreCase("_EmotionUI_3.1")){
			flowText.setText(R.string.reboot_huawei_flow_x2);
			rebootText.setText(R.string.reboot_huawei_reboot_mote7);
		}
		  
		  
		  openButton.setOnClickListener(new RebootOpenClickListener(this));
		rebootButton.setOnClickListener(new RebootClickListener(this));
		  
		  
		
	}
	
	
	/**
	 * Reduced guide: hides the flow text, the first subtitle and the flow image, and keeps only
	 * the reboot image and text. Only the reboot button is wired here, because both callers hide
	 * the open button before calling.
	 */
	public void showSimpleLayout(){
		 flowImage=(ImageView)findViewById(R.id.iv_flow);
		 rebootImage=(ImageView)findViewById(R.id.iv_reboot);	 
		 
		 flowText.setVisibility(View.GONE);
		 smallTitle1.setVisibility(View.GONE);
		 smallTitle2.setText(R.string.reboot_small_title22);
		 flowImage.setVisibility(View.GONE);
		 rebootImage.setBackgroundResource(R.drawable.reboot_image_2);
		 
		 
		 // A name with no branch here keeps its current reboot text. One prefix accepted by
		 // refreshRebootState has no branch, so it gets this layout with unchanged text.
		 if (romName.equalsIgnoreCase("_EmotionUI_2.0")) {
			 rebootText.setText(R.string.reboot_huawei_reboot_p6);
			}else if (romName.equalsIgnoreCase("_EmotionUI_1.6")) {
				
			  rebootText.setText(R.string.reboot_huawei_reboot_3);
			}else if (romName.equalsIgnoreCase("Coolpad_KTU84P")) {
				rebootText.setText(R.string.reboot_coolpad_reboot_f2);
			}else if (romName.equalsIgnoreCase("Coolpad_JDQ39")) {
				rebootText.setText(R.string.reboot_coolpad_reboot_f1);
			}else if (romName.equalsIgnoreCase("vivo_KTU84P")) {
				rebootText.setText(R.string.reboot_vivo_max);
			}else if (romName.equalsIgnoreCase("OPPO_JLS36C")) {
				rebootText.setText(R.string.reboot_oppo_find);
			}else if(romName.equalsIgnoreCase("Meizu_KOT49H")||romName.equalsIgnoreCase("Meizu_KTU84P")) {
				rebootText.setText(R.string.reboot_Meizu);
			}
		  
	
	        rebootButton.setOnClickListener(new SimpleRebootClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshRebootState();
	}

	/**
	 * 每次重启开机启动
	 */
	private void refreshRebootState() {

		romName=PhoneUtils.getRomName();

		// With no ROM name no guide applies, so the screen forwards and returns before anything
		// below reads the name.
		if (romName==null || romName.isEmpty()) {
			
			Intent intent=new Intent(RebootActivity.this,AppManagerActivity.class);
			startActivity(intent);
			RebootActivity.this.finish();
			return;
			
		}else {
			// The generic check runs first. For the three names below, a dedicated check replaces
			// its result.
			permissionGranted=PhoneUtils.checkPermission(this, 24);		
			
			if(romName.equalsIgnoreCase("Xiaomi_v5")||romName.equalsIgnoreCase("Xiaomi_v6") ||romName.equalsIgnoreCase("alps_V6") ){
				permissionGranted =PhoneUtils.checkMiuiPermission(RebootActivity.this);
			}
			
		}
		
		// Granted: forward, or the reduced guide for the listed prefixes. Not granted: the full
		// guide, except for the two names tested in the else-if, which take the same path as
		// granted.
		if(permissionGranted){
			openButton.setVisibility(View.INVISIBLE);
	    	rebootButton.setVisibility(View.VISIBLE);
			// These are case-sensitive prefix tests, unlike the equalsIgnoreCase checks elsewhere.
			// A granted ROM outside this list always forwards.
			if (romName.startsWith("_EmotionUI_2.0")||romName.startsWith("_EmotionUI_1.6")||
			          romName.startsWith("Flyme OS 4.0")||romName.startsWith("Coolpad_KTU84P")||
			          romName.startsWith("Coolpad_JDQ39")||romName.startsWith("vivo_KTU84P")||
					romName.startsWith("OPPO_JLS36C")||romName.startsWith("Meizu_KOT49H")||romName.startsWith("Meizu_KTU84P")) {
				// PhoneUtils decides whether to show the reduced guide or to forward immediately.
				if (PhoneUtils.isRebootGuideNeeded(RebootActivity.this)) {
										
					showSimpleLayout();
					
				}
				else {
					Intent intent=new Intent(RebootActivity.this,AppManagerActivity.class);
					startActivity(intent);
					RebootActivity.this.finish();
				}
			}
			else {
				Intent intent=new Intent(RebootActivity.this,AppManagerActivity.class);
				startActivity(intent);
				RebootActivity.this.finish();
              }
		}
		else if(!romName.equalsIgnoreCase("Coolpad") && !romName.startsWith("Lanmei")){
			
			rebootButton.setVisibility(View.INVISIBLE);
			applyRomTexts();
		}else{
			openButton.setVisibility(View.INVISIBLE);
	    	rebootButton.setVisibility(View.VISIBLE);
			if (PhoneUtils.isRebootGuideNeeded(RebootActivity.this)) 
				showSimpleLayout();
			else {
				Intent intent=new Intent(RebootActivity.this,AppManagerActivity.class);
				startActivity(intent);
				RebootActivity.this.finish();
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop(); 
		
	
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and goes to the home screen instead of the previous activity;
		// the event is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
