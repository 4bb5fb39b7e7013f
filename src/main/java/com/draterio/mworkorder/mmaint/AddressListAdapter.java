/*
 * Feeds a list view with customer addresses, each shown as fully underlined text. Rows come from
 * the public items list, whose elements are maps read by the key customer_info_address.address.
 * That list must be assigned before the view asks for a count or a row.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.util.HashMap;
import java.util.List;

public final class AddressListAdapter extends BaseAdapter
    implements ListAdapter
{

    public AddressListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * A fresh row is inflated on every call, and its holder is stored in the row's tag and in the
     * shared static CustomerInfo.cachedInfo, so that field points at the last row built.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        view = inflater.inflate(R.layout.customer_address_list_item, viewgroup, false);
        CustomerInfo.cachedInfo = new RowHolder();
        CustomerInfo.cachedInfo.textView = (TextView)view.findViewById(R.id.customer_info_address__addressString);
        view.setTag(CustomerInfo.cachedInfo);
        SpannableString spannablestring = new SpannableString((CharSequence)((HashMap)items.get(i)).get("customer_info_address.address"));
        spannablestring.setSpan(new UnderlineSpan(), 0, spannablestring.length(), 0);
        CustomerInfo.cachedInfo.textView.setText(spannablestring);
        return view;
    }

    private LayoutInflater inflater;
    public List items;
}
