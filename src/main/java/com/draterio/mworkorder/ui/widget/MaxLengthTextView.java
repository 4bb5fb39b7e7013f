/*
 * Text view that caps its text at a maximum length and, in single line mode, shows it cut at word
 * boundaries to fit the width. The capped but untrimmed text lives in mtext, which getText and
 * saved state return, while the superclass holds only the displayed form. The display is
 * recomputed from mtext whenever text is set, the size changes or single line mode is toggled.
 */
package com.draterio.mworkorder.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaxLengthTextView extends TextView
{

    public MaxLengthTextView(Context context)
    {
        super(context);
        init(null);
    }

    public MaxLengthTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs, android.R.attr.textViewStyle);
        init(attrs);
    }

    public MaxLengthTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    // In single line mode, drops trailing words until the text fits one line, appending " ..." when trimmed
    private CharSequence calculateTrimmedText(CharSequence charsequence)
    {
        if(mSingleLine && charsequence != null)
        {
            // Space left for text inside the padding; while the view has no width yet the text is
            // shown untrimmed until onSizeChanged runs.
            int i = (getWidth() - getPaddingLeft()) - getPaddingRight();
            if(i > 0)
            {
                String s = charsequence.toString();
                boolean flag = true;
                boolean flag1 = false;
                do
                {
                    String s1;
                    // The first pass tests the text as is; once a word has been dropped, each pass
                    // tests it with the suffix so the final result fits including " ...".
                    if(flag)
                        s1 = s;
                    else
                        s1 = s + " ...";
                    StaticLayout staticlayout = new StaticLayout(s1, getPaint(), i, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    if(staticlayout.getLineCount() > 1)
                    {
                        int j = s.lastIndexOf(' ');
                        // A remaining single word that still wraps cannot be cut further, so the
                        // loop stops and returns the current text even though it overflows.
                        if(j == -1)
                            break;
                        s = s.substring(0, j);
                        flag = false;
                        flag1 = true;
                    } else
                    {
                        break;
                    }
                } while(true);
                if(!flag1)
                    return s;
                else
                    return s + " ...";
            }
        }
        return charsequence;
    }

    private void init(AttributeSet attributeset)
    {
        // Until this flag is set, setText skips the length cap.
        mConstructed = true;
        setBackgroundResource(android.R.drawable.edit_text);
        if(attributeset != null)
            setMaxLength(attributeset.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1));
    }

    public int getMaxLength()
    {
        return mMaxLength;
    }

    public CharSequence getText()
    {
        return mtext;
    }

    public void onRestoreInstanceState(Parcelable parcelable)
    {
        Bundle bundle = (Bundle)parcelable;
        // Reads the bundle built by onSaveInstanceState and reapplies the stored full text so it
        // is capped and trimmed again for the restored view.
        Parcelable parcelable1 = bundle.getParcelable("ORGINAL");
        CharSequence charsequence = bundle.getCharSequence("TEXT");
        super.onRestoreInstanceState(parcelable1);
        setText(charsequence);
    }

    public Parcelable onSaveInstanceState()
    {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ORGINAL", parcelable);
        bundle.putCharSequence("TEXT", mtext);
        return bundle;
    }

    protected void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        super.setText(calculateTrimmedText(mtext), android.widget.TextView.BufferType.NORMAL);
    }

    public void setMaxLength(int i)
    {
        mMaxLength = i;
    }

    public void setSingleLine(boolean flag)
    {
        mSingleLine = flag;
        super.setSingleLine(flag);
        super.setText(calculateTrimmedText(mtext), android.widget.TextView.BufferType.NORMAL);
    }

    public void setText(CharSequence charsequence, android.widget.TextView.BufferType buffertype)
    {
        // The cap applies only to non-null text after construction and when mMaxLength is 0 or
        // more; with a limit of 5, "Workorder" is stored as "Worko".
        if(mConstructed && charsequence != null && mMaxLength >= 0 && charsequence.length() > mMaxLength)
            charsequence = charsequence.toString().substring(0, mMaxLength);
        mtext = charsequence;
        super.setText(calculateTrimmedText(charsequence), buffertype);
    }

    private boolean mSingleLine;
    private CharSequence mtext;
    private int mMaxLength = -1;
    private boolean mConstructed;
}
