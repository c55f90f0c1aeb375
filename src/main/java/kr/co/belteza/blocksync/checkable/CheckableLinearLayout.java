/*
 * Acts as a LinearLayout that is itself Checkable by passing every check call to one descendant
 * view, whose id comes from a custom XML attribute. The child is looked up again with findViewById
 * on each call rather than cached.
 */
package kr.co.belteza.blocksync.checkable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable{
		
		Checkable checkable;
		final String NS = "http://schemas.android.com/apk/res/kr.co.belteza.blocksync.Modules"; 
	    final String ATTR = "checklinear";
	    int checkableId;
	   
		public CheckableLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			// If the attribute is missing, the id is 0, so the lookups below find nothing:
			// isChecked then reports false, and setChecked and toggle do nothing.
			checkableId = attrs.getAttributeResourceValue(NS, ATTR, 0);
			
		}

		public boolean isChecked()
	    {
	        checkable = (Checkable)findViewById(checkableId);
	        if (checkable == null ){
	        	return false;
	        }else{
	        return checkable.isChecked();
	        }
	    }
		
		public void setChecked(boolean checked)
	    {
			checkable = (Checkable)findViewById(checkableId);
			if (checkable == null) return;
	        checkable.setChecked(checked);
	    }
			
		public void toggle()
	    {
			checkable = (Checkable)findViewById(checkableId);
			
			if (checkable == null) return;
	        checkable.toggle();
	    }
	}
