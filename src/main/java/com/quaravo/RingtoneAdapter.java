/*
 * Feeds a ringtone list view from a private copy of the given ringtones and marks chosen rows with
 * a tick. Selection lives in each ringtone's selected flag. setSelected changes the flags and
 * redraws, and getView turns each flag into the tick's visibility.
 */
package com.quaravo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.expert.incomingcallscreen.R;

import java.util.ArrayList;

public class RingtoneAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ArrayList<Ringtones_List.Ringtone> items = new ArrayList<Ringtones_List.Ringtone>();

	public RingtoneAdapter(Context context)
	{
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Ringtones_List.Ringtone getRingtone(int position)
	{
		return items.get(position);
	}

	/**
	 * Selects the row at position and, unless keep is true, clears every other row. With row 1
	 * selected, setSelected(2, false) leaves only row 2 selected, while setSelected(2, true)
	 * leaves rows 1 and 2. A row is never cleared by passing its own position.
	 */
	public void setSelected(int position, boolean keep)
	{
		for(int i=0; i<items.size(); i++)
		{
			if(position == i)
			{
				if(!items.get(i).selected)
				{
					items.get(i).selected = !items.get(i).selected;
				}
			}
			else
			{
				if(!keep)
				{
					items.get(i).selected = false;	
				}
			}
		}

		this.notifyDataSetChanged();
	}

	public void setRingtones(ArrayList<Ringtones_List.Ringtone> items)
	{
		try
		{
			this.items.clear();
			this.items.addAll(items);
		} catch (Exception e)
		{
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getRingtone(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ringtones_list, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.ringname);
			holder.tickImage = (ImageView) convertView.findViewById(R.id.tickimage);
			convertView.setTag(holder);

		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}


		try
		{
			holder.nameText.setText(items.get(position).displayName);
			// The tag carries the file name alongside the shown display name.
			holder.nameText.setTag(items.get(position).fileName);
			
			if(items.get(position).selected)
			{
				holder.tickImage.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the tick's space, so the names stay aligned.
				holder.tickImage.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e)
		{
		}

		return convertView;
	}

	public class ViewHolder
	{
		TextView nameText;
		ImageView tickImage;
	}
}
