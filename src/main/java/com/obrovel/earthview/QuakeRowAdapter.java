/*
 * Fills each earthquake row from the owning fragment's parallel arrays. The ArrayAdapter is backed
 * by places, so the row count equals the number of entries. getView reuses a recycled row when
 * given one, colours it by the whole part of the magnitude, and writes the magnitude, place and
 * time for that position. Every branch sets the background and all four text colours, so a
 * recycled row never keeps the previous row's colours.
 */
package com.obrovel.earthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

class QuakeRowAdapter extends ArrayAdapter{

    final QuakeListFragment fragment;

    QuakeRowAdapter(QuakeListFragment owner) {
        // Passing places sets getCount to places.length; magnitudes and times must be at least as
        // long.
        super(owner.activity, R.layout.frag_quakelist_row, owner.places);
        this.fragment = owner;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView (int position, View view, ViewGroup parent){

        View rowView =  view;

        try {

            // A null view means there is no row to recycle, so one is inflated.
            if (view == null){
                LayoutInflater inflater = (LayoutInflater)
                        fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.frag_quakelist_row, null);
            }

            RelativeLayout rLayout = (RelativeLayout) rowView.findViewById(R.id.rowlayout);

            TextView regionTextView1 = (TextView) rowView.findViewById(R.id.region1);
            TextView regionTextView2 = (TextView) rowView.findViewById(R.id.region2);
            TextView magnitude = (TextView) rowView.findViewById(R.id.mag);
            TextView date = (TextView) rowView.findViewById(R.id.date);


            // intValue truncates toward zero, so 4.7 picks case 4 and -0.5 picks case 0; 7.0 and
            // above fall to default.
            switch(fragment.magnitudes[position].intValue()) {
                // set layout background
                case 0:
                    rLayout.setBackgroundResource(R.drawable.button_quake_1);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    break;
                case 1:
                    rLayout.setBackgroundResource(R.drawable.button_quake_1);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    break;
                case 2:
                    rLayout.setBackgroundResource(R.drawable.button_quake_2);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    break;
                case 3:
                    rLayout.setBackgroundResource(R.drawable.button_quake_3);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    break;
                // From case 4 up the text uses R.color.blanc; lower cases and default use
                // R.color.noir.
                case 4:
                    rLayout.setBackgroundResource(R.drawable.button_quake_4);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    break;
                case 5:
                    rLayout.setBackgroundResource(R.drawable.button_quake_5);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    break;
                case 6:
                    rLayout.setBackgroundResource(R.drawable.button_quake_6);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.blanc));
                    break;
                // Magnitudes of 7 and above share the background and text colours of magnitudes 0
                // and 1.
                default:
                    rLayout.setBackgroundResource(R.drawable.button_quake_1);
                    regionTextView1.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    regionTextView2.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    magnitude.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    date.setTextColor(fragment.getActivity().getResources().getColor(R.color.noir));
                    break;
            }

            // Double.toString always prints a fraction digit, so a magnitude of 4 shows as "4.0".
            magnitude.setText(Double.toString(fragment.magnitudes[position]));

            // A place such as "10km NE of Town, State" splits into "10km NE of Town" and " State",
            // keeping the space after the comma; parts after a second comma are not shown.
            if (fragment.places[position].contains(",")) {
                String[] titleRegions = fragment.places[position].split(",");
                regionTextView1.setText(titleRegions[0]);
                regionTextView2.setText(titleRegions[1]);
            } else {
                regionTextView1.setText(fragment.places[position]);
                // Clear text left over from a recycled row
                regionTextView2.setText("");
            }

            date.setText(fragment.times[position].toString());

        }catch(Exception e) {
        }
        // After any exception above, the row is returned as it was inflated or recycled.
        return rowView;
    }
}
