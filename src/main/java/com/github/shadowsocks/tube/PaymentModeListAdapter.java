/*
 * Adapts a list of PaymentChannel2 entries to rows inflated from node_modepayment, each showing
 * the channel name and an icon picked from the channel's type string. One row at a time is drawn
 * as selected, tracked by mSelect. changeSelected moves that mark and asks for a redraw, so
 * getView runs again for the visible rows. Rows are recycled through a ViewHolder stored as each
 * view's tag.
 */
package com.github.shadowsocks.tube;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.shadowsocks.R;
import com.github.shadowsocks.entity.PaymentChannel2;

import java.util.List;

public class PaymentModeListAdapter extends BaseAdapter {

        Context context;
        List<PaymentChannel2> list;

        LayoutInflater mInflater;

        /**
         * Index of the highlighted row. It starts at 1, so the second row is highlighted until
         * changeSelected is called, and in a one-item list no row is highlighted at first.
         */
        int mSelect = 1;

        public PaymentModeListAdapter(Context context, List<PaymentChannel2> list) {
            this.context  = context;
            this.list  = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the PaymentChannel2, so code that wants the channel
            // has to read list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its child views are cached in a new ViewHolder. Otherwise the holder cached in the
            // tag is reused.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.node_modepayment, parent,false);
                holder = new ViewHolder();

                holder.name= convertView.findViewById(R.id.name);
                holder.linearLayout= convertView.findViewById(R.id.linearLayout);
                holder.selectpayment= convertView.findViewById(R.id.selectpayment);
                holder.imageView=convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set the background, the text colour and the check-mark visibility,
            // because a recycled row may still carry the other state's styling.
            if(mSelect==position){
                int res2 = R.drawable.payment_zhifu2;
                holder.linearLayout.setBackgroundResource(res2);
                holder.name.setTextColor(Color.parseColor("#000000"));
                holder.selectpayment.setVisibility(View.VISIBLE);
            }else{
                int res = R.drawable.payment_zhifu1;
                holder.linearLayout.setBackgroundResource(res);
                holder.name.setTextColor(Color.parseColor("#FFFFFF"));
                holder.selectpayment.setVisibility(View.GONE);
            }

            holder.name.setText(list.get(position).getName());

            // bmp stays null for a type that no branch matches, and setImageBitmap(null) then
            // clears any icon left from a recycled row. getType() must be non-null, or the equals
            // call throws.
            Bitmap bmp = null;
            if( list.get(position).getType().equals("wx")){
                bmp  = BitmapFactory.decodeResource(context.getResources(), R.drawable.wx);

            }else if( list.get(position).getType().equals("zf")){
                bmp  = BitmapFactory.decodeResource(context.getResources(), R.drawable.zf);
            }else if( list.get(position).getType().equals("zfw")){
                bmp  = BitmapFactory.decodeResource(context.getResources(), R.drawable.zfw);

            }else if( list.get(position).getType().equals("visia")){
                bmp  = BitmapFactory.decodeResource(context.getResources(), R.drawable.visia);
            }else if( list.get(position).getType().equals("paypal")){
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.paypal);

            }else if( list.get(position).getType().equals("uni")){
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.uni);
            }else if(list.get(position).getType().equals("usdt")){
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.usdt);
            }
            holder.imageView.setImageBitmap(bmp);

            return convertView;

        }
        public class ViewHolder {
            TextView name;
            ImageView imageView;
            ImageView selectpayment;
            ConstraintLayout linearLayout;
        }
        public void changeSelected(int position) {

            // Redraws only when the mark actually moves; for example, calling with 3 while mSelect
            // is 3 does nothing.
            if (position != mSelect) {

                mSelect = position;

                notifyDataSetChanged();

            }

        }

}
