/*
 * Null-tolerant EditText helpers. isNull treats a null view or empty text as empty, and text and
 * clear both go through it, so neither one touches a null view.
 */
package com.evtemex.kh.util;

import android.text.TextUtils;
import android.widget.EditText;

public class CheckUtil {

	
	public static boolean isNull(EditText edittext)
	{
		return ( edittext == null || TextUtils.isEmpty(edittext.getText()));
	}
	
	public static String text(EditText edittext)
	{
	  return   isNull(edittext) ? "" : edittext.getText().toString();
	}
	
	
	public static void clear(EditText edittext)
	{
		if(!isNull(edittext))
		{
			edittext.setText("");
		}
	}
}
