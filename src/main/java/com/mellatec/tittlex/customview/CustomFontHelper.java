package com.mellatec.tittlex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mellatec.tittlex.R;

/**
 * TextViewEx, EditTextEx, RadioButtonEx 등의 클래스에서 공통으로 사용하는 기능을 static method 로 제공하는 클래스이다.
 */
public class CustomFontHelper {

	// 폰트 이름으로 assets 폴더에서 파일을 읽어들여서 TypeFace 객체를 만들고 view 에 적용한다. 폰트 이름이 지정되지 않은 경우는 기본 폰트를 사용한다.
	public static void setCustomFont(TextView view, Context context, AttributeSet attrs) {

		// set custom font, from xml attributes
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
		String customFont = typedArray.getString(0);  // attrs.xml 에서 지정한 폰트 이름을 가져온다.
		setCustomFont(view, customFont, context);
		// Recycle only after the name has been read; the TypedArray must not be used afterwards.
		typedArray.recycle();
	}

	/**
	 * For the "ja" language code, the Spoqa Han Sans regular, bold and thin names map to the
	 * matching Noto Sans CJK JP weight. Any other name passes through unchanged, and null picks
	 * the language's regular default font.
	 */
	public static void setCustomFont(TextView view, String customFont, Context context) {
		Typeface tf = null;
		String lang = context.getString(R.string.lang_code);
		if(lang.equalsIgnoreCase("ja")) {
			if(customFont == null)
				tf = FontCache.get("NotoSansCJKjp-Regular.otf", context);
			else {
				if(customFont.equalsIgnoreCase("SpoqaHanSans-Regular.ttf")) {
					customFont = "NotoSansCJKjp-Regular.otf";
				} else if(customFont.equalsIgnoreCase("SpoqaHanSans-Bold.ttf")) {
					customFont = "NotoSansCJKjp-Bold.otf";
				} else if(customFont.equalsIgnoreCase("SpoqaHanSans-Thin.ttf")) {
					customFont = "NotoSansCJKjp-Thin.otf";
				}
				tf = FontCache.get(customFont, context);
			}
		} else {
			if (customFont == null)
				tf = FontCache.get("SpoqaHanSans-Regular.ttf", context);  // 기본 폰트 지정
			else
				tf = FontCache.get(customFont, context);
		}
		// If the asset cannot be loaded, the view keeps whatever typeface it already had.
		if (tf != null) view.setTypeface(tf);  // 찾았으면 폰트 적용
	}

}
