/*
 * A compound view that lays out a minus button, a numeric edit field and a plus button in one row
 * and keeps the typed number within rangeMin..rangeMax. The constructor reads the range from
 * styled attributes, builds the three children, installs an input filter that rejects any edit
 * whose result leaves the range, and adds a watcher that strips leading zeros. The buttons step
 * the value through spin, which wraps at the ends, while setValue clamps instead. onMeasure gives
 * both buttons the width of the wider one and the text field the rest, and onLayout places them
 * left to right.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draterio.mworkorder.R;

public class DesignerNumericSpinner extends ViewGroup {

	Drawable background;
	/**
	 * The bounds are read again by the input filter on every edit, so the setters affect later
	 * edits without touching the text already shown.
	 */
	int rangeMin = 0;
	int rangeMax = 999;
	
	private ImageButton minus;
	private TextView text;
	private ImageButton plus;

	public DesignerNumericSpinner(Context context) {
		this(context, null);
	}

	public DesignerNumericSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		create(context, attrs);
	}
	
	private void create(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			if (attrs!=null) {
				// Attribute indices 0 and 1 are read as min and max; in edit mode this block is
				// skipped and the defaults 0..999 apply.
				TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumericSpinner, 0, 0);
				rangeMin = styledAttributes.getInt(0, rangeMin);
				rangeMax = styledAttributes.getInt(1, rangeMax);
			}
			
			// The system text field drawable is looked up by name; a result of 0 means it was not
			// found, and then background stays null.
			Resources res = Resources.getSystem();
			int defBgId = res.getIdentifier("android:drawable/textfield_default", null, null);
			if (defBgId!=0) {
				background = res.getDrawable(defBgId);
				background.setState(new int[]{android.R.attr.state_enabled});			
				setBackgroundDrawable(background);
				setPadding();
			}
		}
		setFocusable(true);
		minus = new ImageButton(context);
		minus.setImageDrawable(this.getResources().getDrawable(R.drawable.designer_tb_minus));
		minus.setId(100);
        addView(minus);
        minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reduce();
			}        	
        });
        
        text = new EditText(context);
        text.setId(101);
        // Removing the edit field's own frame lets the container's background frame all three
        // children.
        text.setBackgroundResource(0);
        text.setGravity(Gravity.RIGHT);
        addView(text);
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Focus on the edit field swaps the container's background to the system selected
        // drawable, and back to the stored default when focus leaves.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				Resources res = Resources.getSystem();
				if (hasFocus) {
					int defBgId = res.getIdentifier("android:drawable/textfield_selected", null, null);
					if (defBgId!=0) {
						Drawable selBg = res.getDrawable(defBgId);
						selBg.setState(new int[]{android.R.attr.state_selected});
						setBackgroundDrawable(selBg);
					}
				} else {
					setBackgroundDrawable(background);
				}
				setSelected(hasFocus);
				// Setting a background drawable can apply that drawable's padding, so padding is
				// forced back to zero after each swap.
				setPadding();
			}
        });
        
        plus = new ImageButton(context);
        plus.setId(102);
        plus.setImageDrawable(this.getResources().getDrawable(R.drawable.designer_tb_add));
        addView(plus);
        plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				increase();
			}        	
        });
        setPadding();

        // The filter rebuilds the text as it would read after the edit (kept prefix, new source,
        // kept suffix) and parses it; returning "" rejects the change and null accepts it. With
        // max 999 and "99" shown, typing "9" gives "999" and is accepted, another "9" gives "9999"
        // and is dropped. An edit leaving the field empty skips parsing and is accepted.
        EditorType.addFilter(text, new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				StringBuilder builder = new StringBuilder(dest.length() + source.length());   
				builder.append(dest, 0, dstart);   
				builder.append(source, start, end);   
				builder.append(dest, dend, dest.length());
				if (builder.length()>0) {
					int value = Integer.parseInt(builder.toString());
					if (value<rangeMin || value>rangeMax) {
						return "";
					}
				}
				return null;
			}
        });
        
        text.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        	}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// strip leading zeros
				if (s.length()>1) {
					SpannableStringBuilder newString = new SpannableStringBuilder();
					int len = s.length();
					
					int i = 0;
					while (i<len && s.charAt(i)=='0') {
						i++;
					}
					while (i<len) {
						newString.append(s.charAt(i));
						i++;
					}
					if (newString.length()!=s.length()) {
						s.clear();
						s.append(newString.subSequence(0, newString.length()));
					}
				}
			}
        });
	}
	
	/**
	 * An empty field is set to "0" without applying delta. Otherwise the value wraps: with 0..999,
	 * 999 plus 1 gives 0 and 0 minus 1 gives 999.
	 */
	private void spin(int delta) {
		CharSequence seq = text.getText();
		if (seq==null || seq.length()==0) {
			text.setText("0");
			return;
		}

		int value = Integer.valueOf(seq.toString());
		value += delta;
		if (value<rangeMin) {
			value = rangeMax;
		} else if (value>rangeMax) {
			value = rangeMin;
		}
		
		text.setText(Integer.toString(value));		
	}
	
	/**
	 * The current text is not rechecked against a new bound.
	 */
	public final void setRangeMin(int _rangeMin) {
		rangeMin = _rangeMin;
	}

	public final void setRangeMax(int _rangeMax) {
		rangeMax = _rangeMax;
	}
	
	public void addTextChangedListener(TextWatcher watcher) {
		text.addTextChangedListener(watcher);
	}
	
	/**
	 * Clamps instead of wrapping: 1200 with max 999 shows 999, and -5 with min 0 shows 0.
	 */
	public void setValue(int value) {
		if (value<rangeMin) {
			value = rangeMin;
		}
		if (value>rangeMax) {
			value = rangeMax;
		}
		text.setText(Integer.toString(value));
	}

	/**
	 * An empty field reads as 0.
	 */
	public int getValue() {
		int result = 0;
		CharSequence seq = text.getText();
		if (seq!=null && seq.length()!=0) {
			result = Integer.valueOf(seq.toString());
		}
		return result;
	}
	
	/**
	 * Key listeners are attached to the inner edit field, not to the container.
	 */
	@Override
	public void setOnKeyListener(OnKeyListener l) {
		text.setOnKeyListener(l);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		minus.setEnabled(enabled);
		plus.setEnabled(enabled);
		text.setEnabled(enabled);
	}
	
	/**
	 * Zero padding matches onLayout, which places children from x 0 and y 0.
	 */
	protected void setPadding() {
		super.setPadding(0, 0, 0, 0);
	}
	

	protected void increase() {
		spin(1);
	}

	protected void reduce() {
		spin(-1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are placed left to right at their measured sizes, starting at the container's
		// origin regardless of the bounds passed in.
		minus.layout(0, 0, minus.getMeasuredWidth(), minus.getMeasuredHeight());
		int left1 = 0 + minus.getMeasuredWidth();
		text.layout(left1, 0, left1+text.getMeasuredWidth(), text.getMeasuredHeight());
		int left2 = left1 + text.getMeasuredWidth();
		plus.layout(left2, 0, left2+plus.getMeasuredWidth(), plus.getMeasuredHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// UNSPECIFIED is also not EXACTLY, so the checks below reset both sizes to 0; only an
		// EXACTLY spec keeps its size.
		if (widthMode==MeasureSpec.UNSPECIFIED) {
			widthSize = LayoutParams.MATCH_PARENT;
		}
		if (heightMode==MeasureSpec.UNSPECIFIED) {
			heightSize = LayoutParams.MATCH_PARENT;
		}
		if (widthMode!=MeasureSpec.EXACTLY) {
			widthSize = 0;
		}
		if (heightMode!=MeasureSpec.EXACTLY) {
			heightSize = 0;
		}
		
		// Mode 0 is UNSPECIFIED, so this first pass gives the buttons their natural widths.
		int _noSpec = MeasureSpec.makeMeasureSpec(0, 0);
		int _heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
		
		plus.measure(_noSpec, _heightSpec);
		minus.measure(_noSpec, _heightSpec);
		
		// The second pass forces both buttons to the wider width and, when the height is not
		// exact, to the taller height, so they match.
		int buttonExtent = Math.max(plus.getMeasuredWidth(), minus.getMeasuredWidth());
		if (heightMode!=MeasureSpec.EXACTLY) {
			_heightSpec = MeasureSpec.makeMeasureSpec(Math.max(plus.getMeasuredHeight(), minus.getMeasuredHeight()), MeasureSpec.EXACTLY);
		}
		int _buttonSpec = MeasureSpec.makeMeasureSpec(buttonExtent, MeasureSpec.EXACTLY);
		
		plus.measure(_buttonSpec, _heightSpec);
		minus.measure(_buttonSpec, _heightSpec);
		
		// The text gets the width left after two buttons: width 300 with buttons 60 wide gives
		// 180.
		int _textSpec = MeasureSpec.makeMeasureSpec(widthSize-buttonExtent*2, MeasureSpec.EXACTLY);
		text.measure(_textSpec, _heightSpec);
		
		// The container's height follows the text field's measured height.
		setMeasuredDimension(widthSize, text.getMeasuredHeight());
	}
}
