/*
 * Supplies one row per RechargeDropDownPojo to a list-style view, showing the item's display name
 * and image resource. getView inflates a row only when no recycled view is passed in. It stores a
 * ViewHolder with the two child views in the row's tag, so recycled rows skip the findViewById
 * lookups. Binding errors are reported through util.registerCrash instead of being thrown.
 */
package com.branovo.tatadocomo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branovo.tatadocomo.Activity.OtherClass.Util;
import com.branovo.tatadocomo.Pojo.RechargeDropDownPojo;
import com.branovo.tatadocomo.R;

import java.util.List;

public class DashboardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied; must be non-null because getCount calls size on it.
     */
    List<RechargeDropDownPojo> items;
    Util util = new Util();
        public DashboardAdapter(Context context, List<RechargeDropDownPojo> items) {
            this.context = context;
            this.items = items;
        }

        public int getCount() {
            return items.size();

        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // Ids are just positions, so they shift whenever the list changes and are not stable
            // ids.
            return position;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;
            try {
                if (convertView != null) {
                    // Recycled rows were inflated by this method, so their tag already holds the
                    // ViewHolder set below.
                    holder = (ViewHolder) convertView.getTag();


                } else {
                    holder = new ViewHolder();

                    LayoutInflater inflater = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = inflater.inflate(R.layout.prepaid_recharge_group_dashboard, parent,
                            false);
                    holder = new ViewHolder();
                    holder.text = (TextView) convertView.findViewById(R.id.textView1);
                    holder.icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
                    // Saves the holder on the view so the next recycled call can read it back
                    // instead of searching again.
                    convertView.setTag(holder);


                }

            try {

                holder.text.setText(items.get(position).getDisplayName());
                // getImage must return a drawable resource id; a bad id throws, is reported by the
                // inner catch, and a recycled row keeps its previous image.
                holder.icon.setImageResource(items.get(position).getImage());

            } catch (Exception localException) {
                util.registerCrash(context, localException.toString(), true);
            }

        }catch (Exception e) {
            util.registerCrash(context, e.toString(), true);
        }

            return convertView;
        }

        public class ViewHolder {
            TextView text;
            ImageView icon;
        }
    }
