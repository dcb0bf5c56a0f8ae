/*
 * Tests whether a given LinearLayout is laid out vertically.
 */
package com.wellabex.jukeBox;

import android.widget.LinearLayout;

public class TvControl {
	
	public void navigateApp(LinearLayout view){
		
		if (view.getOrientation() == LinearLayout.VERTICAL) {
         }

		
	}

}
