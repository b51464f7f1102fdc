/*
 * Backs a list of advertisers in which each row shows a name, an address and a logo, and tapping a
 * row opens GMapActivity with that advertiser's details as intent extras. Rows are drawn from
 * modellist, which is the caller's own list. arrayList keeps a private copy of the starting
 * entries. filter rebuilds modellist from that copy and calls notifyDataSetChanged, so the view
 * redraws through getCount, getItem and getView.
 */
package com.sylarex.tripout.gmap;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.sylarex.tripout.R;
import com.sylarex.tripout.data.Advertiser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * This is the list the caller passed in, not a copy; filter clears and refills it, so the
     * caller also sees the filtered contents.
     */
    List<Advertiser> modellist;
    /**
     * Holds a snapshot of the constructor's entries; filter always searches this snapshot, so
     * widening a search brings back entries that a narrower search removed.
     */
    ArrayList<Advertiser> arrayList;
    Context mContext;
    Marker marker;
    GMapFragment mapFragment = new GMapFragment();


    public ListViewAdapter(Context context, List<Advertiser> modellist) {
        mContext =  context;
        this.modellist = modellist;
        inflater =  LayoutInflater.from(mContext);
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(modellist);

    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder{
        TextView mTitleTv;
        TextView mDescTv;

        ImageView mIconIv;

    }

    @Override
    public int getCount() {
        return modellist.size();
    }

    @Override
    public Object getItem(int pos) {
        return modellist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id only holds until the list is filtered again.
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;

        // When there is no row to recycle, a new row is inflated and its holder is stored in its
        // tag for later reuse.
        if(view == null){
            holder = new ViewHolder();
            view  = inflater.inflate(R.layout.row,null);

                    // Locate the views in the row layout
            holder.mTitleTv =  view.findViewById(R.id.mainTitle);
            holder.mDescTv =  view.findViewById(R.id.mainDesc);

                    holder.mIconIv = view.findViewById(R.id.mainIcon);


            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Capture position and set results to the TextViews
                    holder.mTitleTv.setText(modellist.get(position).getName());
                    holder.mDescTv.setText(modellist.get(position).getAddress());


                    // Picasso loads the logo asynchronously from the advertiser's logo-name value;
                    // a new request into the same ImageView replaces an earlier one on a recycled
                    // row.
                    Picasso.with(view.getContext().getApplicationContext())
                            .load(modellist.get(position).getLogoName())
                            .into(holder.mIconIv);



                    // A fresh listener is set on every bind, so a recycled row opens the
                    // advertiser now at its position; modellist is read at tap time, not at bind
                    // time.
                    view.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Advertiser advertiser = modellist.get(position);
                                    Intent intent = new Intent(mContext,GMapActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context
                                    // that is not an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The receiving activity must read these extras under the same
                                    // numeric string keys; latitude and longitude go in as doubles
                                    // under "21" and "22".
                                    intent.putExtra("1",advertiser.getName());
                                    intent.putExtra("2",advertiser.getAddress());
                                    intent.putExtra("3",advertiser.getDescription());
                                    intent.putExtra("4",advertiser.getUrl());
                                    intent.putExtra("5",advertiser.getFacebook());
                                    intent.putExtra("7",advertiser.getPhone());
                                    intent.putExtra("8",advertiser.getLogoName());
                                    intent.putExtra("9",advertiser.getVideoUrl());
                                    intent.putExtra("10",advertiser.getOfferTitle());
                                    intent.putExtra("11",advertiser.getOfferDescription());
                                    intent.putExtra("12",advertiser.getTwitter());
                                    intent.putExtra("13",advertiser.getInstagram());
                                    intent.putExtra("14",advertiser.getLinkedIn());
                                    intent.putExtra("15",advertiser.getPinterest());
                                    intent.putExtra("16",advertiser.getYelp());
                                    intent.putExtra("17",advertiser.getWhatsApp());
                                    intent.putExtra("18",advertiser.getStay());
                                    intent.putExtra("19",advertiser.getEbt());
                                    intent.putExtra("20",advertiser.getPhotoStream());
                                    intent.putExtra("21",advertiser.getCoordinates().latitude);
                                    intent.putExtra("22",advertiser.getCoordinates().longitude);
                                    mContext.startActivity(intent);
                                }
                            }
                    );

        return view;
    }


    // Filter the list by advertiser name
    public void filter(String charText) {
        // Matching is a case-insensitive substring test on the name in the default locale; for
        // example, "piz" keeps both "Pizza Palace" and "The PIZZA Spot".
        charText = charText.toLowerCase(Locale.getDefault());
        modellist.clear();
        // An empty query restores every original entry.
        if (charText.length() == 0) {
            modellist.addAll(arrayList);
        } else {
            for (Advertiser ad : arrayList) {
                if (ad.getName()
                        .toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    modellist.add(ad);

                }
            }
        }
        notifyDataSetChanged();
    }

}
