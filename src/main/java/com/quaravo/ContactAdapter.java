/*
 * Backs a contact list view with a searchable copy of the contacts. The full list lives in
 * allContacts and the shown rows in filteredContacts. filter rebuilds the shown rows from the full
 * list by name, then drops repeated numbers, and the view methods read only the shown rows. The
 * constructor copies the given list into both, so later changes to the caller's list do not reach
 * the adapter.
 */
package com.quaravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.expert.incomingcallscreen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private List<Contact.ContactItem> filteredContacts=null;
	private ArrayList<Contact.ContactItem> allContacts = new ArrayList<Contact.ContactItem>();
	
	public ContactAdapter(Context context, List<Contact.ContactItem> filteredContacts) {
		this.context = context;
		this.filteredContacts = filteredContacts;
		this.inflater = LayoutInflater.from(this.context);
		// Replaces the reference just stored with a private copy, which filter can clear without
		// touching the caller's list.
		this.filteredContacts = new ArrayList<Contact.ContactItem>();
		this.filteredContacts.addAll(filteredContacts);
		this.allContacts.addAll(filteredContacts);
		dropRepeatedNumbers();
	}

	/**
	 * Drop entries whose number is already listed, from the filtered list only; the first contact
	 * with each number stays, so numbers 1,2,1 become 1,2. It runs whenever that list is filled,
	 * before the list view counts its rows.
	 */
	private void dropRepeatedNumbers()
	{
		List<String> seenNumbers = new ArrayList<String>();
		Iterator<Contact.ContactItem> iter=filteredContacts.iterator();
		while(iter.hasNext())
		{
			String number=iter.next().number;
			if(seenNumbers.contains(number))
			{
				iter.remove();
			}
			else
			{
				seenNumbers.add(number);
			}
		}
	}

	public void filter(String charText)
	{
		// Matching ignores case, so a search for "an" keeps a contact named "Dana". An empty
		// search restores every contact.
		charText = charText.toLowerCase(Locale.getDefault());
		filteredContacts.clear();
		if (charText.length() == 0) {
			filteredContacts.addAll(allContacts);
		} 
		else {
			for (Contact.ContactItem contact : allContacts) {
				if (contact.name.toLowerCase(Locale.getDefault()).contains(charText)) {
					filteredContacts.add(contact);
				}
			}
		}
		dropRepeatedNumbers();
		notifyDataSetChanged();
	}


	public void setContacts(ArrayList<Contact.ContactItem> items)
	{
		try
		{
			// Only the full list changes here; the shown rows stay as they were until filter is
			// next called.
			allContacts.clear();
			allContacts.addAll(items);
		} catch (Exception e)
		{
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the filtered rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder in the tag, so findViewById runs only once per inflated
		// row.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.contact, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
			holder.phoneText = (TextView) convertView.findViewById(R.id.txtPhoneno);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			holder.nameText.setText(filteredContacts.get(position).name);
			holder.phoneText.setText(filteredContacts.get(position).number);
		} catch (Exception e)
		{
		}
		return convertView;
	}

	public class ViewHolder
	{
		TextView nameText;
		TextView phoneText;
	}
}
