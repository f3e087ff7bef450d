/*
 * Shows a layout with one button; pressing it starts a new thread running PlayMessageSender with
 * this activity, while handler, a PlayMessageHandler holding the activity, is created when the
 * activity object is built.
 */
package com.is360.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.tencent.fifteen.R;

public class  MainActivity extends  Activity  implements View.OnClickListener  {
	private Button gridButton;
	 
	@Override
            protected void onCreate(Bundle savedInstanceState) {
            super.onCreate( savedInstanceState );
            setContentView(R.layout.about_layout);
            gridButton = (Button) findViewById(R.id.gridview);
            gridButton.setOnClickListener(this);
              
              
              
            }
  
 
        Handler  handler  =  new  PlayMessageHandler(this);
        
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
			case R.id.gridview:
				// The sender runs on its own thread, off the UI thread; other view ids are
				// ignored.
				new Thread(new PlayMessageSender(this)).start();
					break;
			default:
				break;
			} 
        }
}
